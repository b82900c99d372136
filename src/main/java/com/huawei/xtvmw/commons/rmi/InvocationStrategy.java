package com.huawei.xtvmw.commons.rmi;

/**
 * 定义重道策略接口，重道策略要求任何实现本接口的类都具备当执行一项操作失败时，获取下一个可以尝试对象的能力。
 * 
 * 
 */
public interface InvocationStrategy {
    /**
     * 当访问某操作对象的过程中出现异常时，将会被反复调用以获取实际需要执行的对象。
     * 
     * @param exception 异常说明，该项可以为空，如果该值不为空则意味着即将要执行的操作可能由于该错误的出现而变化，但是对于该错误的明智处理，需要考虑具体业务情况。
     * @return 实际执行的操作对象
     */
    Object getInvocationObject(Exception exception);
}
