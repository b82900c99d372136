package com.huawei.xtvmw.type.resolver.handler;

import com.huawei.xtvmw.type.resolver.TypeResolveHandler;

import java.util.List;

/**
 * declare Class
 *      class typeresolveHandler which used to resolve Class and its subClass.
 
 */
public class ClassTypeMappingHandler implements TypeResolveHandler
{

    private final List<TypeResolveHandler> handlers;
    
    public ClassTypeMappingHandler(List<TypeResolveHandler> handlers) {
        this.handlers = handlers;
    }

    /**
     * Satisfied only when no other registered handler accepts the object.
     */
    @Override
    public boolean isSatisfied(Object object)
    {
        // Skips fallback handlers, including this one, which the shared list also holds; otherwise
        // this check would call itself without end.
        for (TypeResolveHandler typeResolveHandler : handlers) {
            if(typeResolveHandler instanceof ClassTypeMappingHandler){
                continue;
            }
            if(typeResolveHandler.isSatisfied(object)){
                return false;
            }
        }
        return true;
    }

    @Override
    public String resolve(Object object)
    {
        String klassName = null;
        if (object instanceof Class) {//can resolve the instance of subclass of Class 
            klassName = ((Class) object).getName();
        } else {
            // getCanonicalName is null for anonymous and local classes, and the resolver then
            // rejects the empty name.
            klassName = object.getClass().getCanonicalName();
        }
        return klassName;

    }

}
