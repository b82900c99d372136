/*
 * Fans a multiscreen payload out to data relay nodes as multiscreen_inner_dispatch messages
 * through the injected multicaster. onDatarelayMessage first fills in the source terminal. It then
 * either sends the unchanged payload to every explicit target address, or looks up positions
 * through the subclass hooks and sends a per-user clone to each matching position's EPG host.
 * Subclasses supply getUserPosition and getSelfPosition, and the multicaster must be set before
 * messages arrive.
 */
package com.huawei.iptvmw.datarelay.multiscreen;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.userpos.UserPosition;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractMutualHandler extends OrderedMessageHandler implements DrMessageMulticasterAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SelfMutualHandler.class);

    private DrMessageMulticaster multicaster;

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster)
    {
        this.multicaster = messageMulticaster;
    }

    public int onDatarelayMessage(DrMessage message)
    {

        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Handling [MultiScreenMessage] ").append("The MessageType is '")
                    .append(message.getMessageType()).append("'").toString());
        }
        PreservableEvent event = message.getEvent();
        MutliScreenObject payload = (MutliScreenObject) event.getPayload();
        // Runs before any dispatch, so the payload and the clones that copy its terminal all carry
        // a source terminal.
        confirmSrcTerminal(payload);

        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" [MultiScreenMessage] msg is ").append(String.valueOf(payload))
                    .toString());
        }

        // 在目的IP列表存在的情况下，直接按IP下发
        if (payload.getTargets() != null && payload.getTargets().size() > 0)
        {
            // A single event wraps the original payload and is shared by every target's message;
            // targetUserIds is not applied on this path.
            GenericEvent dispatchEvent = new GenericEvent(event.getType(), event.getTopic(), payload);
            for (String addr : payload.getTargets())
            {
                String drcAddress = "http://" + addr + "/drc/DatarelayService";

                // one message per target: each is dispatched later on a pool thread
                DrMessage innerMessage = new DrMessage("multiscreen_inner_dispatch", dispatchEvent);
                innerMessage.setMode(0);
                innerMessage.setTarget(drcAddress);
                this.multicaster.fireDatarelayMessage(innerMessage);

                if (logger.isDebugEnable())
                {
                    logger.debug("positon:" + addr);
                }
            }
        }
        else
        {
            String userId = payload.getUserId();
            List<String> targetUserIds = payload.getTargetUserIds();
            Collection<UserPosition> relatedUps = new ArrayList<UserPosition>();
            // An AccountObject goes only to the user's own position; any other payload goes to
            // every position getUserPosition returns. A BatchAccountObject reports a null user ID,
            // so getUserPosition receives null, and null results add nothing.
            if (payload instanceof AccountObject)
            {
                UserPosition selfup = this.getSelfPosition(userId);
                if (selfup != null)
                    relatedUps.add(selfup);
            }
            else
            {

                Collection<UserPosition> coll = this.getUserPosition(userId);
                if (coll != null)
                    relatedUps.addAll(coll);
            }

            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append("get position from ups:").append(String.valueOf(relatedUps))
                        .toString());
            }

            for (UserPosition position : relatedUps)
            {
                // A position is skipped only when a filter exists and lacks its user ID; for
                // example, filter [u1] with positions of u1 and u2 sends only to u1's.
                if (null != targetUserIds && !targetUserIds.contains(position.getUserID()))
                {
                    continue;
                }
                // clone receives the position's user ID; uiuid is set afterwards because
                // AccountObject.clone and FavoriteObject.clone do not copy it.
                MutliScreenObject clone = payload.clone(position.getUserID());
                clone.setUiuid(payload.getUiuid());

                GenericEvent dispatchEvent = new GenericEvent(event.getType(), event.getTopic(), clone);

                String drcAddress = "http://" + position.getEpgip() + ":" + position.getEpgport()
                        + "/drc/DatarelayService";

                DrMessage innerMessage = new DrMessage("multiscreen_inner_dispatch", dispatchEvent);
                innerMessage.setMode(0);
                innerMessage.setTarget(drcAddress);
                this.multicaster.fireDatarelayMessage(innerMessage);

                if (logger.isDebugEnable())
                {
                    logger.debug("send datarelay MultiScreenMessage with userid:" + userId + "positon:" + drcAddress);
                }
            }
        }

        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Exit Handling [MultiScreenMessage] ").toString());
        }

        // CONTINUE is returned whether or not anything was sent.
        return CONTINUE;
    }

    /**
     * A null or empty collection means no message is dispatched.
     */
    protected abstract Collection<UserPosition> getUserPosition(String userid);

    /**
     * A null result means the user has no local position, which confirmSrcTerminal records as
     * terminal "0".
     */
    protected abstract UserPosition getSelfPosition(String userid);

    /**
     * Only a null terminal is filled and an existing value is kept; the lookup uses srcUserId when
     * it is set and the payload's userId otherwise.
     */
    protected void confirmSrcTerminal(MutliScreenObject payload)
    {
        if (payload.getSrcTerminal() == null)
        {
            // 判断payload是否为本地账号消息，1、根据userid查位置信息 2、如果位置信息为空，则标示远端消息
            String userId = (payload.getSrcUserId() == null ? payload.getUserId() : payload.getSrcUserId());
            UserPosition selfup = this.getSelfPosition(userId);
            if (selfup != null)
            {
                payload.setSrcTerminal(selfup.getStbtype());
            }
            else
            {
                payload.setSrcTerminal("0");
            }
        }
    }

}
