/*
 * Checks whether a number lies between a lower and an upper bound, where each bound can be
 * inclusive or exclusive. Every constructor turns its bounds into BigDecimal, and a null bound
 * keeps the field default (Double.MAX_VALUE as maximum, Long.MIN_VALUE as minimum). validate
 * converts a supported boxed number to BigDecimal through its decimal string and passes it to
 * isCompareValueSuccess, which compares it with compareTo. The error getters return the BigDecimal
 * cast codes and the range codes from ConstraintErrors.
 */
package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 属性范围检查
 */
public class RangeConstraint extends AbstractConstraint
{
    /**
     * 最大值
     */
    private BigDecimal maxValue = new BigDecimal(Double.MAX_VALUE);
    
    /**
     * 最小值
     */
    private BigDecimal minValue = new BigDecimal(Long.MIN_VALUE);
    
    /**
     * 最大值是否被包括
     */
    private boolean maxIncluded = true;
    
    /**
     * 最小值是否被包括
     */
    private boolean minIncluded = true;
    
    /**
     * Only the inclusiveness is set, so the bounds stay at their defaults. A value such as the
     * Double -1e19 still fails, because it is below Long.MIN_VALUE.
     */
    public RangeConstraint(boolean maxIncluded, boolean minIncluded)
    {
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    /**
     * 数值范围校验
     * 
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public RangeConstraint(BigDecimal maxValue, BigDecimal minValue)
    {
        this(maxValue, minValue, true, true);
    }
    
    /**
     * 数值范围校验
     * 
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public RangeConstraint(BigDecimal maxValue, BigDecimal minValue, boolean maxIncluded, boolean minIncluded)
    {
        // A null bound leaves that side at its default instead of making it unbounded.
        if (null != maxValue)
        {
            this.maxValue = maxValue;
        }
        
        if (null != minValue)
        {
            this.minValue = minValue;
        }
        
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    /**
     * 数值范围校验
     * 
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public RangeConstraint(String maxValue, String minValue)
    {
        this(maxValue, minValue, true, true);
    }
    
    /**
     * 数值范围校验
     * 
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public RangeConstraint(String maxValue, String minValue, boolean maxIncluded, boolean minIncluded)
    {
        if (null != maxValue)
        {
            // new BigDecimal(String) throws NumberFormatException for text such as "abc" or " 5".
            // Nothing here catches it, so construction fails.
            this.maxValue = new BigDecimal(maxValue);
        }
        
        if (null != minValue)
        {
            this.minValue = new BigDecimal(minValue);
        }
        
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    public RangeConstraint(long maxValue, long minValue)
    {
        // The values are boxed so that the Long constructor does the work, with both bounds
        // inclusive.
        this(Long.valueOf(maxValue), Long.valueOf(minValue), true, true);
    }
    
    public RangeConstraint(Long maxValue, Long minValue, boolean maxIncluded, boolean minIncluded)
    {
        if (null != maxValue)
        {
            this.maxValue = new BigDecimal(maxValue.longValue());
        }
        
        if (null != minValue)
        {
            this.minValue = new BigDecimal(minValue.longValue());
        }
        
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    public RangeConstraint(double maxValue, double minValue)
    {
        this(Double.valueOf(maxValue), Double.valueOf(minValue), true, true);
    }
    
    public RangeConstraint(Double maxValue, Double minValue, boolean maxIncluded, boolean minIncluded)
    {
        // 与validate一致，按十进制字符串表示转换
        if (null != maxValue)
        {
            // BigDecimal.valueOf goes through Double.toString, so a bound of 0.1 is stored as 0.1
            // rather than the exact binary value 0.1000000000000000055.... validate turns a Double
            // into 0.1 the same way, so a value of 0.1 compares equal to that bound.
            this.maxValue = BigDecimal.valueOf(maxValue.doubleValue());
        }
        
        if (null != minValue)
        {
            this.minValue = BigDecimal.valueOf(minValue.doubleValue());
        }
        
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    public RangeConstraint(float maxValue, float minValue)
    {
        this(Float.valueOf(maxValue), Float.valueOf(minValue), true, true);
    }
    
    public RangeConstraint(Float maxValue, Float minValue, boolean maxIncluded, boolean minIncluded)
    {
        // 与validate一致，按十进制字符串表示转换
        if (null != maxValue)
        {
            // Float.toString is used so that 0.1f becomes 0.1, the same text validate builds for a
            // Float value. A widening to double would give 0.100000001490116....
            this.maxValue = new BigDecimal(maxValue.toString());
        }
        
        if (null != minValue)
        {
            this.minValue = new BigDecimal(minValue.toString());
        }
        
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    public RangeConstraint(int maxValue, int minValue)
    {
        this(Integer.valueOf(maxValue), Integer.valueOf(minValue), true, true);
    }
    
    public RangeConstraint(Integer maxValue, Integer minValue, boolean maxIncluded, boolean minIncluded)
    {
        if (null != maxValue)
        {
            // An int converts to BigDecimal exactly.
            this.maxValue = new BigDecimal(maxValue.intValue());
        }
        
        if (null != minValue)
        {
            this.minValue = new BigDecimal(minValue.intValue());
        }
        
        this.maxIncluded = maxIncluded;
        this.minIncluded = minIncluded;
    }
    
    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getClassCastErrorCode()
     */
    @Override
    public int getClassCastErrorCode()
    {
        // This code and its message are for input of the wrong type. The range code and message
        // below are for a number outside the bounds.
        return ConstraintErrors.BIGDECIMAL_CAST_ERROR_CODE;
    }
    
    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getClassCastErrorMsg()
     */
    @Override
    public String getClassCastErrorMsg()
    {
        return ConstraintErrors.BIGDECIMAL_CAST_ERROR_INFO;
    }
    
    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getValidateFalseErrorCode()
     */
    @Override
    public int getValidateFalseErrorCode()
    {
        return ConstraintErrors.RANGE_VALIDATE_ERROR_CODE;
    }
    
    /* (non-Javadoc)
     * @see com.huawei.xtvmw.constraint.AbstractConstraint#getValidateFalseErrorMsg()
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.RANGE_VALIDATE_ERROR_INFO;
    }
    
    /**
     * 范围比较
     * 
     * @param object Object
     * @return boolean
     */
    @Override
    public boolean validate(Object object)
    {
        // Stays null only when the input is null or of an unsupported type, and both of those
        // cases return before the comparison.
        BigDecimal value = null;
        
        if (null != object)
        {
            // Each supported type is parsed from its toString form. Types that are not listed,
            // such as Short, Byte or String, fall to the final else and return false.
            if (object instanceof Integer)
            {
                Integer tempInteger = (Integer)object;
                value = new BigDecimal(tempInteger.toString());
            }
            else if (object instanceof Double)
            {
                Double tempDouble = (Double)object;
                // Double.toString of NaN or an infinity is not numeric text, so new BigDecimal
                // throws NumberFormatException here. This method does not catch it.
                value = new BigDecimal(tempDouble.toString());
            }
            else if (object instanceof Long)
            {
                Long tempLong = (Long)object;
                value = new BigDecimal(tempLong.toString());
            }
            else if (object instanceof BigInteger)
            {
                BigInteger tempBigInteger = (BigInteger)object;
                value = new BigDecimal(tempBigInteger.toString());
            }
            else if (object instanceof Float)
            {
                Float tempFloat = (Float)object;
                value = new BigDecimal(tempFloat.toString());
            }
            else if (object instanceof BigDecimal)
            {
                // The value is used as it is. compareTo ignores scale, so 5.00 counts as equal to
                // a bound of 5.
                value = (BigDecimal)object;
            }
            else
            {
                return false;
            }
            
            return this.isCompareValueSuccess(value);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 比较value和maxValue、minValue之间的大小，判断是否在其中
     * 
     * @param value BigDecimal
     * @return boolean
     */
    private boolean isCompareValueSuccess(BigDecimal value)
    {
        // One of four branches is chosen by the two inclusiveness flags. An included bound uses >=
        // and an excluded one uses >.
        if (this.maxIncluded && this.minIncluded)
        {
            if ((value.compareTo(this.minValue) >= 0) && (this.maxValue.compareTo(value) >= 0))
            {
                return true;
            }
        }
        else if (this.maxIncluded)
        {
            // Only the minimum is excluded here. With min 1 and max 10, the value 1 fails because
            // 1 > 1 is false, while 10 passes.
            if ((value.compareTo(this.minValue) > 0) && (this.maxValue.compareTo(value) >= 0))
            {
                return true;
            }
        }
        else if (this.minIncluded)
        {
            if ((value.compareTo(this.minValue) >= 0) && (this.maxValue.compareTo(value) > 0))
            {
                return true;
            }
        }
        else
        {
            if ((value.compareTo(this.minValue) > 0) && (this.maxValue.compareTo(value) > 0))
            {
                return true;
            }
        }
        
        // Reached whenever the branch that was chosen finds the value outside its bounds.
        return false;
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
}
