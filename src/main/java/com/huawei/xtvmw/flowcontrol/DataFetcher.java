package com.huawei.xtvmw.flowcontrol;

/**
 * 获取数据接口，通用
 * 根据具体的业务实现
 * @param <T>
 * 
 */
public interface DataFetcher<T extends Comparable>
{
    /**
     * 获取数据
     * @return 数据
     */
    T getData();
}
