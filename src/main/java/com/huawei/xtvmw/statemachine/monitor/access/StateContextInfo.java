package com.huawei.xtvmw.statemachine.monitor.access;

import java.util.List;

/**
 * Statecontext 管理接口信息
 * 
 */
public interface StateContextInfo {
    
    /**
     * 获取当前状态对象
     * 
     * @return 当前状态对象
     */
    StateInfo getCurrentState();
    
    /**
     * 获取历史状态信息
     * 
     * @return 历史状态信息
     */
    List<StateInfo> getHistoryStates();
    
    /**
     * 获取执行后退出的Action列表
     * 
     * @return 执行后退出的Action列表
     */
    List<ActionInfo> getHistoryActions();
    
    /**
     * 获取正在执行的action列表
     * 
     * @return 正在执行的action列表
     */
    List<ActionInfo> getExecutingActions();
    
    /**
     * 获取历史事件列表
     * 
     * @return 历史事件列表
     */
    List<EventInfo> getHistoryEvents();
    
    /**
     * 获取历史异常信息列表
     * 
     * @return 异常信息列表
     */
    List<ExceptionInfo> getHistoryExceptions();
    
    /**
     * 获取历史锁列表
     * 
     * @return 历史锁列表
     */
    List<LockInfo> getHistoryLockActions();
    
    /**
     * 获取当前的转换关系
     * 
     * @return 转换关系
     */
    TransitionInfo getCurrentTransition();
    
    /**
     * 获取历史转换关系
     * 
     * @return 转换关系
     */
    List<TransitionInfo> getHistoryTransitions();
    
    /**
     * 获取会话信息
     * 
     * @return 会话信息
     */
    List<ConversationInfo> getConversations();
    
    /**
     * 获取指定会话的历史会话的列表
     * 
     * @param conversationId
     *            会话
     * @return 历史会话的列表
     */
    List<ActivityInfo> getConversationHistoryActivities(int conversationId);
    
    /**
     * 获取指定会话的历史锁操作列表
     * 
     * @param conversationId
     *            会话
     * @return 历史锁操作列表
     */
    List<LockInfo> getConversationHistoryLockActions(int conversationId);
    
    /**
     * 获取属性值
     * 
     * @return 属性值
     */
    List<String> getAttributes();
    
    /**
     * 获取全局statecontext Id
     * 
     * @return 全局statecontext id
     */
    String getStateContextId();
}
