/*
 * Checks a String value against a regular expression. The whole value must match, and blank values
 * always fail. The constructor that takes allowNull passes that flag to AbstractConstraint through
 * setAllowNull. The error getters return the string cast codes and the regex validation codes from
 * ConstraintErrors.
 */
package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.property.PropertyStrUtil;

import java.util.regex.PatternSyntaxException;

public class RegexConstraint extends AbstractConstraint
{
    /**
     * Records PatternSyntaxException from malformed expressions, which are then treated as a
     * failed match.
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(RegexConstraint.class);
    
    /**
     * 正则表达式
     */
    private String regex = null;
    
    /**
     * 正则表达式检查
     * 
     * @param regex 正则表达式
     */
    public RegexConstraint(String regex)
    {
        this.regex = regex;
    }
    
    /**
     * 正则表达式检查
     * 
     * @param allowNull 是否允许空值
     * @param regex 正则表达式
     */
    public RegexConstraint(boolean allowNull, String regex)
    {
        super.setAllowNull(allowNull);
        this.regex = regex;
    }
    
    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#validate(java.lang.Object)
     */
    @Override
    public boolean validate(Object object)
    {
        // A non-String argument makes this cast throw ClassCastException. A null passes the cast
        // and is rejected by checkRegex.
        String value = (String)object;
        return this.checkRegex(value);
    }
    
    /**
     * 校验参数值是否匹配正则表达式，空值或正则表达式语法错误时返回false
     * 
     * @param value 参数值
     * @return true:合法,false违法
     */
    private boolean checkRegex(String value)
    {
        // Blank and whitespace-only values fail whatever the pattern is. For example, "  " returns
        // false even for ".*".
        if (!PropertyStrUtil.isNullString(value))
        {
            try
            {
                // String.matches compiles the pattern on every call and needs the entire value to
                // match. "\\d+" accepts "123" but rejects "a123".
                return value.matches(regex);
            }
            catch (PatternSyntaxException e)
            {
                // With a malformed pattern, every non-blank value fails, and each call logs the
                // error again.
                log.error("PatternSyntaxException", e);
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 输出表达式的内容
     * 
     * @return String 表达式的内容
     */
    @Override
    public String toString()
    {
        return StringUtil.toString(this);
    }

    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getClassCastErrorCode()
     */
    @Override
    public int getClassCastErrorCode()
    {
        return ConstraintErrors.STRING_CAST_ERROR_CODE;
    }

    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getClassCastErrorMsg()
     */
    @Override
    public String getClassCastErrorMsg()
    {
        return ConstraintErrors.STRING_CAST_ERROR_INFO;
    }

    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getValidateFalseErrorCode()
     */
    @Override
    public int getValidateFalseErrorCode()
    {
        return ConstraintErrors.REGEX_VALIDATE_ERROR_CODE;
    }

    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getValidateFalseErrorMsg()
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.REGEX_VALIDATE_ERROR_INFO;
    }
}
