/*
 * Carries a user id and the ITV operation applied to that account; the constructor sets both, and
 * the setters can replace either later.
 */
package com.huawei.iptvmw.datarelay.itv;

import com.huawei.xtvmw.commons.util.StringUtil;

public class ItvAccountObject extends ItvAbstractObject {

    private static final long serialVersionUID = 478228280481000861L;

    /**
     * userId
     */
    private String userId;

    /**
     * operate
     */
    private ItvOperation operate;

    public ItvAccountObject(String userId, ItvOperation operate) {
        this.userId = userId;
        this.operate = operate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ItvOperation getOperate() {
        return operate;
    }

    public void setOperate(ItvOperation operate) {
        this.operate = operate;
    }

    @Override
    public String toString() {
        return StringUtil.toString(this);
    }

    /**
     * The copy holds only userId and operate; the inherited family, friend and target message
     * slots stay null in it.
     */
    @Override
    public ItvObject cloneObject() {
        return new ItvAccountObject(userId, operate);
    }

}
