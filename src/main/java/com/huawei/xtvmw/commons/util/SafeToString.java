/*
 * Renders an object as a multi-line text dump by reflection, with one padded "name: value" line
 * per instance field, walking from the concrete class up through every superclass. Fields listed
 * for their declaring class in unSafeFields print as "******". toString and parseObject call each
 * other to render nested beans, arrays and collections. They share a per-thread identity set of
 * objects still being rendered, so an object met again inside itself prints "#SELF#" instead of
 * looping. The outermost call creates that set and removes it from the thread once it is empty
 * again.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.lang.ClassUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

public class SafeToString {
    private static final String LINE_SEPARATOR  = System.getProperty("line.separator");
    
  //防止toString递归
    private static ThreadLocal<Set> threadLcal = new ThreadLocal<Set>();
    /**
     * Field names are left-padded to this width so that names of up to 25 characters line up their
     * colons; longer names are not cut.
     */
    private static final int NAME_PAD_WIDTH = 25;
    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance, and every nested
     * call on that thread reuses it.
     */
    private static final ThreadLocal<SimpleDateFormat> formater = ThreadLocal.withInitial(
            () -> new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"));

    //OSS参数
    private static final String[] ftplist = { "djExamResultForBss", "djEvaluateForBss", "visitStatAddr",
            "onlineUsersForReport", "onlineUsersForBss", "channelEvaluateStatFtpUrl", "mem4mtvFtpUrl", "logUploadFtpAddr",
            "ADLogServerUrl", "LogServerUrl", "ftppassword", "baseepgftppassword", "DataGatherPwd", "aesKey4FtpPwd" };
    
    /**
     * Keyed by the fully qualified name of the class that declares the field, not by the runtime
     * class; because the walk checks each superclass under its own name, a subclass still masks
     * fields it inherits.
     */
    private static Map<String,List<String>> unSafeFields = new HashMap<String,List<String>>();
    static{
        //添加不安全字段
        unSafeFields.put("com.huawei.iptvmw.adapter.service.bean.UserInfo", Arrays.asList("userPassword"));
        unSafeFields.put("com.huawei.iptvmw.adapter.service.bean.SyncUserInfo", Arrays.asList("userPassword"));
        unSafeFields.put("com.huawei.iptvmw.adapter.service.bean.ModifyUserInfo", Arrays.asList("userPassword", "newPassword"));
        // Every name in ftplist is masked for this class.
        unSafeFields.put("com.huawei.iptvmw.facade.bean.info.EPGParam", Arrays.asList(ftplist));
        unSafeFields.put("com.huawei.iptvmw.facade.bean.info.User", Arrays.asList("password"));
        unSafeFields.put("com.huawei.iptvmw.facade.bean.info.AcsInfo", Arrays.asList("ftpPassword"));
        unSafeFields.put("com.huawei.iptvmw.facade.bean.info.Boss", Arrays.asList("ftpPassword"));
    }

    /**
     * Returns "NULL" for null and the value's own toString for java.lang types; otherwise it
     * returns a header "#<class name>" followed by the field lines. Reflection errors are printed,
     * and whatever text was built before the error is returned.
     */
    public static String toString(Object obj){
        if(null == obj){
            return "NULL";
        }
        Class cls = obj.getClass();
        // Strings and boxed numbers print as their value rather than as their internal fields.
        if(cls.getName().startsWith("java.lang.")){
            return obj.toString();
        }
        // 做递归转换
        Set set = threadLcal.get();
        if(null == set){
            // Identity-based, so two distinct but equal objects are both rendered, and only the
            // very same instance reappearing counts as a cycle.
            set = Collections.newSetFromMap(new IdentityHashMap());
            threadLcal.set(set);
        }
        // Records whether this call put obj into the set, so the finally block removes only its
        // own entry; on the "#SELF#" path the entry belongs to an outer call and stays.
        boolean added = false;
        StringBuilder builder = new StringBuilder();
        builder.append("#" + cls.getName());
        builder.append(LINE_SEPARATOR);
        try {
            // Example: if A has a field pointing to B and B has one pointing back to A, rendering
            // B finds A still in the set and prints "#SELF#" for that field.
            if(set.contains(obj)){
                return "#SELF#";
            }
            added = true;
            set.add(obj);
            while (null != cls){
                for (Field field : cls.getDeclaredFields()) {
                    // The mask check comes before the field is made accessible and read, so a
                    // masked value is never fetched.
                    if(isNotSafe(cls.getName(), field.getName())){
                        builder.append(StringUtils.leftPad(field.getName(), NAME_PAD_WIDTH) + ": ");
                        builder.append("******");
                        builder.append(LINE_SEPARATOR);
                        continue;
                    }
                    ClassUtils.setAccessibleQuietly(field);
                    Object value = field.get(obj);
                    // Skipped fields produce no line at all, unlike masked ones, which still show
                    // their name.
                    if (notPrint(field, value))
                        continue;

                    builder.append(StringUtils.leftPad(field.getName(), NAME_PAD_WIDTH) + ": ");
                    builder.append(parseObject(formater.get(), value));
                    builder.append(LINE_SEPARATOR);
                }
                // Superclass fields follow subclass fields; the loop ends after Object, whose
                // getSuperclass is null.
                cls = cls.getSuperclass();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(added){
                set.remove(obj);
            }
            // 判断是否为最外层
            if(set.isEmpty()){
                threadLcal.remove();
            }
        }
        return builder.toString();
    }
    
    /**
     * Drops names starting with an underscore, serialVersionUID, every static field, and any
     * non-null value whose class lies under the org.apache.axis package.
     */
    private static boolean notPrint(Field field, Object value) {
        if (field.getName().startsWith("_")) {
            return true;
        }
        if (field.getName().equals("serialVersionUID")) {
            return true;
        }
        if (Modifier.isStatic(field.getModifiers())) {
            return true;
        }
        if (null != value && value.getClass().getName().startsWith("org.apache.axis"))
            return true;
        return false;
    }

    /**
     * Arrays are copied element by element into a list so they share the collection format.
     * Non-java.lang objects recurse through toString wrapped in braces, and those nested calls
     * share the thread's cycle set.
     */
    private static String parseObject(SimpleDateFormat formater, Object value) {
        StringBuilder builder  = new StringBuilder();
        if (null == value) {
            builder.append("NULL");
        } else if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            List coll = new ArrayList();
            for (int i = 0; i < len; i++) {
                coll.add(Array.get(value, i));
            }
            parseColl(builder, coll);
        } else if (value instanceof Short) {
            builder.append(((Short) value).shortValue());
        } else if (value instanceof Collection) {
            Collection coll = (Collection) value;
            parseColl(builder, coll);
        } else if (value instanceof Date) {
            builder.append(formater.format((Date) value));
        } else if (value instanceof Calendar) {
            builder.append(formater.format(((Calendar) value).getTime()));
        } else if(!value.getClass().getName().startsWith("java.lang.")){
            builder.append("{").append(SafeToString.toString(value)).append("}");
        } else {
            builder.append(value.toString());
        }
        return builder.toString();
    }

    /**
     * Writes "[a,b]" with each element rendered by toString; for example, the elements "x" and 5
     * give "[x,5]". A null or empty collection appends nothing, so the field line ends right after
     * ": ".
     */
    private static void parseColl(StringBuilder builder, Collection coll) {
        // 为检测到集合和数组
        if (!CollectionUtils.isEmpty(coll)) {
            builder.append("[");
            Iterator it = coll.iterator();
            while (it.hasNext()) {
                builder.append("").append(toString(it.next())).append("");
                if (it.hasNext()) {
                    builder.append(",");
                }
            }
            builder.append("]");
        }
    }
    
    /**
     * Exact, case-sensitive match against the list for the declaring class; a class with no entry
     * masks nothing.
     */
    private static boolean isNotSafe(String className, String fieldName){
        List<String> fields = unSafeFields.get(className);
        if(null != fields && fields.contains(fieldName)){
            return true;
        }
        return false;
    }
    
}
