/*
 * Setter contract through which DrcMessageProvider receives the operator it loads and deletes rows
 * with.
 */
package com.huawei.xtvmw.dataaccess.repository;

public interface DrcMessageOperatorAware
{
    /**
     * 注入drcMessageObjectOperator
     * @param drcMessageObjectOperator
     */
    void setDrcMessageObjectOperator(DrcMessageObjectOperator drcMessageObjectOperator);
}
