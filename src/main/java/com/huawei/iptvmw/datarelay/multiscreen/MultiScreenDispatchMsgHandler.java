package com.huawei.iptvmw.datarelay.multiscreen;

import com.huawei.iptvmw.datarelay.itv.handler.ItvDispatchMsgHandler;
import com.huawei.xtvmw.datarelay.utils.DatarelayTopics;

/**
 * Posts each multiscreen_inner_dispatch message (one per target node, fired by the mutual
 * handlers) to its target node as DATA_DISPATCH, the way ItvDispatchMsgHandler posts ITV messages.
 */
public class MultiScreenDispatchMsgHandler extends ItvDispatchMsgHandler
{
    public MultiScreenDispatchMsgHandler()
    {
        super("multiscreen_inner_dispatch", DatarelayTopics.DATA_DISPATCH);
    }
}
