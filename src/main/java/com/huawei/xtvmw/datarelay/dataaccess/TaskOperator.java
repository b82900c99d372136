package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.TaskObject;

/**
 * 任务数据操作接口
 */
public interface TaskOperator {

    /**
     * 任务数据更新操作
     *
     * @param eventId
     * @param clientId
     */
    public void updateTask(String clientId, long eventId) throws Exception;

    /**
     * 任务数据更新操作
     *
     * @param eventId
     * @param clientId
     */
    public void updateStatus(long eventId, String clientId, int status)
            throws Exception;

    /**
     * 任务完成状态查询操作
     *
     * @param eventId
     */
    public boolean isTaskComplete(long eventId)
            throws Exception;

    /**
     * 任务数据删除操作
     *
     * @param eventId
     * @param clientId
     */
    public void delete(long eventId, String clientId) throws Exception;

    /**
     * 任务数据写入操作
     *
     * @param task
     * @throws Exception
     */
    public void save(TaskObject task) throws Exception;

    /**
     * 任务数据写入操作
     *
     * @param tasks
     * @throws Exception
     */
    public void save(TaskObject[] tasks) throws Exception;

    /**
     * 任务数据查询操作
     *
     * @param eventId
     * @return
     */
    public String[] getDrcGroups(long eventId) throws Exception;

    /**
     * 任务数据删除操作
     *
     * @param eventId
     */
    public void delete(long eventId) throws Exception;

    /**
     * 清除完成的任务
     *
     * @throws Exception
     */
    public void clearCompleteTasks() throws Exception;

    /**
     * 清除多余因订阅删除而未删除的event
     */
    void deleteExtraEvents(long timeMills) throws Exception;

    /**
     * 任务数据清除操作
     */
    public void delete() throws Exception;

    /**
     * 任务数据清除操作
     *
     * @param topic
     */
    public void delete(String topic) throws Exception;

    /**
     * 任务数据清除操作
     *
     * @param eventId
     * @param time
     */
    public void delete(long eventId, long time) throws Exception;
}
