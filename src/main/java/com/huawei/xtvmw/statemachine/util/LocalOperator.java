package com.huawei.xtvmw.statemachine.util;

/**
 * Operators for value transaction to two consistence datasource such as mem casche
 * and database.
 */
public interface LocalOperator {

    /**
     * add operator
     * 
     * @param valueOper
     *            value operator
     */
    void addOperator(final ValueOper valueOper);

    /**
     * clear
     */
    void clear();

    /**
     * submit data
     */
    void submit();

}
