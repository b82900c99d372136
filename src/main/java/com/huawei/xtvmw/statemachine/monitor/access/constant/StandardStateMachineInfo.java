/*
 * Holds the static description of one state machine: its attribute table, the static information
 * of its states, its identifier, its transaction level and whether system messages are to be
 * notified. Values come either from the full constructor or from the setters after the no-argument
 * one, and the getters return the stored references directly, so callers share the same map and
 * collection objects. It also keeps a counter that starts at 1 and changes only through the
 * synchronized increase and decrease methods.
 */
package com.huawei.xtvmw.statemachine.monitor.access.constant;

import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.engine.AttributeDefine;
import com.huawei.xtvmw.statemachine.engine.TransactionLevel;
import com.huawei.xtvmw.statemachine.monitor.access.StaticStateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StaticStateMachineInfo;

import java.util.Collection;
import java.util.Map;

public class StandardStateMachineInfo implements StaticStateMachineInfo {

    private Map<String, AttributeDefine> attributeTable = null;

    private Collection<StaticStateInfo> stateInfos = null;

    private StateMachineId stateMachineId = null;

    private TransactionLevel transactionLevel = null;

    /**
     * Starts at 1 and is volatile, so getCount, which takes no lock, reads the latest value
     * written by increaseCount or decreaseCount.
     */
    private volatile int count = 1;

    /**
     * Defaults to true, so an instance made with the no-argument constructor is notifiable until
     * setSystemMessageNotifiable(false) is called.
     */
    private boolean notify = true;

    public StandardStateMachineInfo() {

    }

    public StandardStateMachineInfo(Map<String, AttributeDefine> attributeTable, Collection<StaticStateInfo> stateInfos,
            StateMachineId stateMachineId, TransactionLevel transactionLevel, boolean notify) {
        this.attributeTable = attributeTable;
        this.stateInfos = stateInfos;
        this.stateMachineId = stateMachineId;
        this.transactionLevel = transactionLevel;
        this.notify = notify;
    }

    @Override
    public Map<String, AttributeDefine> getAttributeTable() {
        return attributeTable;
    }

    public void setAttributeTable(
            Map<String, AttributeDefine> attributeTable) {
        this.attributeTable = attributeTable;
    }

    @Override
    public Collection<StaticStateInfo> getStateInfo() {
        return stateInfos;
    }

    public void setStateInfo(Collection<StaticStateInfo> stateInfo) {
        this.stateInfos = stateInfo;
    }

    @Override
    public StateMachineId getStateMachineId() {
        return stateMachineId;
    }

    public void setStateMachineId(StateMachineId stateMachineId) {
        this.stateMachineId = stateMachineId;
    }

    @Override
    public TransactionLevel getTransactionLevel() {
        return transactionLevel;
    }

    public void setTransactionLevel(TransactionLevel transactionLevel) {
        this.transactionLevel = transactionLevel;
    }

    @Override
    public boolean isSystemMessageNotifiable() {
        return notify;
    }

    @Override
    public void setSystemMessageNotifiable(boolean notify) {
        this.notify = notify;
    }

    public int getCount() {
        return count;
    }

    /**
     * The lock is needed because count++ on a volatile field is a separate read and write; without
     * it two threads could both read 1 and both write 2.
     */
    public synchronized void increaseCount() {
        count++;
    }

    /**
     * There is no lower bound: starting from 1, two decreases with no increase give -1.
     */
    public synchronized void decreaseCount() {
        count--;
    }
}
