/*
 * Static string helpers: a blank check, conversions from String to BigDecimal, Integer, Boolean
 * and char[], a reflective read of a field, and the joining of arrays and maps into delimited
 * strings. Each conversion first calls isNullString, so blank input gives null (false for Boolean)
 * without parsing. A parse failure is logged and gives null instead of propagating.
 */
package com.huawei.xtvmw.property;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

/**
 * 字符串处理实用程序
 */
public class PropertyStrUtil
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(PropertyStrUtil.class);
    
    /**
     * isNullString
     * 
     * @param str 字符串
     * @return 是否为空
     */
    public static final boolean isNullString(String str)
    {
        // A null or empty input returns early. Otherwise the check runs again on a trimmed copy,
        // and the caller's string is not changed.
        if (str == null || str.length() < 1)
        {
            return true;
        }
        else
        {
            // trim removes leading and trailing characters at or below a space, so " \t" counts as
            // blank.
            str = str.trim();
            if (str == null || str.length() < 1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
    
    /**
     * str2&nbsp;BigDecimal
     * 
     * @param str 字符串
     * @return the BigDecimal
     */
    public static final BigDecimal str2BigDecimal(String str)
    {
        BigDecimal decimal = null;
        try
        {
            if (!PropertyStrUtil.isNullString(str))//有效时，处理
            {
                // isNullString trims only for its test. " 12" therefore reaches this parse
                // untrimmed, throws NumberFormatException, and the method returns null.
                decimal = new BigDecimal(str);
            }//无效时，返回null
        }
        catch (NumberFormatException e)
        {
            log.error("NumberFormatException", e);
        }
        return decimal;
    }
    
    /**
     * str2&nbsp;Integer
     * 
     * @param str 字符串
     * @return the Integer
     */
    public static final Integer str2Integer(String str)
    {
        Integer integer = null;
        try
        {
            if (!PropertyStrUtil.isNullString(str))//有效时，处理
            {
                // Parses only decimal text that fits in an int. "2147483648" or " 5" throws, is
                // logged, and gives null.
                integer = new Integer(str);
            }//无效时，返回null
        }
        catch (NumberFormatException e)
        {
            log.error("NumberFormatException", e);
        }
        return integer;
    }
    
    /**
     * str2&nbsp;Boolean
     * 
     * @param str 字符串
     * @return the Boolean
     */
    public static final Boolean str2Boolean(String str)
    {
        if (!PropertyStrUtil.isNullString(str))//有效时，处理
        {
            // Boolean.valueOf gives true only for "true" in any letter case. "yes" and "1" give
            // false.
            return Boolean.valueOf(str);
        }//无效时，返回false
        // The literal false is autoboxed, so this method never returns null.
        return false;
    }
    
    /**
     * str2&nbsp;CharArray
     * 
     * @param str 字符串
     * @return the char[]
     */
    public static final char[] str2CharArray(String str)
    {
        if (!PropertyStrUtil.isNullString(str))//有效时，处理
        {
            // A whitespace-only string returns null here, not an array of spaces.
            return str.toCharArray();
        }//无效时，返回null
        return null;
    }
    
    /**
     * 获取属性值
     * 
     * @param bean 对象实体
     * @param field 属性字段名
     * @return 字段名称所对应的值
     */
    public static Object getFieldValue(Object bean, String field)
    {
        // Finds a field by name without regard to letter case, for example "USERNAME" matches
        // userName. Only fields declared by the bean's own class are searched, not inherited ones.
        // The first match wins, and the result is null if nothing matches or the read fails.
        Object attributeValue = null;
        if (null != field && null != bean)
        {
            Class c = bean.getClass();
            Field[] fields = c.getDeclaredFields();
            // All declared fields are made accessible at once so that private fields can be read
            // with f.get.
            AccessibleObject.setAccessible(fields, true);
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                String fieldName = f.getName();
                if (field.equalsIgnoreCase(fieldName))
                {
                    try
                    {
                        attributeValue = f.get(bean);
                        break;
                    }
                    catch (IllegalArgumentException e)
                    {
                        log.error("IllegalArgumentException", e);
                        break;
                    }
                    catch (IllegalAccessException e)
                    {
                        log.error("IllegalAccessException", e);
                        break;
                    }
                }
            }
        }
        return attributeValue;
    }
    
    /**
     * 获取String数组中以定界符拼接后的String
     * 
     * @param strs String[]
     * @param separator 定界符
     * @return 拼接后的String
     */
    public static String getStrsStr(String[] strs, String separator)
    {
        // Puts the separator between elements only: {"a","b","c"} with "," gives "a,b,c". A null
        // array gives "", and a null element is appended as "null".
        StringBuffer buffer = new StringBuffer(0);
        
        if (null != strs)
        {
            for (int i = 0; i < strs.length; i++)
            {
                buffer.append(strs[i]);
                if (i < strs.length - 1)
                {
                    buffer.append(separator);
                }
            }
        }
        
        return buffer.toString();
    }
    
    /**
     * <p>
     * Description:将hashmap转换成String<br>
     * </p>
     * @param hashmap 参数映射表
     * @param valueSign key与value之间的连接符
     * @param parasSign key-value键值对的连接符
     * @return 参数参数以String类型显示
     */
    public static String hashMap2String(Map hashmap, String valueSign, String parasSign)
    {
        // Stays "" for a null map, and also for an empty map because the loop appends nothing.
        String retString = "";
        if (null != hashmap)
        {
            Iterator iterator = hashmap.entrySet().iterator();
            Map.Entry entry = null;
            StringBuffer stringBuffer = new StringBuffer();
            while (iterator.hasNext())
            {
                entry = (Map.Entry)iterator.next();
                // Each pair is written as key, valueSign, value and then parasSign, in the order
                // the map's iterator gives. The final parasSign is removed below.
                stringBuffer.append(entry.getKey()).append(valueSign).append(entry.getValue()).append(parasSign);
            }
            retString = stringBuffer.toString();
            // This guard keeps substring from running on an empty map, where the length minus the
            // separator length would be negative. String.valueOf turns a null parasSign into
            // "null", which matches the "null" that append wrote.
            if (!"".equals(retString))
            {
                // Removes the whole trailing parasSign. {a=1}
                // with "=" and "&&" gives "a=1".
                retString = retString.substring(0, retString.length() - String.valueOf(parasSign).length());
            }
        }
        return retString;
    }
}
