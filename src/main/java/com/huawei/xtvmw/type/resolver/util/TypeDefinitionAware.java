package com.huawei.xtvmw.type.resolver.util;

import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.resolver.TypeResolver;

/**
 * declare TypeDefinitionAware

 */
public interface TypeDefinitionAware {
    /**
     * setTypeResolver
     * 
     * @param typeresolver
     *            typeresolver
     * 
     */
    void setTypeResolver(TypeResolver typeresolver);

    /**
     * setTypeDefinitionRepository
     * 
     * @param typeDefinitionRepository
     *            typeDefinitionRepository
     * 
     */
    void setTypeDefinitionRepository(
            TypeDefinitionRepository typeDefinitionRepository);

    /**
     * afterTypeDefinitionSet
     * 
     */
    void afterTypeDefinitionSet();
}
