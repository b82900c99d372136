package com.huawei.iptvmw.facade.bean.info;

/**
 * Builds and splits the ids of the beans identified by several fields (user data kept in the
 * user tables, template policies). A null field is written as an empty part and read back as null.
 */
final class CompositeId {
    /**
     * Separates the parts of an id. It is none of the characters the repository uses around ids
     * ("|" in the cyclic files, "$" and "," in the delayed and DRC messages).
     */
    static final String SEPARATOR = "#";

    private CompositeId() {
    }

    static String join(Object... parts) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                id.append(SEPARATOR);
            }
            if (null != parts[i]) {
                id.append(parts[i]);
            }
        }
        return id.toString();
    }

    /**
     * Always returns count parts; missing or empty parts are null, and anything after the last
     * expected separator stays in the last part.
     */
    static String[] split(String id, int count) {
        String[] parts = new String[count];
        if (null == id) {
            return parts;
        }
        String[] values = id.split(java.util.regex.Pattern.quote(SEPARATOR), count);
        for (int i = 0; i < values.length; i++) {
            parts[i] = values[i].length() == 0 ? null : values[i];
        }
        return parts;
    }

    /**
     * A missing or non-numeric part gives 0, the value the int field holds when never set.
     */
    static int toInt(String part) {
        try {
            return null == part ? 0 : Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
