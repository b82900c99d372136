package com.huawei.xtvmw.constraint;

/**
 * ClassName: MandatoryConstraint <br/>
 * Description: the mandatory constraint; any non-null value is valid. <br/>
 * 
 */
public class MandatoryConstraint extends AbstractConstraint
{
    
    /**
     * the error code of object can't cast to specify type.
     */
    @Override
    public int getClassCastErrorCode()
    {
        return ConstraintErrors.STRING_CAST_ERROR_CODE;
    }
    
    /**
     * the error info of object can't cast to specify type.
     */
    @Override
    public String getClassCastErrorMsg()
    {
        return ConstraintErrors.STRING_CAST_ERROR_INFO;
        
    }
    
    /**
     * the error code when the prama is invalid.
     */
    @Override
    public int getValidateFalseErrorCode()
    {
        return ConstraintErrors.LENGTH_VALIDATE_ERROR_CODE;
    }
    
    /**
     * the error info when the prama is invalid.
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.LENGTH_VALIDATE_ERROR_INFO;
    }
    
    /**
     * Always true, so this constraint rejects only null, and only when allowNull is false. With
     * the default true it accepts everything.
     */
    public boolean validate(Object obj)
    {
        return true;
    }
    
}
