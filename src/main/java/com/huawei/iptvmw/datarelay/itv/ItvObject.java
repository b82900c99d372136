package com.huawei.iptvmw.datarelay.itv;

import java.io.Serializable;
import java.util.List;

/**
 * ITV data carried between EPG nodes: the family (source) message, the friends to notify and the
 * targets a copy is sent to.
 */
public interface ItvObject extends Serializable {

    ItvMsgInfo getFamilyMsg();

    void setFamilyMsg(ItvMsgInfo familyMsg);

    List<ItvMsgInfo> getFriendMsgs();

    void setFriendMsgs(List<ItvMsgInfo> friendMsgs);

    List<ItvMsgInfo> getTargetMsgs();

    void setTargetMsgs(List<ItvMsgInfo> targetMsgs);

    /**
     * Copy sent to each target; the handlers give it its own target list.
     */
    ItvObject cloneObject();

    /**
     * Source or target of a message.
     */
    public static class ItvMsgInfo implements Serializable {
        private static final long serialVersionUID = 3470256189442017398L;

        private String userId;

        private String sessionId;

        /**
         * Arguments are userId first, then sessionId.
         */
        public ItvMsgInfo(String userId, String sessionId) {
            this.userId = userId;
            this.sessionId = sessionId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
