package com.huawei.xtvmw.commons.lang;

/**
 * 对不同类型的调用操作
 */
public interface GeneralInvoker<T> {
    /**
     * 具体的调用方法
     */
    public T invoke();
}
