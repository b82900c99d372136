/*
 * Spring bean post-processor that gives the shared TypeResolver and TypeDefinitionRepository to
 * every bean implementing TypeDefinitionAware. It does this before that bean's own initialization
 * callbacks run. Once its own properties are set, it also registers both objects with
 * ServiceServer under the ids in TypeDefinitionConstants. Implementing PriorityOrdered places it
 * among the first post-processors Spring registers.
 */
package com.huawei.xtvmw.type.resolver.util;

import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.resolver.TypeResolver;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

/**
 * declare TypeDefinitionAssembler
 *
 */
public class TypeDefinitionAssembler implements BeanPostProcessor,
        InitializingBean, PriorityOrdered {
    /**
     * typeResolver
     */
    private TypeResolver typeResolver = null;
    /**
     * typeDefinitionRepository
     */
    private TypeDefinitionRepository typeDefinitionRepository = null;

    /**
     * TypeDefinitionAssembler
     *
     * @param typeResolver
     *            typeResolver
     * @param typeDefinitionRepository
     *            typeDefinitionRepository
     *
     */
    public TypeDefinitionAssembler(TypeResolver typeResolver,
            TypeDefinitionRepository typeDefinitionRepository) {
        this.typeResolver = typeResolver;
        this.typeDefinitionRepository = typeDefinitionRepository;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.config.BeanPostProcessor#postProcessAfterInitialization(java.lang.Object, java.lang.String)
     */
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {

        // The bean is returned unchanged, with no proxy or wrapper.
        return bean;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.config.BeanPostProcessor#postProcessBeforeInitialization(java.lang.Object, java.lang.String)
     */
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        Class beanClass = bean.getClass();
        // The check uses the bean's runtime class, so any bean implementing TypeDefinitionAware is
        // handled, whatever type it was declared as.
        if (TypeDefinitionAware.class.isAssignableFrom(beanClass)) {
            TypeDefinitionAware beanAware = (TypeDefinitionAware) bean;
            beanAware.setTypeResolver(this.typeResolver);
            beanAware.setTypeDefinitionRepository(this.typeDefinitionRepository);
            // Both setters run before this callback, so it can use the resolver and repository.
            // The whole step precedes the bean's own afterPropertiesSet and init method.
            beanAware.afterTypeDefinitionSet();
        }
        return bean;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this once on the assembler itself after construction, so both services are
        // registered before other beans are post-processed.
        ServiceServer.registerService(TypeDefinitionConstants.TYPE_RESOLVER_ID,
                this.typeResolver);
        ServiceServer.registerService(
                TypeDefinitionConstants.TYPE_DEFINITION_REPOSITORY_ID,
                this.typeDefinitionRepository);

    }

    /* (non-Javadoc)
     * @see org.springframework.core.Ordered#getOrder()
     */
    @Override
    public int getOrder() {
        // This evaluates to Integer.MAX_VALUE - 2, that is 2147483645. Lower values run first, so
        // this processor runs after PriorityOrdered processors with smaller order values.
        return Ordered.LOWEST_PRECEDENCE - 2;
    }

}
