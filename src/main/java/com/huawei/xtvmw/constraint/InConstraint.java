package com.huawei.xtvmw.constraint;

/**
 * ClassName: InConstraint <br/>
 * Description: the permit values constraint. <br/>
 * 
 */
public class InConstraint extends AbstractConstraint
{
    
    private String[] scopeValues;
    
    /**
     * The array is stored by reference; changing it later changes the permitted set.
     */
    public InConstraint(String[] values)
    {
        this.scopeValues = values;
    }
    
    public InConstraint(boolean allowNull, String[] values)
    {
        super.setAllowNull(allowNull);
        this.scopeValues = values;
    }
    
    /**
     * verify the obj is one of the permitted values or not.
     * 
     * @param obj 
     *            its type should be String type.
     * @return  if have the obj return true, else return false
     */
    public boolean validate(Object obj)
    {
        // validate(context, obj) handles null before calling this, so this line matters only for
        // direct calls.
        if(null == obj)
            return false;
        
        String value = (String)obj;
        
        // Exact, case-sensitive match. scopeValues must be non-null with no null entries, or this
        // loop throws NullPointerException.
        for(String v : this.scopeValues)
        {
            if(v.equals(value))
                return true;
        }
        
        return false;
    }
    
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
        return ConstraintErrors.IN_VALIDATE_ERROR_CODE;
    }
    
    /**
     * the error info when the prama is invalid.
     */
    @Override
    public String getValidateFalseErrorMsg()
    {
        return ConstraintErrors.IN_VALIDATE_ERROR_INFO;
    }
}
