package com.huawei.iptvmw.datarelay.multiscreen;

import com.huawei.xtvmw.commons.userpos.PosService;
import com.huawei.xtvmw.commons.userpos.UserPosition;

import java.util.Collection;

/**
 * Handles self_mutual_msg: the multi-screen message goes to the positions of the users related to
 * its user (an account message only to the user's own position), found through the user position
 * service.
 */
public class SelfMutualHandler extends AbstractMutualHandler
{
    private PosService posService = null;

    public SelfMutualHandler()
    {
        this.registerEventType("self_mutual_msg");
        this.setOrder(0);
    }

    public void setPosService(PosService posService)
    {
        this.posService = posService;
    }

    @Override
    protected Collection<UserPosition> getUserPosition(String userid)
    {
        return posService.getRelatedUps(userid);
    }

    @Override
    protected UserPosition getSelfPosition(String userid)
    {
        return posService.getUserPos(userid);
    }
}
