/*
 * Holds the string keys that select a constraint type and name its settings in the map passed to
 * ConstraintCreator.createConstraint.
 */
package com.huawei.xtvmw.constraint;

/**
 * ClassName: ConstraitConstants <br/>
 * Description: The Constants of validation parameter . <br/>
 * 
 */
public class ConstraitConstants
{
    /**
     * validation type.
     */
    public static final String FUTURE_CONSTRAIT = "FutureConstraint";
    
    public static final String IP_CONSTRAIT = "IPAddress";
    
    public static final String LENGTH_CONSTRAIT = "LengthConstraint";
    
    public static final String PAST_CONSTRAIT = "PastConstraint";
    
    public static final String MANDATORY_CONSTRAINT = "MandatoryConstraint";
    
    public static final String PERMIT_CONSTRAIT = "PermitConstraint";
    
    public static final String RANGE_CONSTRAIT = "RangeConstraint";
    
    public static final String REGEX_CONSTRAIT = "RegexConstraint";
    
    public static final String COMPOSITE_CONSTRAIT = "CompositeConstraint";
    
    public static final String PROPERTY_NAME = "PropertyName";
    
    public static final String PROPERTY_TYPE = "PropertyType";
    
    /**
     * The value is passed to Boolean.valueOf, so only "true" in any case allows null; any other
     * value that is present disallows it.
     */
    public static final String ALLOW_NULL = "allowNull";
    
    /**
     * LengthConstraint prama.
     */
    public static final String MAX = "max";
    
    /**
     * Both length keys are parsed with Integer.parseInt. When absent, max defaults to
     * Integer.MAX_VALUE and min to 0.
     */
    public static final String MIN = "min";
    
    /**
     * PermitConstraint prama.
     */
    public static final String PERMIT_CHARS = "permitChars";
    
    /**
     * RegexConstraint prama.
     */
    public static final String REGEX = "regex";
    
    /**
     * RangeConstraint prama.
     */
    public static final String MAX_VALUE = "maxValue";
    
    /**
     * When maxValue or minValue is absent, the creator uses the bound for the PropertyType, such
     * as int or double.
     */
    public static final String MIN_VALUE = "minValue";
    
    public static final String MAX_INCLUDED = "maxIncluded";
    
    public static final String MIN_INCLUDED = "minIncluded";
    
    public static final String RESTRICT_CHARS = "restrictChars";
    
    public static final String CONSTRAINT_PARAM_SPLIT = ",";
    
}
