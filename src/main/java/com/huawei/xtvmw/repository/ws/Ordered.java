package com.huawei.xtvmw.repository.ws;

/**
 * <定义优先级Filter>
 */
public interface Ordered {
    
    /**
     * <优先级>
     * @return
     */
    int getOrder();
    
}
