/*
 * Resolves the recipients of itv_self_mutual_msg messages from the user and session in the
 * payload's family message. Without a session ID, every ITV position of that user is returned.
 * With one, PosService.getUserOthPos4ITV is queried with both IDs. ItvAbstractHandler then sends
 * one copy to each position returned.
 */
package com.huawei.iptvmw.datarelay.itv.handler;

import com.huawei.iptvmw.datarelay.itv.ItvObject;
import com.huawei.iptvmw.datarelay.itv.ItvObject.ItvMsgInfo;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.userpos.PosService;
import com.huawei.xtvmw.commons.userpos.UserPosition;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.List;

public class ItvFamilyHandler extends ItvAbstractHandler
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ItvFamilyHandler.class);

    /**
     * Must be injected through setPosService before messages arrive, since getRelatedPositions
     * calls it without a null check.
     */
    private PosService posService = null;

    public ItvFamilyHandler()
    {
        this.registerEventType("itv_self_mutual_msg");
        this.setOrder(0);
    }

    public void setPosService(PosService posService)
    {
        this.posService = posService;
    }

    public List<UserPosition> getRelatedPositions(DrMessage message)
    {
        PreservableEvent event = message.getEvent();
        ItvObject payload = (ItvObject) event.getPayload();
        ItvMsgInfo srcInfo = payload.getFamilyMsg();

        String userId = srcInfo.getUserId();
        String sessionId = srcInfo.getSessionId();

        if (logger.isDebugEnable())
        {
            logger.debug("ItvFamilyHandler.getRelatedPositions(userid=" + userId + ",sessionId=" + sessionId);
        }

        // Only null selects the user-only lookup; an empty session string still counts as a
        // session and takes the second branch.
        if (null == sessionId)
        {
            return posService.getUserPos4ITV(userId);
        }
        else
        {
            return posService.getUserOthPos4ITV(userId, sessionId);
        }
    }
}
