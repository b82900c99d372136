package com.huawei.xtvmw.constraint;

/**
 * ClassName: AbstractConstraint <br/>
 * Description: The common abstract-constraint. <br/>
 * 
 */
public abstract class AbstractConstraint implements Constraint
{
    //flag of allow null value
    private boolean allowNull = true;
    
    /**
     * The name of the validated property, used in the error message.
     */
    private String propertyName = "";
    
    /**
     * verify the obj is valid or not
     * 
     * @param context
     *            validation context
     * @param obj
     *            the value of validation
     * return  true or false 
     */
    @Override
    public boolean validate(ValidationContext context, Object obj)
    {
        // A null value never reaches the typed validate(Object). Only allowNull decides the
        // result, and with the default true a null passes with no error recorded.
        if(obj == null)
        {
            if(allowNull)
            {
                return true;
            }
            else
            {
                // Each failing path adds exactly one Error to the context before returning false.
                setValidationContext(context, getError(getNullErrorCode(), getNullErrorMsg()));
                return false;
            }
        }
        
        // Subclasses cast obj to their expected type without checking it first. A
        // ClassCastException from that cast is turned into the class-cast error here. Any other
        // runtime exception still propagates to the caller.
        try
        {
            //verify the value
            if(validate(obj))
            {
                return true;
            }
            else
            {
                setValidationContext(context, getError(getValidateFalseErrorCode(), getValidateFalseErrorMsg()));
                return false;
            }
        }
        catch(ClassCastException e)
        {
            setValidationContext(context, getError(getClassCastErrorCode(), getClassCastErrorMsg()));
            return false;
        }
    }
    
    private void setValidationContext(ValidationContext context, Error error)
    {
        context.addError(error);
    }
    
    private Error getError(int errorCode, String errorMsg)
    {
        // The message is the prefix, then the property name, then a comma, then the message, e.g.
        // "The property name is port,The ip is not validity !".
        StringBuffer errorInfoBuffer = new StringBuffer("The property name is ");
        errorInfoBuffer.append(this.getPropertyName());
        errorInfoBuffer.append(',').append(errorMsg);
        return new Error(errorCode, errorInfoBuffer.toString());
    }
    
    /**
     * verify the value.
     * 
     * @param obj
     *            the validation value
     * @return  true or false validation result
     */
    public abstract boolean validate(Object obj);
    
    /**
    
     * Description: the error code when the value is null but null is not allowed
     * @return
     */
    public int getNullErrorCode()
    {
        return ConstraintErrors.NULL_OBJ_ERROR_CODE;
    }
    
    /**
    
     * Description: the error info when the value is null but null is not allowed
     * @return
     */
    public String getNullErrorMsg()
    {
        return ConstraintErrors.NULL_OBJ_ERROR_INFO;
    }
    
    /**
    
     * Description: the error code of object can't cast to specify type
     * @return
     */
    public abstract int getClassCastErrorCode();
    
    /**
    
     * Description: the error info of object can't cast to specify type
     * @return
     */
    public abstract String getClassCastErrorMsg();
    
    /**
    
     * Description: the error code when the prama is invalid
     * @return
     */
    public abstract int getValidateFalseErrorCode();
    
    /**
    
     * Description: the error info when the prama is invalid
     * @return
     */
    public abstract String getValidateFalseErrorMsg();
    
    /**
     * Description: get allowNull property.
     * @return allowNull
     */
    public boolean isAllowNull()
    {
        return allowNull;
    }
    
    /**
     * Description: set allowNull property.
     * @param allowNull
     */
    public void setAllowNull(boolean allowNull)
    {
        this.allowNull = allowNull;
    }
    
    /**
     * Description: get propertyName property.
     * @return propertyName
     */
    public String getPropertyName()
    {
        return propertyName;
    }
    
    /**
     * Description: set propertyName property.
     * @param propertyName
     */
    public void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }
    
}
