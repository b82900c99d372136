package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

/**
 * 表示一个数据过滤器
 */
public interface EventFilter {

    /**
     * true过滤器
     */
    public static final EventFilter TRUE = new TrueEventFilter();

    /**
     * 判别event是否可被接受
     * @param event
     * @return
     */
    public boolean accept(PreservableEvent event);

}
