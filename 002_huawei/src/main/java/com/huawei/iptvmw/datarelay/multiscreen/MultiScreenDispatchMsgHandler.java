package com.huawei.iptvmw.datarelay.multiscreen;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;
import com.huawei.xtvmw.datarelay.utils.DatarelayTopics;

/**
 * Posts each multiscreen_inner_dispatch message (one per target node, fired by the mutual
 * handlers) to its target node as DATA_DISPATCH, retrying once when the post throws.
 */
public class MultiScreenDispatchMsgHandler extends OrderedMessageHandler
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(MultiScreenDispatchMsgHandler.class);

    public MultiScreenDispatchMsgHandler()
    {
        this.setOrder(0);
        this.registerEventType("multiscreen_inner_dispatch");
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        String serviceUrl = message.getTarget();
        GenericEvent event = new GenericEvent(DatarelayTopics.DATA_DISPATCH, message.getEvent().getTopic(),
                message.getEvent().getPayload());
        try
        {
            DatarelayStub stub = new DatarelayStub(serviceUrl);
            for (int i = 0; i < 2; i++)
            {
                try
                {
                    Result result = stub.postEvent(event);
                    if (result.getCode() == 1)
                    {
                        logger.error("multiscreen operator failed : " + serviceUrl);
                    }
                    return 1;
                }
                catch (Throwable t)
                {
                    logger.error("#exception#", t);
                }
            }
        }
        catch (Throwable e)
        {
            logger.error("#exception#", e);
        }
        return 1;
    }
}
