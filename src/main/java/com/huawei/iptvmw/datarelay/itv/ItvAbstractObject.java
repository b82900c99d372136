/*
 * Holds the message slots shared by the ITV payload classes: one family message plus friend and
 * target message lists, behind the overridden ItvObject accessors. The subclasses' cloneObject
 * methods read them back through these getters.
 */
package com.huawei.iptvmw.datarelay.itv;

import java.util.List;

public abstract class ItvAbstractObject implements ItvObject {
    private static final long serialVersionUID = 1L;

    /**
     * family msg
     */
    private ItvObject.ItvMsgInfo famliyMsg;

    /**
     * friend msg
     */
    private List<ItvObject.ItvMsgInfo> itvFriendMsgs;

    /**
     * target msg
     */
    private List<ItvObject.ItvMsgInfo> targetMsgs;

    @Override
    public ItvMsgInfo getFamilyMsg() {
        return famliyMsg;
    }

    @Override
    public void setFamilyMsg(ItvMsgInfo itvFamilyMsg) {
        this.famliyMsg = itvFamilyMsg;
    }

    @Override
    public List<ItvMsgInfo> getFriendMsgs() {
        return itvFriendMsgs;
    }

    /**
     * The list is kept as the same reference the caller passed, not a copy, so later changes to it
     * show through getFriendMsgs.
     */
    @Override
    public void setFriendMsgs(List<ItvMsgInfo> itvFriendMsgs) {
        this.itvFriendMsgs = itvFriendMsgs;
    }

    @Override
    public List<ItvMsgInfo> getTargetMsgs() {
        return targetMsgs;
    }

    @Override
    public void setTargetMsgs(List<ItvMsgInfo> targetMsgs) {
        this.targetMsgs = targetMsgs;
    }

}
