package com.huawei.xtvmw.dataaccess.repository;

/**
 * Implemented by beans that want the operator injected by DistributedObjectOperatorAssambler.
 */
public interface DistributedObjectOperatorAware
{
    /**
     * assamble distribution operator
     * @param distributedObjectOperator
     *              distribution operator
     */
    public void setDistributedObjectOperator(DistributedObjectOperator distributedObjectOperator);
}
