/*
 * Delivers inner dispatch messages to remote nodes. Each handled message carries a target URL, and
 * its event payload and topic are rewrapped under dispatchType. The event is posted through a
 * DatarelayStub built for that URL, and a second attempt is made only if the first post throws.
 * The no-argument constructor pairs itv_inner_dispatch with ITV_DATA_DISPATCH, the one type
 * ItvEntryHandler accepts.
 */
package com.huawei.iptvmw.datarelay.itv.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

public class ItvDispatchMsgHandler extends OrderedMessageHandler
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ItvDispatchMsgHandler.class);

    /** The event type the target node receives. */
    private final String dispatchType;

    public ItvDispatchMsgHandler()
    {
        this("itv_inner_dispatch", "ITV_DATA_DISPATCH");
    }

    /**
     * Handles innerType messages, posting each to its target node as dispatchType.
     */
    protected ItvDispatchMsgHandler(String innerType, String dispatchType)
    {
        this.dispatchType = dispatchType;
        this.setOrder(0);
        this.registerEventType(innerType);
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        String serviceUrl = message.getTarget();
        Object multiPayLoad = message.getEvent().getPayload();
        GenericEvent event = new GenericEvent(dispatchType, message.getEvent().getTopic(), multiPayLoad);
        try
        {
            DatarelayStub stub = new DatarelayStub(serviceUrl);

            // 发送失败时重试一次
            for (int i = 0; i < 2; i++)
            {
                try
                {
                    // A returned result ends the method even when its code is 1, which is only
                    // logged; only a thrown Throwable leads to the second attempt.
                    Result result = stub.postEvent(event);
                    if (result.getCode() == 1)
                    {
                        logger.error("multscreen operator failed : " + serviceUrl);
                    }
                    return COMPLETE;
                }
                catch (Throwable ew)
                {
                    logger.error("#exception#", ew);
                }
            }

        }
        catch (Throwable e)
        {
            logger.error("#exception#", e);
        }
        // Reached after two thrown attempts or a failure to build the stub; failures are only
        // logged and COMPLETE is still returned.
        return COMPLETE;
    }
}
