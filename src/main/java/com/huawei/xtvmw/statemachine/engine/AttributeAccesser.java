package com.huawei.xtvmw.statemachine.engine;

import com.huawei.xtvmw.statemachine.state.AbstractState;

/**
 * 用于检查传递属性的可读、可写、可序列话操作<br>
 * <br>
 * 
 */
public interface AttributeAccesser
{
    
    /**
     * 
     * 校验属性的可读性，非法会抛出异常<br>
     * 
     * @param attributeName 属性名称
     * @param state 阶段
     * @param value 值对象
     * @return 值对象
     */
    Object read(String attributeName, AbstractState state, Object value);
    
    /**
     * 
     * 属性在当前阶段可以序列化<br>
     * 
     * @param attributeName 属性名称
     * @return boolean
     */
    boolean serializable(String attributeName);
    
    /**
     * 
     * 校验当时写属性对象是否可以正确写，非法会抛出异常<br>
     * 
     * @param attributeName 属性名称
     * @param state 当前阶段
     * @param value 值对象
     */
    void write(String attributeName, AbstractState state, Object value);
    
}
