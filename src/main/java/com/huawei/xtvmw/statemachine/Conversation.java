package com.huawei.xtvmw.statemachine;

import java.util.Iterator;

/**
 * 实现状态机的会话接口。
 */
public interface Conversation {
    /**
     * 返回会话对象中指定名字的属性对象。
     * 
     * @param key
     *            属性对象的名字
     * @return 指定名字的属性对象
     */
    Object getAttribute(String key);

    /**
     * 设置会话对象中的属性。
     * <p>
     * <code>key</code> 和 <code>value</code>
     * 将放入一个HashMap对象中。如果<code>key</code>已经在会话中存在，则对应的属性将被替换
     * </p>
     * 
     * @param key
     *            属性key值
     * @param attr
     *            属性对象
     */
    void setAttribute(String key, Object attr);

    /**
     * 删除会话对象中指定名字的属性对象。
     * 
     * @param key
     *            属性key的名字
     * @return 被删除的属性对象
     */
    Object removeAttribute(String key);

    /**
     * 清空会话对象中所有的属性。
     */
    void clear();

    /**
     * 更新会话数据
     */
    void update();

    /**
     * 撤销会话数据
     */
    void withdraw();

    /**
     * 获取该会话上下文的执行结果对象
     * 
     */
    ExecutionResult getExecutionResult();

    /**
     * 返回会话对象中属性的所有名字。
     * 
     * @return 会话对象中属性的名字枚举
     */
    Iterator<String> getAttributeNames();
}
