/*
 * Registers this client with one of the configured servers, trying them in turn. It takes
 * CMT_REGISTER messages and posts a REGISTER event carrying the current local.id, group.id and
 * local.address. A server may answer that registration is still in progress and send ids it
 * assigned; these are written back into the refreshable config, and the address list is tried
 * again with them. The list is loaded once in afterPropertiesSet and rotated on each failure, so
 * the server that last answered is tried first next time.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.beans.factory.InitializingBean;

/**
 * <p>
 * RegisterMessageHandler . This used to register this client to server.
 * 
 */
public class RegistrMessageGenerator extends OrderedMessageHandler implements
        RefreshableConfigAware, InitializingBean {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(RegistrMessageGenerator.class);

    private RefreshableConfig config;

    /**
     * Built once by afterPropertiesSet and reordered in place by onDatarelayMessage; its head is
     * the address being tried.
     */
    private List<String> remoteList;

    public RegistrMessageGenerator() {
        registerEventType(ClientMessageTypes.CMT_REGISTER);
    }

    @Override
    public int onDatarelayMessage(DrMessage message) {
        if (logger.isDebugEnable()) {
            logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ").append(
                    "The MessageType is '").append(message.getMessageType()).append("'").toString());
        }

        Result result = null;

        RegistrePayload requestPayload = new RegistrePayload();
        RegistrePayload replyPayload = null;

        Queue<String> accessQueue = null;
        // Each outer pass copies the current list order into a fresh queue. A still-registering
        // reply breaks the inner loop with the queue non-empty, which starts another pass with the
        // new ids. A pass that runs through every address leaves the queue empty and ends in
        // SCHEDULE, and an empty list goes straight to SCHEDULE.
        do {
            accessQueue = new ConcurrentLinkedQueue<String>(remoteList);
            while (!accessQueue.isEmpty()) {
                String remoteAddress = accessQueue.peek();
                // Called on every attempt so that the payload carries any ids stored by an earlier
                // still-registering reply.
                preparePayLoad(requestPayload);
                GenericEvent event = new GenericEvent("REGISTER", requestPayload);
                event.setMode(1);
                try {
                    DatarelayStub stub = new DatarelayStub(remoteAddress);
                    result = stub.postEvent(event);
                    // A failure drops the head of both the queue and the list and moves it to the
                    // end of the list. With [A, B, C], A failing leaves the queue as [B, C] and
                    // the list as [B, C, A], so if B then succeeds, B is tried first on the next
                    // message.
                    if (0 != result.getCode()) {
                        accessQueue.poll();
                        String currentUrl = remoteList.remove(0);
                        remoteList.add(currentUrl);
                        continue;
                    }

                    replyPayload = (RegistrePayload) result.getPayload();
                    // status 1: still registering, retry with the ids assigned by the server
                    if (replyPayload.getStatus() == RegistrePayload.REGISTRING) {
                        String drcId = replyPayload.getDrcId();
                        String groupId = replyPayload.getGroupId();

                        if (logger.isInfoEnable()) {
                            logger.info(new StringBuffer().append(
                                    " Current Status is Registring... ").append(
                                    StringUtil.toString(replyPayload)).toString());
                        }
                        // Stored here so that preparePayLoad sends them on the next pass.
                        config.setProperty("local.id", new String[] {drcId});
                        config.setProperty("group.id", new String[] {groupId});

                        break;
                    }
                    // status 2: registered
                    else if (replyPayload.getStatus() == RegistrePayload.REGISTRINGED) {
                        if (logger.isInfoEnable()) {
                            logger.info(" Register Operation succeeded , "
                                    + "The DatarelayClient is ready to work ! ");
                        }
                        return CONTINUE;
                    }
                    else {
                        // Any other status is handled like a failed post, and this server moves to
                        // the back.
                        accessQueue.poll();
                        String currentUrl = remoteList.remove(0);
                        remoteList.add(currentUrl);
                    }

                }
                catch (Exception e) {
                    logger.error("#exception#", e);
                    // An exception rotates the address in the same way as a failed post.
                    accessQueue.poll();
                    String currentUrl = remoteList.remove(0);
                    remoteList.add(currentUrl);
                }
            }

        } while (!accessQueue.isEmpty());

        if (logger.isWarnEnable()) {
            logger.warn(" Registre Operator is SCHEDULED! ");
        }
        return SCHEDULE;
    }

    /**
     * Copies remote.address into a mutable LinkedList so it can be rotated; the property must be
     * set, because the loop dereferences the array.
     */
    protected List<String> getRemoteAddress() {
        String[] urls = config.getProperty("remote.address");
        List<String> remoteUrl = new LinkedList<String>();
        for (String url : urls) {
            remoteUrl.add(url);
        }
        return remoteUrl;
    }

    protected void preparePayLoad(RegistrePayload payload) {

        payload.setDrcId(config.getSingleProperty("local.id"));
        payload.setGroupId(config.getSingleProperty("group.id"));
        payload.setNoticeUrl(config.getSingleProperty("local.address"));
    }

    @Override
    public void setRefreshableConfig(RefreshableConfig config) {
        this.config = config;

    }

    @Override
    public void afterPropertiesSet() {
        remoteList = getRemoteAddress();
    }

}
