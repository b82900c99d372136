/*
 * Handles relayed update messages of event type SC_DISPATCH by casting each payload to an update
 * and passing its data, with the event topic, to the distribution operator injected through
 * setDistributionOperator. The operator's numeric result picks the value returned to the message
 * pipeline, so the operator must be set before the first message arrives. Results 0 and 2 give
 * CONTINUE, while result 1, the INITIALIZED code and any exception give COMPLETE. Any other result
 * gives CONTINUE unless the event id is -1.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.DistributionOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.UpdatePayload;
import com.huawei.xtvmw.datarelay.utils.DatarelayContants;

public class UpdateMessageHandler extends OrderedMessageHandler implements
        DistributionOperatorAware {
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(UpdateMessageHandler.class);

    /**
     * Stays null until setDistributionOperator runs; a message handled before that throws
     * NullPointerException at the operate call, and the catch below turns it into COMPLETE.
     */
    private DistributionOperator distributionOperator = null;

    /**
     * Subscribes the handler to SC_DISPATCH events and gives it order 0 among ordered handlers.
     */
    public UpdateMessageHandler() {
        this.registerEventType("SC_DISPATCH");
        this.setOrder(0);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug("Entre func [onDatarelayMessage]"
                    + " The MessageType is '" + message.getMessageType() + "'");
        }
        // Every failure inside is logged and answered with COMPLETE rather than thrown, including
        // a payload that is not an UpdatePayload in the cast below.
        try {

            //数据更新到repository
            UpdatePayload update = (UpdatePayload) (message.getEvent().getPayload());
            Object data = update.getData();

            if (logger.isInfoEnable()) {
                logger.info("Received Message from DatarelayServer where the event id is "
                        + update.getEventId() + ",the topic is "
                        + message.getEvent().getTopic() + " the timsSamp is "
                        + update.getData());
            }
            // The return code is tested in this order: 1, then 0 or 2, then INITIALIZED, then the
            // event id check.
            int returnCode = distributionOperator.operateDistribution(message
                    .getEvent().getTopic(), data);
            // Code 1 is logged as an error because the data may not have been stored, yet the
            // message is still finished with COMPLETE.
            if (returnCode == 1) {
                logger.error("Received Message from DatarelayServer where the event id is "
                        + update.getEventId()
                        + ",the topic is "
                        + message.getEvent().getTopic()
                        + "the timsSamp is "
                        + update.getData() + "But maybe the data has not been put into DB");
                return COMPLETE;
            } else {
                // Both 0 and 2 count as a successful repository update and let the message go on
                // with CONTINUE.
                if (0 == returnCode
                        || 2 == returnCode) {
                    if (logger.isInfoEnable()) {
                        logger.info("Received Message from DatarelayServer where the event id is "
                                + update.getEventId()
                                + ",the topic is "
                                + message.getEvent().getTopic()
                                + " AND the repository operaotr is successed..");
                    }
                    if (logger.isDebugEnable()) {
                        logger.debug("Exit func [onDatarelayMessage] ");
                    }
                    return CONTINUE;
                } else {
                    // This code means the repository is still initialising, so the update is
                    // dropped with COMPLETE.
                    if (DatarelayContants.INITIALIZED == returnCode) {

                        if (logger.isInfoEnable()) {
                            logger.info("Received Message from DatarelayServer where the event id is "
                                    + update.getEventId()
                                    + ",the topic is "
                                    + message.getEvent().getTopic()
                                    + " but the repository operaotr is failed ,because "
                                    + "the repository is initialing ");
                        }

                        return COMPLETE;
                    } else {
                        // An event id of -1 marks a last-chance dispatch that needs no replay, so
                        // it is finished here; any other unmatched code falls through below.
                        if (update.getEventId() == -1L) {
                            logger.warn("Drc received a last changce DispatchMessage , The message do not nedd to replay");

                            return COMPLETE;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("#exception#", e);
            return COMPLETE;
        }

        // Reached only when the code is none of 0, 1, 2 or INITIALIZED and the event id is not -1;
        // the failure is logged as a warning and CONTINUE is returned.
        if (logger.isWarnEnable()) {
            logger.warn("Update Operation to repository is failed with Unknown Reason !");
        }
        return CONTINUE;
    }

    /**
     * Injection point from DistributionOperatorAware; a later call replaces the earlier operator.
     */
    @Override
    public void setDistributionOperator(DistributionOperator defaultDistributionOperator) {
        this.distributionOperator = defaultDistributionOperator;
    }
}
