package com.huawei.xtvmw.type.resolver.handler;

import com.huawei.xtvmw.type.resolver.TypeResolveHandler;

/**
 * declare ServiceTypeResolveHandler
 *      placeholder handler that never matches an object and resolves no name
 
 */
public class ServiceTypeResolveHandler implements TypeResolveHandler {

    @Override
    public boolean isSatisfied(Object object) {
        // Never matches, so the resolver loop always passes over this handler.
        return false;
    }

    @Override
    public String resolve(Object object) {
        return null;
    }

}
