/*
 * Resolves the recipients of itv_friend_mutual_msg messages. It looks up the ITV positions of
 * every friend user listed in the payload and concatenates them into one list. ItvAbstractHandler
 * then sends one copy to each position in that list.
 */
package com.huawei.iptvmw.datarelay.itv.handler;

import com.huawei.iptvmw.datarelay.itv.ItvObject;
import com.huawei.iptvmw.datarelay.itv.ItvObject.ItvMsgInfo;
import com.huawei.xtvmw.commons.userpos.PosService;
import com.huawei.xtvmw.commons.userpos.UserPosition;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 多屏互动好友处理类。
 * 
 */
public class ItvFriendHandler extends ItvAbstractHandler
{
    /**
     * Must be injected through setPosService before messages arrive; getRelatedPositions calls it
     * once per listed friend.
     */
    private PosService posService = null;

    public ItvFriendHandler()
    {
        this.registerEventType("itv_friend_mutual_msg");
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
        List<ItvMsgInfo> targetList = payload.getFriendMsgs();
        List<UserPosition> relatedPositions = new ArrayList<UserPosition>();
        // Friends whose lookup returns null or an empty list are skipped; a friend listed twice
        // contributes its positions twice, so those positions get duplicate copies.
        for (ItvMsgInfo info : targetList)
        {
            List<UserPosition> positions = this.posService.getUserPos4ITV(info.getUserId());
            if (!CollectionUtils.isEmpty(positions))
            {
                relatedPositions.addAll(positions);
            }
        }
        // May be empty, in which case the base handler dispatches nothing.
        return relatedPositions;
    }
}
