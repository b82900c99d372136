package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.EventAndInfoObject;
import com.huawei.xtvmw.datarelay.permanent.TaskObject;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * 批量数据操作接口
 *
 */
public interface BatchClearOperator {

    /**
     * 清除全网数据操作
     * @param tasks 需要清除的任务列表
     * @return 清除成功返回true, 否则返回false
     */
    public boolean clearTasks(Map<String, Set<TaskObject>> tasks);

    /**
     * 清除全网数据操作
     * @param tasks 需要清除的任务列表
     * @return 需要清除的事件列表
     */
    public Set<EventAndInfoObject> clearBatch(Collection<EventAndInfoObject> tasks);

}
