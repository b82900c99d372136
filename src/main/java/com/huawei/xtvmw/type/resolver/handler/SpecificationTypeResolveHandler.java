/*
 * Matches objects that implement Specification and turns each into a type definition name through
 * the Spring context. The specification's type id is used as a bean name, and the bean found there
 * supplies the name if it is a SpecificationType. Spring must call setApplicationContext before
 * resolve runs, because resolve reads the context field directly.
 */
package com.huawei.xtvmw.type.resolver.handler;

import com.huawei.xtvmw.specification.Specification;
import com.huawei.xtvmw.specification.SpecificationType;
import com.huawei.xtvmw.specification.SpecificationTypeId;
import com.huawei.xtvmw.type.resolver.TypeResolveHandler;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * declare SpecificationTypeResolveHandler
 *      resolve Specification typeDefinitionName

 */
public class SpecificationTypeResolveHandler implements TypeResolveHandler,
        ApplicationContextAware {
    private ApplicationContext applicationContext;

    @Override
    public boolean isSatisfied(Object object) {
        if (object instanceof Specification<?>) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the specification type bean by id and returns its type
     * definition name.
     */
    @Override
    public String resolve(Object object) {
        // The cast relies on isSatisfied having accepted this object; any non-Specification
        // argument raises ClassCastException here.
        Specification<?> specification = (Specification<?>) object;
        SpecificationTypeId specificationTypeId = specification
                .getSpecificationTypeId();
        // A specification without a type id resolves to null, which the resolver's empty-name
        // check then rejects.
        if (specificationTypeId != null) {
            // Spring's getBean throws rather than returning null when no bean has this name, so an
            // unknown id fails here.
            Object specificationType = applicationContext
                    .getBean(specificationTypeId.getId());
            if (specificationType != null
                    && specificationType instanceof SpecificationType) {
                return ((SpecificationType) specificationType)
                        .getTypeDefinitionName();
            } else {
                return null;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.context.ApplicationContextAware#setApplicationContext
     * (org.springframework.context.ApplicationContext)
     */
    @Override
    public synchronized void setApplicationContext(
            ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
}
