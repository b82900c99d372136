/*
 * Builds platform constraints from a type name and a map of string parameters; when it is declared
 * as a Spring bean, ConstraintCreatorResource registers it under its bean name. createConstraint
 * picks a factory method by a case-insensitive type match, then applies the shared allowNull and
 * PropertyName settings to the result. Each factory reads its own keys and fills defaults for
 * absent ones. Factories may throw on malformed values, so a bad configuration can fail while the
 * constraint is created. An empty or unknown type, or a factory that returns null, ends in a null
 * return.
 */
package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.exception.DMCPropertyFrameworkException;
import com.huawei.xtvmw.property.PropertyStrUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * ClassName: PlatConstraintCreator <br/>
 * Description: a specific implementation of ConstraintCreator for PlatContraint. <br/>
 * 
 */
public class PlatConstraintCreator implements ConstraintCreator
{
    
    /**
     * 
     * Description: if the type of constraint is complient with any plateform Constraint, then to create the corresponding
     * constraint. 
     */
    public Constraint createConstraint(String type, Map<String, String> param)
    {
        AbstractConstraint abstractConstraint = null;
        
        if (!PropertyStrUtil.isNullString(type))
        {
            // The ifs are not chained with else, but the type names differ, so at most one branch
            // assigns. InConstraint and CompositeConstraint are not built here, so those type
            // names return null.
            if(ConstraitConstants.FUTURE_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createFutureConstraint();
            }
            if(ConstraitConstants.IP_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createIPAddressConstraint();
            }
            if(ConstraitConstants.LENGTH_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createLengthConstraint(param);
            }
            if(ConstraitConstants.PAST_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createPastConstraint();
            }
            if(ConstraitConstants.MANDATORY_CONSTRAINT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createMandatoryConstraint();
            }
            if(ConstraitConstants.PERMIT_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createPermitConstraint(param);
            }
            if(ConstraitConstants.RANGE_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createRangeConstraint(param);
            }
            if(ConstraitConstants.REGEX_CONSTRAIT.equalsIgnoreCase(type))
            {
                abstractConstraint = this.createRegexConstraint(param);
            }
            // Without an allowNull key the constraint keeps AbstractConstraint's default of true.
            if(null != abstractConstraint && null != param.get(ConstraitConstants.ALLOW_NULL))
            {
                 abstractConstraint.setAllowNull(Boolean.valueOf(param.get(ConstraitConstants.ALLOW_NULL)));
            }
            // param is read here even when no type matched, so callers must pass a non-null map
            // for any non-empty type. The name appears in every error message, e.g. "The property
            // name is port,The ip is not validity !".
            String propertyName = param.get(ConstraitConstants.PROPERTY_NAME);
            if(null != abstractConstraint && null != propertyName)
            {
                abstractConstraint.setPropertyName(propertyName);
            }
        }
        
        return abstractConstraint;
    }
    
    public IPAddressConstraint createIPAddressConstraint()
    {
        return new IPAddressConstraint();
    }
    
    public FutureConstraint createFutureConstraint()
    {
        return new FutureConstraint();
    }
    
    public PastConstraint createPastConstraint()
    {
        return new PastConstraint();
    }
    
    public MandatoryConstraint createMandatoryConstraint()
    {
        return new MandatoryConstraint();
    }
    
    /**
     * Returns null when param or its regex entry is missing, which makes createConstraint return
     * null for the RegexConstraint type.
     */
    public RegexConstraint createRegexConstraint(Map param)
    {
        RegexConstraint regexConstraint = null;
        if(null != param)
        {
            String regex = "";
            if(null != param.get(ConstraitConstants.REGEX))
            {
                regex = param.get(ConstraitConstants.REGEX).toString();
                // The compiled Pattern is discarded; compiling here makes a malformed expression
                // throw PatternSyntaxException during creation instead of during validation.
                Pattern.compile(regex);
                regexConstraint = new RegexConstraint(regex);
            }
        }
        return regexConstraint;
    }
    
    public PermitConstraint createPermitConstraint(Map param)
    {
        PermitConstraint constraint = null;
        if(null != param)
        {
            char[] permitChars = null;
            if(null != param.get(ConstraitConstants.PERMIT_CHARS))
            {
                permitChars = PropertyStrUtil.str2CharArray(param.get(ConstraitConstants.PERMIT_CHARS).toString());
            }
            // The constraint is built even without a permitChars entry. With a null array,
            // isInPermitChars never matches, so any string that checkPermitChars scans fails on
            // its first character.
            constraint = new PermitConstraint(permitChars);
        }
        return constraint;
    }
    
