/*
 * Holds a single system event type, which stays null until setType is called.
 */
package com.huawei.xtvmw.statemachine.systemmessage;

/**
 * state machine system message
 */
public class StmMessage {
    /**
     * 系统状态变化事件类型
     */
    private SystemEventType type;

    public SystemEventType getType() {
        return type;
    }

    public void setType(SystemEventType type) {
        this.type = type;
    }

}
