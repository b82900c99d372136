/*
 * Invocation strategy whose list of service objects can be changed and iterated.
 */
package com.huawei.xtvmw.commons.rmi;

/*远程调用策略接口的可修改版本，

 */

public interface WareableInvocationStrategy extends InvocationStrategy, Iterable {


    void attachServiceObject(Object object);

    void detachServiceObject(Object object);
    
    void detachAllServiceObject();
}
