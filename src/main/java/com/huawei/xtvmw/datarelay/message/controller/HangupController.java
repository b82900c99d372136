/*
 * Holds a message until the watchdog activates the object built from the message target and its
 * event ID. When activated, a new DrMessageProcessor with the same message, handler queue and
 * priority is submitted to the executor. A failure while parking, while resubmitting, or reported
 * through onException hands the message back with returns(), without logging. It serves the HANGUP
 * code, and its provider must be injected before afterPropertiesSet asserts it.
 */
package com.huawei.xtvmw.datarelay.message.controller;

import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageController;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProvider;
import com.huawei.xtvmw.datarelay.message.DrMessageControllerProviderAware;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;
import com.huawei.xtvmw.datarelay.message.DrMessageProcessor;
import com.huawei.xtvmw.datarelay.service.DrExecutorService;
import com.huawei.xtvmw.datarelay.service.DrWatchdogService;
import com.huawei.xtvmw.datarelay.utils.ActivateObject;
import com.huawei.xtvmw.datarelay.utils.ActiveAction;

import java.util.Queue;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 消息订阅确认控制器,将消息的处理挂起,直到消息确认.
 */
public class HangupController implements DrMessageController, DrMessageControllerProviderAware, InitializingBean {
    /**
     * Injected through setDrMessageControllerProvider; it is passed into every processor created
     * on activation.
     */
    private DrMessageControllerProvider controllerProvider = null;

    @Override
    public DrMessageHandler getDrMessageHandler(final DrMessage message,
            final Queue<DrMessageHandler> handlerQueue, final int priority) {
        ActiveAction activeAction = new ActiveAction() {

            @Override
            public void onActive(int activeCode) {
                try {
                    DrExecutorService.executeRunnable(new DrMessageProcessor(message, controllerProvider,
                            handlerQueue, priority));
                } catch (Exception e) {
                    // The exception is dropped after the message is returned, so nothing escapes
                    // the watchdog callback.
                    message.returns();
                }
            }

            @Override
            public void onException(Exception exception) {
                message.returns();
            }
        };
        try {
            // Unlike the schedule controllers, the parked object is identified by the target and
            // event ID rather than by a delay.
            ActivateObject<String> activateObject = new ActivateObject<String>(message.getTarget(), message.getEvent()
                    .getEventID());
            activateObject.hangup(DrWatchdogService.getInstance(), activeAction);
        } catch (Exception e) {
            message.returns();
        }
        // Null means nothing runs now; processing continues from onActive.
        return null;
    }

    @Override
    public int getMessageCode() {
        return DrMessageHandler.HANGUP;
    }

    @Override
    public void setDrMessageControllerProvider(DrMessageControllerProvider provider) {
        controllerProvider = provider;
    }

    /**
     * This still fulfils InitializingBean, so the assertion runs at bean initialization.
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(controllerProvider, "property 'controllerProvider' must be set.");
    }
}
