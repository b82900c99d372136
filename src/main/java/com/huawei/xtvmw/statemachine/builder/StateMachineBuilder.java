package com.huawei.xtvmw.statemachine.builder;

import com.huawei.xtvmw.statemachine.StateMachine;

/**
 * 功能 定义状态机构造器接口
 */
public interface StateMachineBuilder
{
    /**
     * 功能：生成StateMachine实例 参数：StateMachineInfo 返回值：StateMachine
     * 
     * @param stateMachineInfo
     *            状态机的描述信息
     * @return StateMachine
     */
    StateMachine createStateMachine(StateMachineInfo stateMachineInfo);
}
