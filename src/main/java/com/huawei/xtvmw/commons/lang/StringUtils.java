/*
 * Builds debug strings from object graphs by walking collections, maps, arrays and object fields.
 * Shrinks long strings into Base64 text of a zipped, Java-serialized object behind a leading $,
 * and also splits, replaces literal text, changes case over ranges, joins and masks password tags
 * in XML logs. A dump starts in toString, which passes a fresh identity-hash set to buildString.
 * buildString picks a branch by runtime type and calls buildCollectionString, buildMapString and
 * reflectionBuildString, which call back into it with that same set to stop at objects already
 * visited. compressString and decompressString wrap compress and decompress, and the recursive
 * variants repeat them layer by layer.
 */
package com.huawei.xtvmw.commons.lang;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;


/**
 * Replace (or extend) the methods from Apache Commons StringUtils.
 * 
 */
public abstract class StringUtils {

    /**
     * Shared logger; reflectionBuildString, compress and decompress report caught exceptions here
     * instead of throwing them.
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(StringUtils.class);

    /**
     * Orders fields by name with String.compareTo, case-sensitive with uppercase first, so each
     * class's fields print in a stable order instead of getDeclaredFields order, which the JVM
     * does not define.
     */
    private static final Comparator<? super Field> FIELD_NAME_COMPARATOR = new Comparator<Field>() {
        
        @Override
        public int compare(Field o1, Field o2) {
            return o1.getName().compareTo(o2.getName());
        }
     
    };
    
    /** The new line separator. */
    public static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Leaf types that buildString prints with String.valueOf and never records as visited;
     * membership is by exact Class, so types such as BigDecimal are not here and reach the java.
     * branch instead.
     */
    private static final Set<Class> PRIMITIVE_CLASS = new HashSet<Class>(Arrays.asList(String.class,
            Integer.class,
            Short.class,
            Long.class,
            Byte.class,
            Character.class,
            Boolean.class,
            Float.class,
            Double.class));

    /**
     * The annotation to mark if the field should be ignore on toString.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public static @interface Ignore {
        
    }
    
    /**
     * Renders one value, recursing into its parts; the checks run null, visited set, leaf types,
     * collections, maps, dates, arrays, other JDK classes, then reflection. disabled holds
     * identity hash codes of arrays, containers and reflected objects and nothing is ever removed,
     * so an object reached a second time anywhere in the same dump, even without a cycle, prints
     * as (SELF@code); a list holding the same bean twice shows the bean once and the marker once.
     */
    private static final String buildString(Object obj, Set disabled, Set excludeFields) {
        if (null == obj) {
            return "(NULL)";
        }
        
        // 遇到已处理过的对象时返回自引用标记，防止循环引用导致无限循环。
        int systemCode = System.identityHashCode(obj);
        if (disabled.contains(systemCode)) {
            return "(SELF@" + systemCode + ")";
        }
        
        StringBuilder sb = new StringBuilder();
        Class cls = obj.getClass();
        // Leaf values are returned before being recorded, so the same Integer or String instance
        // can appear any number of times.
        if (isBasicType(cls)) {
            return String.valueOf(obj);
        }
        if (Collection.class.isAssignableFrom(cls)) {
            buildCollectionString(obj, disabled, sb, excludeFields);
        } else if (Map.class.isAssignableFrom(cls)) {
            buildMapString(obj, disabled, sb, excludeFields);
        } else if (Date.class.isAssignableFrom(cls)) {
            // Dates and Calendars are formatted with a fixed second-precision pattern and are not
            // recorded as visited.
            sb.append(DateUtils.formatDate((Date) obj, "yyyy-MM-dd HH:mm:ss"));
        } else if (Calendar.class.isAssignableFrom(cls)) {
            sb.append(DateUtils.formatDate(((Calendar) obj).getTime(), "yyyy-MM-dd HH:mm:ss"));
        } else if (cls.isArray()) {
            // The array is recorded before its elements, so an Object[] containing itself prints
            // [(SELF@code)]; Array.get boxes primitive elements, so int[]{1, 2} prints [1, 2].
            disabled.add(systemCode);
            int arrLen = Array.getLength(obj);
            sb.append('[');
            for (int i = 0; i < arrLen; i++) {
                sb.append(buildString(Array.get(obj, i), disabled, excludeFields));
                sb.append(i < arrLen - 1 ? ", " : "]");
            }
            // The loop writes the closing bracket after the last element, so only an empty array
            // needs it here, giving [].
            if (0 == arrLen) {
                sb.append("]");
            }
        } else if (cls.getName().startsWith("java.") || cls.getName().startsWith("javax.")) {
            // 如果不是基本类型，就无法遍历了，直接使用"String.valueOf"来完成toString
            sb.append(String.valueOf(obj));
        } else {
            // 记录当前对象，防止对象间交叉引用导致无限循环。
            disabled.add(systemCode);
            sb.append(reflectionBuildString(obj, disabled, excludeFields));
        }
        return sb.toString();
    }

