package com.huawei.xtvmw.repository.common;

import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.resolver.TypeResolver;
import com.huawei.xtvmw.type.resolver.util.TypeDefinitionAware;

/**
 * Base class for TypeDefinitionAware types. It holds a type definition repository and a type
 * resolver that are injected through setters, and gives subclasses access to both as protected
 * fields and through getters.
 */
public abstract class TypeDefinitionAdapter implements TypeDefinitionAware {
    
    /**
     * Both fields stay null until their setters are called, so subclasses must allow for that.
     */
    protected TypeDefinitionRepository typeDefinitionRepository = null;
    
    protected TypeResolver typeResolver = null;
    
    public void afterTypeDefinitionSet() {
        if (null == typeResolver)
        {
            return;
        }
    }
    
    public TypeDefinitionRepository getTypeDefinitionRepository()
    {
        return typeDefinitionRepository;
    }
    
    public TypeResolver getTypeResolver()
    {
        return typeResolver;
    }

    public void setTypeDefinitionRepository(TypeDefinitionRepository typeDefinitionRepository)
    {
        this.typeDefinitionRepository = typeDefinitionRepository;
    }

    public void setTypeResolver(TypeResolver typeResolver)
    {
        this.typeResolver = typeResolver;
    }

}
