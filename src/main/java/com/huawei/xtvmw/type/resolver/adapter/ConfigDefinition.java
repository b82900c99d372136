/*
 * Holds what the adapter needs for one property or association name: the name, whether it is
 * multi-valued, whether it goes through the dynamic accessors, and its type name, which is fixed
 * once constructed.
 */
package com.huawei.xtvmw.type.resolver.adapter;

class ConfigDefinition {
    private String name;

    private boolean muti = false;

    private boolean dynamic = false;

    private final String type;

    public ConfigDefinition(String name, boolean isMuti, boolean isDynamic,
            String type) {
        this.name = name;
        this.muti = isMuti;
        this.dynamic = isDynamic;
        this.type = type;

    }

    public boolean isMuti() {
        return muti;
    }

    public void setMuti(boolean isMuti) {
        this.muti = isMuti;
    }

    public String getName() {
        return name;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean isDynamic) {
        this.dynamic = isDynamic;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True only when the type is listed in RepositoryConstant.DMC_BASE_TYPES, so "big_decimal"
     * gives true and a container name such as "list" gives false.
     */
    public boolean isSimpleType() {
        return RepositoryConstant.DMC_BASE_TYPES.contains(type);
    }

    public String getType() {
        return type;
    }
}
