/*
 * Shared blank and pattern checks for the attribute parsers in this package. validate treats null
 * or whitespace-only text as absent and otherwise tests the trimmed text with a RegexConstraint.
 * isNullString reports whether text is blank.
 */
package com.huawei.xtvmw.type.parser;

import com.huawei.xtvmw.constraint.Constraint;
import com.huawei.xtvmw.constraint.RegexConstraint;
import com.huawei.xtvmw.constraint.ValidationContext;
import com.huawei.xtvmw.constraint.ValidationContextImpl;

public class ParserUtil
{
    /**
     * 使用正则校验字符串规则，符合返回true
     * @param param 待校验的String串
     * @param isAllowNull  是否允许为空
     * @param regex 正则表达式
     * @return boolean 是否成功
     */
    public static boolean validate(String param, boolean isAllowNull,
            String regex)
    {
        // Blank input never reaches the regex. validate(null, true, p) and validate("  ", true, p)
        // return true, and the same calls with false return false.
        if (null != param && !param.trim().equals(""))
        {
            Constraint regexConstraint = new RegexConstraint(isAllowNull, regex);
            ValidationContext context = new ValidationContextImpl();
            // A new constraint and context are built on each call. Surrounding spaces are removed
            // first, so " ab " is tested as "ab".
            return regexConstraint.validate(context, param.trim());
        }
        else if (isAllowNull)
        {
            return true;
        }

        return false;
    }

    /**
     * 校验参数是否为空
     * @param str 参数
     * @return boolean 结果
     */
    public static final boolean isNullString(String str)
    {
        // Whitespace-only text counts as null here, so "   " returns true.
        if (null == str)
        {
            return true;
        }
        if (str.trim().equals(""))
        {
            return true;
        }
        return false;
    }
}
