/*
 * Turns any object into a readable string of its fields by reflection, for logging; the style
 * defaults to a multi-line layout.
 */
package com.huawei.xtvmw.repository.util;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RepositoryLogUtil
{
    private static final long serialVersionUID = 1L;

    public static String toString(Object object, ToStringStyle style)
    {
        if (null == style)
        {
            // Passing null gives the same output as the one-argument overload.
            style = ToStringStyle.MULTI_LINE_STYLE;
        }
        return ReflectionToStringBuilder.toString(object, style);
    }

    public static String toString(Object object)
    {
        return ReflectionToStringBuilder.toString(object,ToStringStyle.MULTI_LINE_STYLE);
    }
}
