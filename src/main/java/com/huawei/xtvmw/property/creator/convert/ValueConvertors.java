package com.huawei.xtvmw.property.creator.convert;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

/**
 * <br/>
 * <p>值转换器：把属性值字符串按值类型转换为对应的Java对象</p>
 * <p>
 * Value types are the definition type names, matched ignoring case: string, integer (or int),
 * long, short, byte, float, double, boolean, character, big_decimal, big_integer and date
 * ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"). A blank or unknown type keeps the string as it is, and a
 * null value stays null. Text that does not fit the type throws IllegalArgumentException (a
 * NumberFormatException for numbers).
 * </p>
 */
public final class ValueConvertors
{
    private static final String[] DATE_PATTERNS = new String[] {"yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"};

    private static final ValueConvertors INSTANCE = new ValueConvertors();

    private ValueConvertors()
    {
    }

    public static ValueConvertors getInstance()
    {
        return INSTANCE;
    }

    public Object convert(String valueType, String value)
    {
        if (null == value || null == valueType)
        {
            return value;
        }
        String type = valueType.trim().toLowerCase(Locale.US);
        String text = value.trim();
        if ("integer".equals(type) || "int".equals(type))
        {
            return Integer.valueOf(text);
        }
        if ("long".equals(type))
        {
            return Long.valueOf(text);
        }
        if ("short".equals(type))
        {
            return Short.valueOf(text);
        }
        if ("byte".equals(type))
        {
            return Byte.valueOf(text);
        }
        if ("float".equals(type))
        {
            return Float.valueOf(text);
        }
        if ("double".equals(type))
        {
            return Double.valueOf(text);
        }
        if ("boolean".equals(type))
        {
            if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text))
            {
                throw new IllegalArgumentException("not a boolean: " + value);
            }
            return Boolean.valueOf(text);
        }
        if ("character".equals(type))
        {
            if (text.length() != 1)
            {
                throw new IllegalArgumentException("not a single character: " + value);
            }
            return Character.valueOf(text.charAt(0));
        }
        if ("big_decimal".equals(type))
        {
            return new BigDecimal(text);
        }
        if ("big_integer".equals(type))
        {
            return new BigInteger(text);
        }
        if ("date".equals(type))
        {
            try
            {
                return DateUtils.parseDate(text, DATE_PATTERNS);
            }
            catch (ParseException e)
            {
                throw new IllegalArgumentException("not a date: " + value, e);
            }
        }
        return value;
    }
}