    /**
     * Writes {k1=v1, k2=v2} in the map's own iteration order, rendering keys and values through
     * buildString with the shared set, then appends LINE_SEP, which the collection form does not.
     * The map is recorded first, so a map stored as its own value prints as (SELF@code).
     */
    private static void buildMapString(Object obj, Set disabled, StringBuilder out, Set excludeFields) {
        disabled.add(System.identityHashCode(obj));
        Map map = (Map) obj;
        Iterator<Map.Entry> i = map.entrySet().iterator();
        if (!i.hasNext()) {
            out.append("{}");
        }  else {
            out.append('{');
            while (i.hasNext()) {
                Map.Entry e = i.next();
                Object key = e.getKey();
                Object value = e.getValue();
                out.append(buildString(key, disabled, excludeFields));
                out.append('=');
                out.append(buildString(value, disabled, excludeFields));
                out.append(i.hasNext() ? ", " : "}");
            }
        }
        out.append(LINE_SEP);
    }

    /**
     * Writes [e1, e2] in iterator order; the collection is recorded before its elements, so a
     * self-containing collection stops at the marker.
     */
    private static void buildCollectionString(Object obj, Set disabled, StringBuilder out, Set excludeFields) {
        disabled.add(System.identityHashCode(obj));
        Collection coll = (Collection) obj;
        Iterator i = coll.iterator();
        if (!i.hasNext()) {
            out.append("[]");
        } else {
            out.append('[');
            while (i.hasNext()) {
                Object e = i.next();
                out.append(buildString(e, disabled, excludeFields));
                out.append(i.hasNext() ? ", " : "]");
            }
        }
    }
    
    /**
     * Dumps an application object as a #className@identityHash header plus one line per instance
     * field, walking from the runtime class up through every superclass until getSuperclass
     * returns null. The most derived class's fields come first, each class's own fields sorted by
     * name. Any exception, such as a failing setAccessible or get, is logged and replaces the
     * whole result with (Exception unexpect), dropping lines already built.
     */
    private static final String reflectionBuildString(Object obj, Set disabled, Set excludeFields) {
        StringBuilder sb = new StringBuilder();
        Class cls = obj.getClass();
        sb.append("#" + cls.getName()).append("@").append(System.identityHashCode(obj)).append(LINE_SEP);
        try {
            while (null != cls) {
                Field[] fields = cls.getDeclaredFields();
                // 显示的字段为所有的fields，同时做按照英文字母顺序的排序
                Arrays.sort(fields, FIELD_NAME_COMPARATOR);
                for (Field field : fields) {
                    // 跳过静态字段、transient字段、带Ignore注解的字段以及被排除的字段
                    if (Modifier.isStatic(field.getModifiers())
                            || Modifier.isTransient(field.getModifiers())
                            || (null != field.getAnnotation(Ignore.class))
                            || (excludeFields.contains(field.getName()))) {
                        continue;
                    }
                    // Needed to read private fields; the value then goes through buildString with
                    // the shared set, so nested objects get the same cycle handling.
                    field.setAccessible(true);
                    Object object = field.get(obj);
                    // leftPad right-aligns names in a 25-character column, so id becomes 23
                    // spaces, id, then ": " and the value; longer names are not cut.
                    sb.append(org.apache.commons.lang.StringUtils.leftPad(field.getName(), 25) + ": ").append(
                            buildString(object, disabled, excludeFields)).append(LINE_SEP);
                }

                cls = cls.getSuperclass();
            }
            return sb.toString();
        } catch (Exception e) {
            logger.error("to string raised an exception.", e);
            return "(Exception unexpect)";
        }
        
    }
    
