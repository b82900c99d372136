package com.huawei.xtvmw.specification;

/**
 * This is the validator based on the specification and 
 * checking for type.
 *
 */
public interface SpecificationTypeValidator<T> {

    /**
     * Checks the specification itself, not an instance of T.
     */
    public boolean validate(Specification<T> specification);
}
