/*
 * Read view of a cached state machine definition: its id, transaction level, attribute table and
 * state descriptions, plus whether system messages are sent. Of these, only the notification flag
 * has a setter.
 */
package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.engine.AttributeDefine;
import com.huawei.xtvmw.statemachine.engine.TransactionLevel;

import java.util.Collection;
import java.util.Map;

public interface StaticStateMachineInfo {
    
    StateMachineId getStateMachineId();
    
    boolean isSystemMessageNotifiable();
    
    TransactionLevel getTransactionLevel();
    
    Map<String, AttributeDefine> getAttributeTable();
    
    Collection<StaticStateInfo> getStateInfo();
    
    void setSystemMessageNotifiable(boolean notifiable);
}