    /**
     * True for JVM primitive classes and for the exact classes listed in PRIMITIVE_CLASS.
     */
    private static final boolean isBasicType(Class clazz) {
        return clazz.isPrimitive() || PRIMITIVE_CLASS.contains(clazz);
    }
    
    /**
     * the recommend method to  call toString method.
     * 
     * @param obj the obj
     * @param execludeFields the names of the fields to exclude
     * @return the list string
     */
    public static String toString(Object obj, String[] execludeFields) {
        // Exclusion is by bare field name and applies to every class at every depth, so excluding
        // id hides all id fields in the dump.
        HashSet execludeSet = new HashSet();
        execludeSet.addAll(Arrays.asList(execludeFields));
        try {
            // A fresh visited set scopes SELF markers to this call. Catching Throwable turns any
            // error during rendering, StackOverflowError from very deep nesting included, into a
            // returned message with its stack trace.
            return buildString(obj, new HashSet(), execludeSet);
        } catch (Throwable e) {
            return "Build Object String failed. " + getStackTrace(e);
        }
    }
    
    /**
     * the recommend method to  call toString method.
     * 
     * @param obj the obj
     * @return the list string
     */
    public static String toString(Object obj) {
        try {
            return buildString(obj, new HashSet(), new HashSet());
        } catch (Throwable e) {
            return "Build Object String failed. " + getStackTrace(e);
        }
    }
    
