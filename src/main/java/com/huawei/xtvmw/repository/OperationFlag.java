package com.huawei.xtvmw.repository;

/**<p>
 * 操作状态标记
 * 
 */
public enum OperationFlag
{
    

    /**
     * 标记该对象已被删除或者已过期
     */
    DEL,

    /**
     * 标记该对象为新增
     */
    NEW,

    /**
     * 标记该对象为已存在，需要更新
     */
    UPDATE
}
