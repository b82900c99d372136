/*
 * Defines the numeric codes and matching messages that constraints report when a check fails.
 * AbstractConstraint.validate takes the pair from a subclass getter, puts the property name in
 * front of the message and adds the resulting Error to the ValidationContext. Codes run from 0x01
 * to 0x0B, one per code and message pair.
 */
package com.huawei.xtvmw.constraint;

/**
 * ClassName: ConstraintErrors <br/>
 * Description: Error code of Constraint. <br/>
 * 
 */
public class ConstraintErrors
{
    
    /**
     * AbstractConstraint reports this itself, not a subclass, when the value is null and allowNull
     * is false.
     */
    public static final int NULL_OBJ_ERROR_CODE = 0x01;
    
    public static final String NULL_OBJ_ERROR_INFO = "The param can't be null but the Object is null!";
    
    public static final int DATE_CAST_ERROR_CODE = 0x02;
    
    public static final String DATE_CAST_ERROR_INFO = "Can't cast param to Date!";
    
    public static final int DATE_VALIDATE_ERROR_CODE = 0x03;
    
    public static final String DATE_VALIDATE_ERROR_INFO = "The date is not the future or past time !";
    
    /**
     * IPAddress, In, Length, Mandatory and Permit constraints all share this cast code, so the
     * code alone does not tell which string constraint failed.
     */
    public static final int STRING_CAST_ERROR_CODE = 0x04;
    
    public static final String STRING_CAST_ERROR_INFO = "Can't cast param to String!";
    
    public static final int IP_VALIDATE_ERROR_CODE = 0x05;
    
    public static final String IP_VALIDATE_ERROR_INFO = "The ip is not validity !";
    
    /**
     * MandatoryConstraint also returns this pair.
     */
    public static final int LENGTH_VALIDATE_ERROR_CODE = 0x06;
    
    public static final String LENGTH_VALIDATE_ERROR_INFO = "The param length is not validity !";
    
    public static final int PERMIT_VALIDATE_ERROR_CODE = 0x07;
    
    public static final String PERMIT_VALIDATE_ERROR_INFO = "The param is not in the permit char !";
    
    public static final int BIGDECIMAL_CAST_ERROR_CODE = 0x08;
    
    public static final String BIGDECIMAL_CAST_ERROR_INFO = "Can't cast param to BigDecimal!";
    
    public static final int RANGE_VALIDATE_ERROR_CODE = 0x09;
    
    public static final String RANGE_VALIDATE_ERROR_INFO = "The param is not in the range !";
    
    public static final int REGEX_VALIDATE_ERROR_CODE = 0x0A;
    
    public static final String REGEX_VALIDATE_ERROR_INFO = "The param is not in of accord with the regex !";
    
    public static final int IN_VALIDATE_ERROR_CODE = 0x0B;
    
    public static final String IN_VALIDATE_ERROR_INFO = "The param is not in the scopeValues !";
    
}