    /**
     * Return the string trace of the throwable.
     * 
     * @param e the e
     * @return the stack trace
     */
    public static String getStackTrace(Throwable e) {
        if (null == e) {
            return "(NULL)";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Closing the PrintWriter flushes the printed trace into the StringWriter before it is
        // read.
        pw.close();
        return sw.toString();
    }

    /**
     * Strings up to this length are left as is by compressString, and recursiveCompressString
     * stops once a result is at or below it.
     */
    private static final int DEFAULT_COMPRESS_LENGTH = 2048;
    
    /**
     * Null gives null and up to 2048 characters gives the source itself; longer text is
     * serialized, zipped and Base64-encoded by compress and prefixed with $ so decompressString
     * recognises it, making 2049 characters the shortest input that gets compressed.
     */
    public static String compressString(String source) {
        if (null == source) {
            return null;
        }
        
        if (DEFAULT_COMPRESS_LENGTH >= source.length()) {
            return source;
        }
        
        return "$" + compress(source);  
    }
    
    /**
     * Compresses again while the result is above 2048 characters and still shorter than its input,
     * each round adding one $ layer. Example: 100000 characters shrinking to 5000 triggers a
     * second round, which stops if that yields 5000 or more or 2048 or fewer.
     */
    public static String recursiveCompressString(String inputStr) {
        String result = compressString(inputStr);
        
        if (result.length() > DEFAULT_COMPRESS_LENGTH 
                && result.length() < inputStr.length()) {
            result = recursiveCompressString(result);
        }
        
        return result;
    }
    
    /**
     * Peels $ layers until decompressString hands back its input unchanged, which happens when the
     * text is blank, lacks the $ prefix or cannot be decoded; so plain text starting with $ comes
     * back as is only if decoding it fails.
     */
    public static String recursiveDecompressString(String inputStr) {
        if (org.apache.commons.lang.StringUtils.isBlank(inputStr)
                || !inputStr.startsWith("$")) {
            return inputStr;
        }
        
        String result = decompressString(inputStr);
        
        if (!result.equals(inputStr)) {
            result = recursiveDecompressString(result);
        }
        
        return result;
    }
    
    public static String decompressString(String source) {
        if (org.apache.commons.lang.StringUtils.isBlank(source)
                || !source.startsWith("$")) {
            return source;
        }
        
        // Drops the $ marker; when decompress returns null the original, still-prefixed source is
        // returned.
        String target = source.substring(1);
        target = (String) decompress(target);
        return (null == target) ? source : target;
    }

    /**
     * Compress by zip.
     *
     * @param source the source
     * @return the compressed data as a Base64 string
     */
    public static String compress(Object source) {
        if (null == source) {
            return null;
        }
        ByteArrayOutputStream out = null;
        ZipOutputStream zout = null;
        ObjectOutputStream oos = null;
        try {
            out = new ByteArrayOutputStream();
            zout = new ZipOutputStream(out);
            zout.setMethod(ZipOutputStream.DEFLATED);
            // Writes one DEFLATED zip entry named 0 holding the serialized object; decompress
            // reads just the first entry and does not check its name.
            zout.putNextEntry(new ZipEntry("0"));
            oos = new ObjectOutputStream(zout);
            oos.writeObject(source);
            // closeEntry finishes the entry's deflate data so it is in out before toByteArray; the
            // central directory is written only when zout is closed later, and ZipInputStream in
            // decompress reads entries sequentially without it.
            zout.closeEntry();
            byte[] compressed = out.toByteArray();
            // The MIME encoder wraps output into 76-character lines; reading it back line by line
            // and concatenating yields one unbroken Base64 line.
            String ret = java.util.Base64.getMimeEncoder().encodeToString(compressed);
            StringBuilder sb = new StringBuilder(128);
            StringReader sr = new StringReader(ret);
            BufferedReader br = new BufferedReader(sr);
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            sr.close();
            return sb.toString();
        } catch (IOException e) {
            // On an IO failure the streams are closed in finally and null is returned.
            logger.error("ioexception", e);
        } finally {
            IOUtils.closeQuietly(oos);
            IOUtils.closeQuietly(zout);
            IOUtils.closeQuietly(out);
        }
        return null;
    }

    /**
     * Decompress by zip.
     *
     * @param source the source
     * @return the decompressed object
     */
    public static Object decompress(String source) {
        if (null == source) {
            return null;
        }

        Object object = null;
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        ZipInputStream zin = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(source));
            zin = new ZipInputStream(in);
            // Positions the stream at the first entry; read then returns its inflated bytes until
            // -1 at the entry's end.
            zin.getNextEntry();
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = zin.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            ByteArrayInputStream dataIn = new ByteArrayInputStream(out.toByteArray());
            BufferedInputStream buffIn = new BufferedInputStream(dataIn);
            ObjectInputStream objectIn = new ObjectInputStream(buffIn);
            // Deserializes whatever object the entry holds; any failure, such as bad Base64, a
            // non-zip payload or an unknown class, is logged and null is returned.
            object = objectIn.readObject();
            dataIn.close();
        } catch (Exception e) {
            logger.error("exception", e);
        } finally {
            IOUtils.closeQuietly(zin);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return object;
    }

