package com.huawei.xtvmw.specification;

import java.io.Serializable;

/**
 * A Specification is a business rule that can be chained to other business
 * rules. This mechanism is used to realize a simple specification framework.
 * Specifications are usually a type of domain service that can be used to
 * validate a domain object, to use it as a query object against a repository,
 * to be used with a repository in order to fetch a single or a collection of
 * objects or to determine the state of an object.
 * <p/>
 */
public interface Specification<T> extends Serializable {

    /**
     * A specification has to check whether a given instance satisfies the
     * specification. The implementation of this method determines the
     * semantics of the specification.
     * <p/>
     *
     * @param instance The object to check for satisfiability by the
     * specification
     * <p/>
     * @return true if the instance satisfies the specification
     */
    boolean isSatisfiedBy(T instance) throws Exception;

    /**
     * @return the type of the specification
     */
    public SpecificationTypeId getSpecificationTypeId();
}
