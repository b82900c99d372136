/*
 * Extends Spring's StringUtils with reflective object dumps and small bean and text helpers. The
 * dump methods, toString and toString4EPGParam, walk from the concrete class up through all
 * superclasses. For each class they sort its declared fields by name and write one padded "name:
 * value" line per field; the two differ only in which fields they drop. They share a per-thread
 * set of objects being rendered, so if a value's own toString calls back into them on the same
 * thread for an object still in progress, "#SELF#" is printed. getPropValue and getPathValue read
 * bean properties through Spring's BeanWrapper.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.lang.ClassUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

public class StringUtil extends StringUtils {
    private final static XtvLogger      log = XtvLoggerFactory.getLogger(StringUtil.class);

  //防止toString递归
    private static ThreadLocal<Set> threadLocal = new ThreadLocal<Set>();
    
    //ftp用户名和密码全局常量定义
    private static final String[] ftplist = { "djExamResultForBss", "djEvaluateForBss", "visitStatAddr",
            "onlineUsersForReport", "onlineUsersForBss", "channelEvaluateStatFtpUrl", "mem4mtvFtpUrl", "logUploadFtpAddr",
            "ADLogServerUrl", "LogServerUrl", "ftppassword", "baseepgftppassword", "DataGatherPwd", "aesKey4FtpPwd" };

    /**
     * Fields whose lower-cased name contains "password" are skipped with no line at all. Static
     * fields are also skipped when excludeStatic is true. Reflection errors are logged, and the
     * text built so far is returned.
     */
    public static String toString(Object obj, boolean excludeStatic){
        if(null == obj){
            return "NULL";
        }
        final int padWidth = 25;
        // A new formatter is created for each call, so nothing is shared across threads.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // 做递归转换
        Set set = threadLocal.get();
        if(null == set){
            // HashSet compares with equals, so an object that is merely equal to one still being
            // rendered also prints "#SELF#".
            set = new HashSet();
            threadLocal.set(set);
        }
        boolean isAdd = false;
        StringBuilder strBuilder = new StringBuilder();
        Class cls = obj.getClass();
        strBuilder.append("#" + cls.getName());
        strBuilder.append(System.getProperty("line.separator"));
        // getDeclaredFields has no fixed order, so sorting by name gives a stable order within
        // each class. Superclass fields still come after subclass fields: fields b and a in a
        // subclass and c in its parent print a, b, c.
        Comparator<Field> fieldComparator= new Comparator<Field>()
        {
            @Override
            public int compare(Field o1, Field o2)
            {
                return o1.getName().compareTo(o2.getName());
            }
            
        };
        try {
            if(set.contains(obj)){
                return "#SELF#";
            }
            isAdd = true;
            set.add(obj);
            while (null != cls){
            	Field[] fields = cls.getDeclaredFields();
            	Arrays.sort(fields,fieldComparator);
                for (Field field : fields) {
                    if(excludeStatic && Modifier.isStatic(field.getModifiers())){
                        continue;
                    }
                    // Example: "userPassword" lower-cases to "userpassword", which contains
                    // "password", so the field is dropped.
                    if(field.getName().toLowerCase(Locale.getDefault()).contains("password")){
                        continue;
                    }
                    ClassUtils.setAccessibleQuietly(field);
                    Object value = field.get(obj);
                    strBuilder.append(org.apache.commons.lang.StringUtils.leftPad(field.getName(), padWidth) + ": ");
                    strBuilder.append(parseObject(formater, value));
                    strBuilder.append(System.getProperty("line.separator"));
                }
                cls = cls.getSuperclass();
            }
        } catch (SecurityException e) {
            log.error("[SecurityException]", e);
        } catch (Exception e) {
            log.error("[Exception]", e);
        } finally{
            if(isAdd){
                set.remove(obj);
            }
            // 判断是否为最外层
            if(set.isEmpty()){
                threadLocal.remove();
            }
        }
        return strBuilder.toString();
    }
    
    /**
     * Defaults to leaving out static fields.
     */
    public static String toString(Object obj){
        return toString(obj,true);
    }
    
    /**
     * Same walk as toString, but static fields are included and only names matching ftplist
     * through isFTPPwd are skipped. A field named just "password" matches no entry and is printed.
     */
    public static String toString4EPGParam(Object obj){
        if(null == obj){
            return "NULL";
        }
        final int padWidth = 25;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // 做递归转换
        Set set = threadLocal.get();
        if(null == set){
            set = new HashSet();
            threadLocal.set(set);
        }
        boolean isAdd = false;
        StringBuilder strBuilder = new StringBuilder();
        Class cls = obj.getClass();
        strBuilder.append("#" + cls.getName());
        strBuilder.append(System.getProperty("line.separator"));
        Comparator<Field> fieldComparator= new Comparator<Field>()
        {
            @Override
            public int compare(Field o1, Field o2)
            {
                return o1.getName().compareTo(o2.getName());
            }
            
        };
        try {
            if(set.contains(obj)){
                return "#SELF#";
            }
            isAdd = true;
            set.add(obj);
            while (null != cls){
                Field[] fields = cls.getDeclaredFields();
                Arrays.sort(fields,fieldComparator);
                for (Field field : fields) {

                    if(isFTPPwd(field.getName().toLowerCase(Locale.getDefault()))){
                        continue;
                    }
                    ClassUtils.setAccessibleQuietly(field);
                    Object value = field.get(obj);
                    strBuilder.append(org.apache.commons.lang.StringUtils.leftPad(field.getName(), padWidth) + ": ");
                    strBuilder.append(parseObject(formater, value));
                    strBuilder.append(System.getProperty("line.separator"));
                }
                cls = cls.getSuperclass();
            }
        } catch (SecurityException e) {
            log.error("[SecurityException]", e);
        } catch (Exception e) {
            log.error("[Exception]", e);
        } finally{
            if(isAdd){
                set.remove(obj);
            }
            // 判断是否为最外层
            if(set.isEmpty()){
                threadLocal.remove();
            }
        }
        return strBuilder.toString();
    }
    
    /**
     * Expects an already lower-cased name and does a substring match. "ftpPassword" becomes
     * "ftppassword", which contains the entry "ftppassword", so it is skipped;
     * "myLogServerUrlBackup" also matches, through "logserverurl".
     */
    private static boolean isFTPPwd(String parmname){
        for(String ftpName : ftplist){
            if(parmname.contains(ftpName.toLowerCase(Locale.getDefault()))){
                return true;
            }
        }
        return false;
    }

    /**
     * Arrays and collections become comma-delimited text of each element's own toString, with no
     * brackets. Nested beans use their own toString, not this reflective walk.
     */
    private static String parseObject(SimpleDateFormat formater, Object value) {
        StringBuilder strBuilder  = new StringBuilder();
        if (null == value) {
            strBuilder.append("NULL");
        } else if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            List list = new ArrayList();
            for (int i = 0; i < len; i++) {
                list.add(Array.get(value, i));
            }
            strBuilder.append(collectionToCommaDelimitedString(list));
        } else if (value instanceof Short) {
            strBuilder.append(((Short) value).shortValue());
        } else if (value instanceof Collection) {
            strBuilder.append(collectionToCommaDelimitedString((Collection) value));
        } else if (value instanceof Date) {
            strBuilder.append(formater.format((Date) value));
        } else if (value instanceof Calendar) {
            strBuilder.append(formater.format(((Calendar) value).getTime()));
        } else {
            strBuilder.append(value.toString());
        }
        return strBuilder.toString();
    }
    
    /**
     * Returns one entry per input object in order, including null property values; a property
     * BeanWrapper cannot read makes it throw. A blank name or no objects gives a new empty list.
     */
    public static List getPropValue(String propName, Object... objects){
        if(isNullEmpty(propName) || null == objects || 0 == objects.length){
            return new ArrayList();
        }
        List list = new ArrayList();
        for(Object obj : objects){
            BeanWrapper beanWrapper = new BeanWrapperImpl(obj);
            list.add(beanWrapper.getPropertyValue(propName));
        }
        return list;
    }
    
    /**
     * A blank name or an empty list gives a new empty list; otherwise the list is converted to an
     * array and handed to the varargs overload.
     */
    public static List getPropValue(String propName, List objList){
        if(isNullEmpty(propName) || CollectionUtils.isEmpty(objList)){
            return new ArrayList();
        }
        return getPropValue(propName, objList.toArray());
    }

    /**
     * Whitespace-only input such as "  " counts as empty.
     */
    public static boolean isNullEmpty(String str){
        if (null == str) {
            return true;
        }
        if(str.trim().equals("")){
            return true;
        }
        return false;
    }
    
    /**
     * A null throwable yields the text "null"; otherwise the full printed trace, including causes,
     * is captured in a string.
     */
    public static String getStackTrace(Throwable e){
        if(null == e){
            return "null";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }
    
    public static Object getPathValue(Object obj, String pathName){
        // "a.b.c" reads a, then b on that result, then c. A path made only of dots, such as "..",
        // splits into zero parts and is then used whole as one property name.
        String[] propNames = pathName.split("\\.");
        if (0 == propNames.length){
            propNames = new String[1];
            propNames[0] = pathName;
        }
        for(String propName : propNames){
            // A null at any step ends the walk with null, so a missing intermediate object does
            // not throw.
            if(null == obj){
                return null;
            }
            BeanWrapper beanWrapper = new BeanWrapperImpl(obj);
            obj = beanWrapper.getPropertyValue(propName);
        }
        return obj;
    }
    
    /** 
     * To convert the InputStream to String we use the BufferedReader.readLine() 
     * method. We iterate until the BufferedReader return null which means 
     * there's no more data to read. Each line will appended to a StringBuilder 
     * and returned as String. 
     */ 
    public static String convertStreamToString(InputStream is) throws IOException {  
        // Reads as UTF-8 and appends each line without its terminator, so "a\nb" becomes "ab". The
        // stream is closed even if reading fails, and a null stream gives "".
        if (is != null) {  
            StringBuilder sb = new StringBuilder();  
            try {  
                BufferedReader reader;  
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));  
                String line;  
                while ((line = reader.readLine()) != null) {  
                    sb.append(line);  
                }  
            } finally {  
                is.close();  
            }  
            return sb.toString();  
        } else {          
            return "";  
        }  
    }
}