    /**
     * Split.
     *
     * @param source the source
     * @param delimiter the delimiter
     * @param ignoreBlank the ignore blank
     * @return the string[]
     */
    public static final String[] split(String source,
            String delimiter,
            boolean ignoreBlank) {
        // Null, empty or whitespace-only source returns null rather than an empty array; an empty
        // delimiter returns the source as the only element.
        if (org.apache.commons.lang.StringUtils.isBlank(source)) {
            return null;
        }
        
        if (org.apache.commons.lang.StringUtils.isEmpty(delimiter)) {
            return new String[]{source};
        }
        
        int delimLength = delimiter.length();
        List<String> delimList = new ArrayList<String>();
        int lastOffset = 0;
        // Each match ends a piece running from the previous delimiter end to this match. Example:
        // "a,,b" with "," gives a, an empty string and b; with ignoreBlank true, empty and
        // whitespace-only pieces are dropped, giving a and b.
        for (int offset = source.indexOf(delimiter); offset >= 0; offset = source.indexOf(delimiter,
                lastOffset)) {
            String dest = source.substring(lastOffset, offset);
            if (!ignoreBlank
                    || !org.apache.commons.lang.StringUtils.isBlank(dest)) {
                delimList.add(dest);
            }
            lastOffset = offset + delimLength;
        }
        // Adds the text after the last delimiter, which is an empty piece when the source ends
        // with it: "a," yields a and an empty string unless blanks are ignored.
        if (lastOffset <= source.length()) {
            String dest = source.substring(lastOffset);
            if (!ignoreBlank
                    || !org.apache.commons.lang.StringUtils.isBlank(dest)) {
                delimList.add(dest);
            }
        }
        return delimList.toArray(new String[delimList.size()]);
    }

    /**
     * Split.
     *
     * @param source the source
     * @param delimiter the delimiter
     * @return the string[]
     */
    public static final String[] split(String source,
            String delimiter) {
        return split(source, delimiter, false);
    }

    /**
     * Split.
     *
     * @param source the source
     * @param delimiter the delimiter
     * @param ignoreBlank the ignore blank
     * @return the string[]
     */
    public static final String[] split(String source,
            int delimiter,
            boolean ignoreBlank) {
        // Same steps as the String-delimiter form, but matches one character code through
        // indexOf(int) and moves one position past each match.
        if (org.apache.commons.lang.StringUtils.isBlank(source)) {
            return null;
        }
        List<String> delimList = new ArrayList<String>();
        int lastOffset = 0;
        for (int offset = source.indexOf(delimiter); offset >= 0; offset = source.indexOf(delimiter,
                lastOffset)) {
            String dest = source.substring(lastOffset, offset);
            if (!ignoreBlank
                    || !org.apache.commons.lang.StringUtils.isBlank(dest)) {
                delimList.add(dest);
            }
            lastOffset = offset + 1;
        }
        if (lastOffset <= source.length()) {
            String dest = source.substring(lastOffset);
            if (!ignoreBlank
                    || !org.apache.commons.lang.StringUtils.isBlank(dest)) {
                delimList.add(dest);
            }
        }
        return delimList.toArray(new String[delimList.size()]);
    }

    /**
     * Split.
     *
     * @param source the source
     * @param delimiter the delimiter
     * @return the string[]
     */
    public static final String[] split(String source,
            int delimiter) {
        return split(source, delimiter, false);
    }

