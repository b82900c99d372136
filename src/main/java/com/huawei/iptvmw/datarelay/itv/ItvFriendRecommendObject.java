/*
 * Carries a batch of friend recommendation records on top of the message slots from
 * ItvAbstractObject. Each record names a content id, the sending and receiving user ids, a message
 * text, an operation time and an ItvOperation. Unlike the bookmark payloads, this class keeps the
 * implicit public constructor, so callers create it with new. toString writes the inherited text
 * followed by the lines of each record, and cloneObject yields a shallow copy.
 */
package com.huawei.iptvmw.datarelay.itv;

import java.io.Serializable;
import java.util.Arrays;

public class ItvFriendRecommendObject extends ItvAbstractObject {

    private static final long serialVersionUID = 5203041947214485315L;
    /**
     * friend recommends
     */
    private FriendRecommend[] friendRecommends;

    public FriendRecommend[] getFriendRecommends() {
        return friendRecommends;
    }

    public void setFriendRecommends(FriendRecommend[] friendRecommends) {
        this.friendRecommends = friendRecommends;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Since ItvAbstractObject has no toString of its own, this prefix is Object's
        // class-name@hash form, followed by a CRLF.
        sb.append(super.toString()).append("\r\n");
        // A null friendRecommends array prints as null; otherwise each element's toString output
        // appears between brackets, separated by ", ".
        sb.append("friendRecommends=").append(Arrays.toString(friendRecommends)).append("\r\n");
        return sb.toString();
    }

    /**
     * One recommendation record; operateTime is kept as an unparsed string, and every field starts
     * null until its setter runs.
     */
    public static class FriendRecommend implements Serializable {

        private static final long serialVersionUID = -5287831251523284332L;

        /**
         * content id
         */
        private String contentId;

        /**
         * operate
         */
        private ItvOperation operate;

        /**
         * 消息发送方userId
         */
        private String userId;

        /**
         * 消息接收方userId
         */
        private String firendUserId;

        /**
         * 消息
         */
        private String message;

        /**
         * 操作时间
         */
        private String operateTime;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public ItvOperation getOperate() {
            return operate;
        }

        public void setOperate(ItvOperation operate) {
            this.operate = operate;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFirendUserId() {
            return firendUserId;
        }

        public void setFirendUserId(String firendUserId) {
            this.firendUserId = firendUserId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        @Override
        public String toString() {
            // Fields are written in this order, not in declaration order, each as name=value plus
            // CRLF; null fields print as null.
            StringBuilder sb = new StringBuilder();
            sb.append("userId=").append(userId).append("\r\n");
            sb.append("contentId=").append(contentId).append("\r\n");
            sb.append("operateTime=").append(operateTime).append("\r\n");
            sb.append("operate=").append(operate).append("\r\n");
            sb.append("firendUserId=").append(firendUserId).append("\r\n");
            sb.append("message=").append(message).append("\r\n");
            return sb.toString();
        }

    }

    /**
     * The copy shares the friendRecommends array and the family, friend and target message
     * references with this object rather than duplicating them.
     */
    @Override
    public ItvObject cloneObject() {
        ItvFriendRecommendObject object = new ItvFriendRecommendObject();
        object.setFamilyMsg(this.getFamilyMsg());
        object.setFriendMsgs(this.getFriendMsgs());
        object.setFriendRecommends(friendRecommends);
        object.setTargetMsgs(this.getTargetMsgs());
        return object;
    }

}
