/*
 * Delays further processing of a relay message by a subclass-supplied interval.
 * getDrMessageHandler does not hand back a handler: it parks the message on the scheduled service
 * using getScheduleDelay. When that timer fires, a new DrMessageProcessor with the same message,
 * handler queue and priority is submitted to the executor service. A failure while parking, while
 * resubmitting, or reported through onException is logged and ends with message.returns(). The
 * controller provider must be injected before afterPropertiesSet, which asserts it; the timer
 * callback later passes it on to each new processor.
 */
package com.huawei.xtvmw.datarelay.message.controller;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageController;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProvider;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProviderAware;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;
import com.huawei.xtvmw.datarelay.message.DrMessageProcessor;
import com.huawei.xtvmw.datarelay.service.DrExecutorService;
import com.huawei.xtvmw.datarelay.service.DrScheduledService;
import com.huawei.xtvmw.datarelay.utils.ActivateObject;
import com.huawei.xtvmw.datarelay.utils.ActiveAction;

import java.util.Queue;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public abstract class AbstractScheduleController implements DrMessageController,
        DrMessageControllerProviderAware, InitializingBean {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(AbstractScheduleController.class);

    /**
     * Set through setDrMessageControllerProvider, which the assembler calls before initialization;
     * it is read again each time a timer callback builds a processor.
     */
    private DrMessageControllerProvider controllerProvider = null;

    /**
     * 获取调度的时间
     *
     * @return 调度延迟
     */
    protected abstract int getScheduleDelay();

    @Override
    public DrMessageHandler getDrMessageHandler(final DrMessage message,
            final Queue<DrMessageHandler> handlerQueue, final int priority) {
        // The guard skips building the debug string when debug logging is off.
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append("Entre func [getDrMessageHandler] the MessageType is")
                    .append(message.getMessageType()).toString());
        }
        // This callback runs later, when the scheduled service wakes the parked object. It
        // captures the final parameters, so the resumed processor sees the same message, queue and
        // priority that came in here.
        ActiveAction activeAction = new ActiveAction() {
            @Override
            public void onActive(int activeCode) {
                try {
                    if (logger.isInfoEnable()) {
                        logger.info(new StringBuffer().append("The Hander with MessageType :")
                                .append(message.getMessageType()).append(" is wake up!").toString());
                    }
                    DrExecutorService.executeRunnable(new DrMessageProcessor(message,
                            controllerProvider, handlerQueue, priority));
                } catch (Exception e) {
                    logger.error("#exception#", e);
                    // If the new processor cannot be built or submitted, the message is handed
                    // back through returns() instead of the exception escaping the callback.
                    message.returns();
                }
            }

            @Override
            public void onException(Exception exception) {
                logger.error("#exception#", exception);
                message.returns();
            }
        };
        try {
            // The object is built from the current getScheduleDelay value, so a delay refreshed
            // later applies only to messages parked after the change.
            ActivateObject<Integer> activateObject = new ActivateObject<Integer>(getScheduleDelay());
            activateObject.hangup(DrScheduledService.getInstance(), activeAction);
            if (logger.isInfoEnable()) {
                logger.info(new StringBuffer().append("The Hander with MessageType :")
                        .append(message.getMessageType()).append("hang up !").toString());
            }
        } catch (Exception e) {
            logger.error("#exception#", e);
            message.returns();
        }
        // Null means there is no handler to run now; work on this message resumes from onActive
        // above.
        return null;
    }

    @Override
    public void setDrMessageControllerProvider(DrMessageControllerProvider provider) {
        controllerProvider = provider;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(controllerProvider, "property 'controllerProvider' must be set.");
    }
}