    /**
     * Replace All.
     *
     * @param source the source
     * @param replacedSnippet the replaced snippet
     * @param newSnippet the new snippet
     * @return the string
     */
    public static final String replaceAll(String source,
            String replacedSnippet,
            String newSnippet) {
        // Unlike String.replaceAll, the snippet is literal text, not a regular expression, so
        // replacing "." in "a.b" with "-" gives "a-b". Empty source or snippet, a null replacement
        // or identical snippets return the source unchanged.
        if (org.apache.commons.lang.StringUtils.isEmpty(source)
                || org.apache.commons.lang.StringUtils.isEmpty(replacedSnippet)) {
            return source;
        }

        if (null == newSnippet) {
            return source;
        }

        if (replacedSnippet.equals(newSnippet)) {
            return source;
        }

        // Left to right, without overlaps; inserted text is never scanned again.
        return org.apache.commons.lang.StringUtils.replace(source, replacedSnippet, newSnippet);
    }

    
    /**
     * Has the blank string.
     *
     * @param strings the strings
     * @return true, if successful
     */
    public static final boolean hasBlank(String ... strings) {
        // A null array counts as blank; an empty argument list returns false since no element is
        // blank.
        if (null == strings) {
            return true;
        }
        for (String s : strings) {
            if (org.apache.commons.lang.StringUtils.isBlank(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hide the password field.
     * 
     * @param xmlText xmlText
     * @return the replace String 
     */
    public static String hidePassWordLog(String xmlText) {
        // Patterns are case-sensitive, hence the separate userPassword and userPassWord spellings;
        // .* is greedy, so with two equal tags on one line everything from the first opening tag
        // to the last closing tag becomes one masked value.
        xmlText = xmlText.replaceAll("<password>.*</password>", "<password>******</password>");
        xmlText = xmlText.replaceAll("<userPassword>.*</userPassword>", "<userPassword>******</userPassword>");
        xmlText = xmlText.replaceAll("<userPassWord>.*</userPassWord>", "<userPassWord>******</userPassWord>");

        //密码修改需要过滤
        xmlText = xmlText.replaceAll("<oldpwd>.*</oldpwd>", "<oldpwd>******</oldpwd>");
        xmlText = xmlText.replaceAll("<newpwd>.*</newpwd>", "<newpwd>******</newpwd>");
        xmlText = xmlText.replaceAll("<confirmpwd>.*</confirmpwd>", "<confirmpwd>******</confirmpwd>");
        xmlText = xmlText.replaceAll("<resetpwd>.*</resetpwd>", "<resetpwd>******</resetpwd>");
        return xmlText;
    }
    
    /**
     * Lowercases from beginIndex to the end with Locale.US so the result does not depend on the
     * default locale; an index outside the string throws StringIndexOutOfBoundsException.
     */
    public static final String toLowerCase(String string, int beginIndex) {
        return string.substring(0, beginIndex) + string.substring(beginIndex).toLowerCase(Locale.US);
    }
    
    public static final String toLowerCase(String string, int beginIndex, int endIndex) {
        return string.substring(0, beginIndex) + string.substring(beginIndex, endIndex).toLowerCase(Locale.US)
                + string.substring(endIndex);
    }
    
    public static final String toUpperCase(String string, int beginIndex) {
        return string.substring(0, beginIndex) + string.substring(beginIndex).toUpperCase(Locale.US);
    }
    
    /**
     * Uppercases only the range from beginIndex up to endIndex, so toUpperCase("hello", 1, 3)
     * gives "hELlo".
     */
    public static final String toUpperCase(String string, int beginIndex, int endIndex) {
        return string.substring(0, beginIndex) + string.substring(beginIndex, endIndex).toUpperCase(Locale.US)
                + string.substring(endIndex);
    }
    
    /**
     * Appends to the caller's builder with delim only between elements and returns that builder
     * for chaining; null elements print as null, and a null or empty array leaves it untouched.
     */
    public static StringBuilder delimitedArray(StringBuilder sb, Object[] arr, String delim) {
        if ((null == arr) || (0 == arr.length)) {
            return sb;
        }
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(delim);
            }
            sb.append(arr[i]);
        }
        return sb;
    }
    
    /**
     * Wraps each element in prefix and suffix with delim between them, so a and b with "," and
     * quote marks as prefix and suffix give 'a','b'; a null or empty collection adds nothing.
     */
    public static StringBuilder delimitedCollection(StringBuilder sb, Collection coll, String delim, String prefix,
            String suffix) {
        if ((null == coll) || coll.isEmpty()) {
            return sb;
        }
        for (Iterator it = coll.iterator(); it.hasNext();) {
            sb.append(prefix).append(it.next()).append(suffix);
            if (it.hasNext()) {
                sb.append(delim);
            }
        }
        return sb;
    }
    
    public static StringBuilder delimitedCollection(StringBuilder sb, Collection coll, String delim) {
        return delimitedCollection(sb, coll, delim, "", "");
    }
    
}