    public RangeConstraint createRangeConstraint(Map<String, String> param)
    {
        RangeConstraint constraint = null;
        if(null != param)
        {
            BigDecimal maxValue = null;
            BigDecimal minValue = null;
            boolean maxIncluded = true;
            boolean minIncluded = true;
            String propertyType = param.get(ConstraitConstants.PROPERTY_TYPE);
            // An explicit maxValue takes precedence over the type default. With PropertyType "int"
            // and no maxValue, the bound becomes 2147483647; with an unknown type it stays null.
            if(null != param.get(ConstraitConstants.MAX_VALUE))
            {
                maxValue = PropertyStrUtil.str2BigDecimal(param.get(ConstraitConstants.MAX_VALUE));
            }
            else if(null != propertyType)
            {
                maxValue = getMaxValue(propertyType);
            }
            if(null != param.get(ConstraitConstants.MIN_VALUE))
            {
                minValue = PropertyStrUtil.str2BigDecimal(param.get(ConstraitConstants.MIN_VALUE));
            }
            else if(null != propertyType)
            {
                minValue = getMinValue(propertyType);
            }
            if(null != param.get(ConstraitConstants.MAX_INCLUDED))
            {
                maxIncluded = PropertyStrUtil.str2Boolean(param.get(ConstraitConstants.MAX_INCLUDED));
            }
            if(null != param.get(ConstraitConstants.MIN_INCLUDED))
            {
                minIncluded = PropertyStrUtil.str2Boolean(param.get(ConstraitConstants.MIN_INCLUDED));
            }
            // Bounds are compared only when both exist. maxValue "5" with minValue "10" throws,
            // while equal bounds are accepted.
            if(null != maxValue && null != minValue)
            {
               if(maxValue.compareTo(minValue) < 0)
               {
                   throw new DMCPropertyFrameworkException("The RangeConstraint's prama is invalidity : beacause the maxValue [ "
                           + maxValue + " ] < the minValue [ " + minValue + " ]");
               }
               else
               {
                   constraint = new RangeConstraint(maxValue, minValue, maxIncluded, minIncluded);
               }
            }
            else
            {
                constraint = new RangeConstraint(maxValue, minValue, maxIncluded, minIncluded);
            }
        }
        return constraint;
    }
    
    /**
     * Maps a property type name, ignoring case, to the lowest value of that Java type, or null for
     * any other name; big_integer shares the long range.
     */
    private BigDecimal getMinValue(String propertyType)
    {
        if(propertyType.equalsIgnoreCase("int"))
        {
           return new BigDecimal(Integer.MIN_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("big_integer"))
        {
           return new BigDecimal(Long.MIN_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("long"))
        {
           return new BigDecimal(Long.MIN_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("float"))
        {
           // Negated MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float; the
           // float widens to double, and BigDecimal keeps its exact value.
           return new BigDecimal(-Float.MAX_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("double"))
        {
           return new BigDecimal(-Double.MAX_VALUE);
        }
        return null;
    }
    
    /**
     * Mirrors getMinValue for the upper bound, with the same type names and null for unknown ones.
     */
    private BigDecimal getMaxValue(String propertyType)
    {
        if(propertyType.equalsIgnoreCase("int"))
        {
           return new BigDecimal(Integer.MAX_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("big_integer"))
        {
           return new BigDecimal(Long.MAX_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("long"))
        {
           return new BigDecimal(Long.MAX_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("float"))
        {
           return new BigDecimal(Float.MAX_VALUE);
        }
        else if(propertyType.equalsIgnoreCase("double"))
        {
           return new BigDecimal(Double.MAX_VALUE);
        }
        return null;
    }
    
    public LengthConstraint createLengthConstraint(Map param)
    {
        LengthConstraint constraint = null;
        
        if(null != param)
        {
            int max = Integer.MAX_VALUE;
            int min = 0;
            
            if(null != param.get(ConstraitConstants.MAX))
            {
                // Integer.parseInt throws NumberFormatException for non-numeric or out-of-int text
                // such as "10a".
                max = Integer.parseInt(param.get(ConstraitConstants.MAX).toString());
            }
            
            if(null != param.get(ConstraitConstants.MIN))
            {
                min = Integer.parseInt(param.get(ConstraitConstants.MIN).toString());
            }
            
            // The constructor takes max before min. Nothing checks their order, so with min 5 and
            // max 3 every string fails validate.
            constraint = new LengthConstraint(max, min);
        }
        
        return constraint;
    }
}
