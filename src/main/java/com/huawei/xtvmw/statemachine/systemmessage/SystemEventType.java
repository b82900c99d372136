/*
 * Lists system event kinds, each paired with a fixed string id from "1" to "9" in declaration
 * order, returned by getId.
 */
package com.huawei.xtvmw.statemachine.systemmessage;

/**
 * 各种系统事件通知类型
 */
public enum SystemEventType {
    EntreStateMachine("1"),
    ExitStateMachine("2"), EntreState("3"), ExitState("4"), 
    TimeOut("5"),
    ExcuteAction("6"),
    CreateConversion("7"), DestroyConversion("8"), 
    ExceptionEvent("9");
    private final String id;

    private SystemEventType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
