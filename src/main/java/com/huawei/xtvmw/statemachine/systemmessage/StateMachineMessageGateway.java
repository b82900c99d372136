/*
 * Creates a system-event message only when the owning state machine reports that notification is
 * on; every gateway shares one StateMachineMessageCreator.
 */
package com.huawei.xtvmw.statemachine.systemmessage;

import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;

import org.springframework.integration.message.MessageCreator;

/**
 * service interface for state machine send message
 */
public class StateMachineMessageGateway {

    private AbstractStateMachine stateMachine;
    /**
     * Static, so one creator serves all gateways; it holds no fields and only wraps the payload.
     */
    private static MessageCreator messagecreator = new StateMachineMessageCreator();

    public StateMachineMessageGateway(AbstractStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * 如果状态机允许通知，则为该系统消息创建消息
     * 
     * @param stmMessage system message
     */
    public void send(StmMessage stmMessage) {
        boolean isSend = this.stateMachine.isNotify();
        if (isSend) {
            messagecreator.createMessage(stmMessage);
        }
    }

}
