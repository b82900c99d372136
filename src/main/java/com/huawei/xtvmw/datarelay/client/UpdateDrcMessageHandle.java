/*
 * Receives datarelay messages for the DRC dispatch event, casts the event payload to
 * DrcMessagePayload and hands it to the injected DistributionOperator. The operator's return code
 * only chooses which log line is written, and the handler's own result does not depend on it. The
 * operator must be injected through setDistributionOperator before the first dispatch. Unlike
 * UpdateMessageHandler, which returns CONTINUE for codes 0 and 2, this handler has no path that
 * returns CONTINUE.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.DistributionOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;
import com.huawei.xtvmw.datarelay.utils.DatarelayContants;

/**
 * Handles "SC_DISPATCH_DRC_MESSAGE" events by passing the DRC payload to the distribution
 * operator.
 */
public class UpdateDrcMessageHandle extends OrderedMessageHandler implements
        DistributionOperatorAware {
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(UpdateDrcMessageHandle.class);

    /**
     * Must be set through setDistributionOperator before the first message. While it is null, the
     * call below throws, the exception is caught and the handler returns 1.
     */
    private DistributionOperator distributionOperator = null;

    /**
     * Registers the single event type and order 0 on the base class, so each instance is tied to
     * "SC_DISPATCH_DRC_MESSAGE" only.
     */
    public UpdateDrcMessageHandle() {
        this.registerEventType("SC_DISPATCH_DRC_MESSAGE");
        this.setOrder(0);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug("Entre func [UpdateDrcMessageHandle.onDatarelayMessage]"
                    + " The MessageType is '" + message.getMessageType() + "'");
        }
        // The payload cast and the operator call sit inside the try, so a payload of another type
        // or an unset operator ends in the catch below rather than propagating.
        try {

            //数据更新到repository
            DrcMessagePayload update = (DrcMessagePayload) message.getEvent().getPayload();

            // The guard keeps the topic string concatenation from running when info logging is
            // off.
            if (logger.isInfoEnable()) {
                logger.info("Received Message from DatarelayServer " + ",the topic is "
                        + update.getTopic());
            }
            // The codes below mean: 1 is an error, 0 and 2 are success, 1111 means the repository
            // is still initialising, and anything else is unknown.
            int returnCode = distributionOperator.operateDrcMessage(update);
            if (returnCode == 1) {
                logger.error("SEND DRCMESSAGE TO EPG ERROR");
                return COMPLETE;
            } else {

                // Both 0 and 2 count as success here, and the log text does not distinguish them.
                if (0 == returnCode
                        || 2 == returnCode) {

                    if (logger.isInfoEnable()) {
                        logger.info("Received Message from DatarelayServer "
                                + ",the topic is " + update.getTopic()
                                + " AND the repository operaotr is successed..");
                    }
                    if (logger.isDebugEnable()) {
                        logger.debug("Exit func [onDatarelayMessage] ");
                    }
                    // Success returns 1 as well; this handler returns 1 on every path.
                    return COMPLETE;
                } else {
                    if (DatarelayContants.INITIALIZED == returnCode) {

                        if (logger.isInfoEnable()) {
                            logger.info("Received Message from DatarelayServer"
                                    + ",the topic is " + update.getTopic()
                                    + " but the repository operaotr is failed ,because "
                                    + "the repository is initialing ");
                        }

                        return COMPLETE;
                    } else {
                        // Any code not matched above, for example 3 or -1, lands here and is only
                        // logged as a warning.
                        if (logger.isWarnEnable()) {
                            logger.warn("Update Operation to repository is failed with "
                                    + "Unknown Reason !");
                        }

                        return COMPLETE;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged with its stack trace, and the handler then returns the same
            // value as on every other outcome.
            logger.error("#exception#", e);
            return COMPLETE;
        }

    }

    @Override
    public void setDistributionOperator(DistributionOperator defaultDistributionOperator) {
        // A later call replaces the earlier operator, and each message reads whichever operator is
        // current when it arrives.
        this.distributionOperator = defaultDistributionOperator;
    }
}
