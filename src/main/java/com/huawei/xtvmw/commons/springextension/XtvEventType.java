package com.huawei.xtvmw.commons.springextension;

/**
 * 事件类型.
 */
public final class XtvEventType {
    /**
     * spring容器加载资源.
     */
    public static final String AFTER_LOAD_RESOURCE = "AFTER_LOAD_RESOURCE";
    
    /**
     * spring容器重新加载资源.
     */
    public static final String AFTER_RELOAD_RESOURCE = "AFTER_RELOAD_RESOURCE";
    
    /**
     * spring容器移除资源.
     */
    public static final String AFTER_REMOVE_RESOURCE = "AFTER_REMOVE_RESOURCE";
    
    /**
     * 隐藏构造方法.
     */
    private XtvEventType() {
        
    }
    
}
