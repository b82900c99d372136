package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.statemachine.StateId;

import java.util.Collection;
import java.util.List;

/**
 * 状态监控接口信息的定义
 * 
 */
public interface StaticStateInfo {
    
    /**
     * 获取状态所有的执行Action信息
     * 
     * @return 所有的执行Action信息
     */
    List<StaticActionInfo> getEntryAction();
    
    /**
     * 设置状态所有的执行Action信息
     * 
     * @param entryAction
     *            所有的执行Action信息
     */
    void setEntryAction(List<StaticActionInfo> entryAction);
    
    /**
     * 获取当前状态开出的功能，从属于状态
     * 
     * @return 开出的功能
     */
    StaticActionInfo getDoAction();
    
    /**
     * 设置当前状态开出的功能
     * 
     * @param doAction
     *            开出的功能
     */
    void setDoAction(StaticActionInfo doAction);
    
    /**
     * 获取状态退出是接收到的Action
     * 
     * @return 退出是接收到的Action
     */
    List<StaticActionInfo> getExitAction();
    
    /**
     * 设置状态退出是接收到的Action
     * 
     * @param exitAction
     *            退出是接收到的Action
     */
    void setExitAction(List<StaticActionInfo> exitAction);
    
    /**
     * 获取状态从属于的扩展状态的信息
     * 
     * @return 状态从属于的扩展状态的信息
     */
    Collection<StateId> getExtendStates();
    
    /**
     * 设置状态从属于的扩展状态的信息
     * 
     * @param extendStates
     *            状态从属于的扩展状态的信息
     */
    void setExendStates(Collection<StateId> extendStates);
    
    /**
     * 获取当前开出的功能中被合并的状态
     * 
     * @return 当前开出的功能中被合并的状态
     */
    Collection<StateId> getJoinedStates();
    
    /**
     * 设置当前开出的功能中被合并的状态
     * 
     * @param joinedStates
     *            当前开出的功能中被合并的状态
     */
    void setJoinedStates(Collection<StateId> joinedStates);
    
    /**
     * 获取状态实体的名字
     * 
     * @return 状态实体的名字
     */
    String getName();
    
    /**
     * 设置状态实体的名字
     * 
     * @param name
     *            状态实体的名字
     */
    void setName(String name);
    
    /**
     * 获取状态Id
     * 
     * @return 状态Id
     */
    StateId getStateId();
    
    /**
     * 设置状态Id
     * 
     * @param stateId
     *            状态Id
     */
    void setStateId(StateId stateId);
    
    /**
     * 获取状态的超时时间间隔
     * 
     * @return 状态的超时时间间隔
     */
    long getTimeout();
    
    /**
     * 设置状态的超时时间间隔
     * 
     * @param timeout
     *            状态的超时时间间隔
     */
    void setTimeout(long timeout);
    
    /**
     * 获取转移对象
     * 
     * @return 转移对象
     */
    Collection<StaticTransitionInfo> getTransition();
    
    /**
     * 设置转移对象
     * 
     * @param transition
     *            转移对象
     */
    void setTransition(Collection<StaticTransitionInfo> transition);
    
    /**
     * 是否可转换
     * 
     * @return 是否可转换
     */
    boolean isTransitionable();
    
    /**
     * 设置转换属性
     * 
     * @param transitionable
     *            转换属性
     */
    void setTransitionable(boolean transitionable);
}
