package com.huawei.xtvmw.statemachine;

import java.util.Iterator;

/**
 * <code>StateContext</code> 接口提供状态机运行期间的会话上下文。<br/>
 * 其作为上下文在StateMachine中各个状态间进行转移的过程中，记录了会话跟踪过程中所需要保留的会话数据。
 * <p>
 * <code>StateContext</code>作为参数传入状态机中的{@link Action}
 * <code>execute(StateContext context, Event event)</code>方法。
 * </p>
 * <br/>
 * 
 * 
 */

public interface StateContext {

    /**
     * 检查当前上下文或状态是否起作用
     * 
     * @return 返回 isAlive
     */
    boolean isAlive();

    /**
     * 获取当前上下文的状态对象.
     * 
     * @return 返回当前的 {@link State}.
     */
    State getCurrentState();

    /**
     * 获取状态上下文的标识对象{@link StateContextId} .
     * 
     * @return 返回当前状态机会话的标识 {@link StateContextId}.
     */
    StateContextId getStateContextId();

    /**
     * 在状态会话上下文的私有容器中设置键/值对的属性
     * 
     * @param key
     *            指定的key值
     * @param attr
     *            新对象
     * 
     */
    void setAttribute(String key, Object attr);

    /**
     * 返回私有容器中与key对应的属性
     * <p>
     * 在返回值为null的时候，说明容器中不存在key所对应的属性值
     * </p>
     * 
     * @param key
     *            属性的key值
     * @return 指定key值所对应的属性值
     */
    Object getAttribute(String key);

    /**
     * 在这个私有容器中删除指定key值的属性
     * <p>
     * 在返回值为null的时候，说明容器中不存在key所对应的值
     * </p>
     * 
     * @param key
     *            属性的key值
     * @return 指定key值所对应的属性值
     */
    Object removeAttribute(String key);

    /**
     * 清空容器
     * 
     * 
     */
    void clear();

    /**
     * 更新上下文数据
     */
    void update();

    /**
     * 撤销上下文数据
     */
    void withdraw();

    /**
     * 获取该上下文的会话数据
     * 
     */
    Conversation getConversation();

    /**
     * 返回会话的属性名
     * 
     * @return 返回属性名的Iterator对象
     * 
     */
    Iterator<String> getAttributeNames();

    /**
     * 获取状态机的Id
     * 
     * @return 返回状态机ID
     */
    StateMachineId getStateMachineId();

}
