/*
 * Receives an id assigned from configuration, such as a filter's id attribute.
 */
package com.huawei.xtvmw.repository.ws;

/**
 * <可被唯一定义的，如配置文件中的ID>
 */
public interface Identifiable {
    
    void setId(String id);
}
