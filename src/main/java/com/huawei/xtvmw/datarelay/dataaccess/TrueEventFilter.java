/*
 * Event filter that accepts every event; EventFilter.TRUE holds the shared instance, and a fixed
 * serialVersionUID keeps its serialized form stable.
 */
package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.io.Serializable;

/**
 * true(必然获取)过滤器
 *
 */
class TrueEventFilter implements EventFilter, Serializable {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.datarelay.dataaccess.EventFilter#accept(PreservableEvent)
     */
    public boolean accept(PreservableEvent event) {
        // Ignores its argument, so null is accepted too.
        return true;
    }

    private static final long serialVersionUID = -5485399390350004956L;
}
