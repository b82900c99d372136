package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.statemachine.util.AttributeActionType;

/**
 * Attribute信息的定义
 * 
 */
public interface AttributeInfo {
    
    /**
     * 获取Attribute的名字
     * 
     * @return Attribute的名字
     */
    String getName();
    
    /**
     * Attribute的操作类型
     * 
     * @return Attribute的操作类型
     */
    AttributeActionType getOperType();
}
