package com.huawei.xtvmw.statemachine.engine;

import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.ExecutionResult;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachine;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.state.AbstractState;

import java.util.Map;

/**
 * 有限状态机抽象类，主要完成特定状态机类对处理流程的个性化要求<br>
 * <br>
 * 
 */
public abstract class AbstractStateMachine implements StateMachine
{
    
    /**
     * 状态如果需要回退，不能再引起系统事件，这里需要设置开关触发关闭status  指令动作<br>
     * true支持，false不支持
     * 
     * @return boolean
     */
    public abstract boolean isNotify();
    
    /**
     * 外部当前上下文。 对于状态机内部需要考虑多会话，但是对外该状态机实现为会话线程安全，接口也是触发一个请求过来的到状态流<br>
     * 
     * @param event 外部事件
     * @return ExecutionResult
     */
    public abstract ExecutionResult handleEvent(Event event);
    
    /**
     * 外部当前上下文。 对于状态机内部需要考虑多会话，但是对外该状态机实现为会话线程安全，接口也是触发一个请求过来的到状态流<br>
     * 缓存可以在外部实现，状态机需要定义哪些除上下文数据,由状态内设置定义为缓存<br>
     * 
     * @param stateContext 当时上下文(ES)
     * @param conversation bl上下文
     * @param event 外部事件(ES的)
     * @return ExecutionResult 执行结果
     */
    public abstract ExecutionResult handleEvent(AbstractStateContext stateContext, AbstractConversation conversation,
        Event event);
    
    /**
     * 状态机跳转，这里需要兼容开放多种方式：
     * 1.采用命令的方式显示跳转
     * 2.因为状态维护根据不同的信息存储方式，采用push或者pull的跳转方式
     * <br>
     * 
     * @param stateContext 当时上下文(ES)
     * @param conversation bl上下文
     * @param currentState xil状态
     */
    public abstract void handleJump(AbstractStateContext stateContext, AbstractConversation conversation,
        AbstractState currentState);
    
    /**
     * 获取当前状态开始状态<br>
     * 
     * @return AbstractState
     */
    public abstract AbstractState getStartState();
    
    /**
     * 
     * 查询一个状态<br>
     * 
     * @param stateId stateId
     * @return AbstractState
     */
    @Override
    public abstract AbstractState getState(StateId stateId);
    
    /**
     * 获得所有有限状态机状态集合<br>
     * 
     * @return Map
     */
    public abstract Map<StateId, AbstractState> getStates();
    
    /**
     * 设置该状态机下所有状态<br>
     */
    public abstract void setStates(Map<StateId, AbstractState> states);
    
    /**
     * 
     * 返回此状态机的事务级别<br>
     * 
     * @return TransactionLevel
     */
    public abstract TransactionLevel getTransactionLevel();
    
    /**
     * 
     * 获取当前传递属性访问器(用于属性的可读写和序列化检查)
     * @return attributeAccesser
     */
    public abstract AttributeAccesser getAttributeAccesser();
}
