package com.huawei.xtvmw.constraint;

/**
 * ClassName: Constraint <br/>
 * Description: A constraint that validates a value and reports errors to a validation context. <br/>
 * 
 */
public interface Constraint
{
    /**
     * For every constraint, the way to vald.
     * 
     * @param context
     *            Input in it an object which required subsequent handling for errors.
     * @param obj
     *            Input objects for validation
     * @return Return verification results
     */
    boolean validate(ValidationContext context, Object obj);
    
}
