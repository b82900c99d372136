/*
 * Handles SMT_DISPATCH messages by pausing the handling thread for 100 ms, logging the message and
 * then returning CONTINUE. The only failure path is an exception from the sleep or the logging,
 * which is logged and turns the result into COMPLETE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

class BeforeInnerDispatchHandler extends OrderedMessageHandler {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(BeforeInnerDispatchHandler.class);

    public BeforeInnerDispatchHandler() {
        registerEventType("SMT_DISPATCH");
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(
                    new StringBuffer().append("Entre func[onDatarelayMessage] The MessageType is '").append(message.getMessageType()).append("'").toString());
        }
        try {
            // If the thread is interrupted during this 100 ms sleep, an InterruptedException is
            // thrown; the catch below logs it and returns COMPLETE.
            Thread.sleep(100);
            if (logger.isInfoEnable()) {
                logger.info(new StringBuffer().append("update task Operator is successful").append(StringUtil.toString(message)).toString());
            }
        } catch (Exception e) {
            logger.error("#exception#", e);
            return COMPLETE;
        }
        return CONTINUE;
    }
}
