/*
 * Lets Spring AOP select methods for ProxyInterceptor by looking only at the @RunWithStateMachine
 * annotation.
 */
package com.huawei.xtvmw.statemachine.proxy;

import java.lang.reflect.Method;

import org.springframework.aop.MethodMatcher;

public class ProxyMethodMatcher implements MethodMatcher
{
    
    /**
     * Returning false marks the matcher as static, so Spring consults only the two-argument
     * matches and never the argument-aware one.
     */
    public boolean isRuntime()
    {
        return false;
    }
    
    public boolean matches(Method method, Class targetClass)
    {
        RunWithStateMachine proxyAnno = method.getAnnotation(RunWithStateMachine.class);
        return null == proxyAnno ? false : true;
    }
    
    public boolean matches(Method method, Class targetClass, Object[] args)
    {
        return false;
    }
    
}
