package com.huawei.xtvmw.dataaccess.repository;

/**
 * Storage contract for DistributedObject batches. save writes a batch under a group,
 * getDistributedObjects reads by condition, and delete removes by group and condition. The
 * implementation decides the types of group and condition.
 */
public interface DistributedObjectOperator
{
    /**
     * <save distributions>
     * <store distribution item to datastore>
     * @param distributionObjects
     *              distribution items saved
     * @param group
     *              group filter
     * @return save result
     * @throws Exception
     */
    public Object save(DistributedObject[] distributionObjects, Object group) throws Exception;

    /**
     * <load distributions>
     * <load distributions from datastore>
     * @param condition
     *              load condition
     * @return
     *              distribution items loaded
     * @throws Exception
     */
    public DistributedObject[] getDistributedObjects(Object condition) throws Exception;

    /**
     * <cleanup distributions>
     * <cleanup distributions from datastore>
     * @param group
     *              group filter
     * @param condition
     *              cleanup condition
     * @throws Exception
     */
    public void delete(Object group, Object condition) throws Exception;
}
