package com.huawei.xtvmw.statemachine.monitor.access;

import java.util.List;

/**
 * action接口信息
 *
 */
public interface ActionInfo {
    
    /**
     * 获取Action的名字
     * 
     * @return Action的名字
     */
    String getName();
    
    /**
     * 该Action开始的时间
     * 
     * @return Action开始的时间
     */
    long getEntryTime();
    
    /**
     * 该action结束的时间
     * 
     * @return Action结束的时间
     */
    long getExitTime();
    
    /**
     * 获取AttributeList的定义
     * 
     * @return the list of AttributeInfo
     */
    List<AttributeInfo> getAttributeList();
}
