/*
 * Carries a batch of timed reminder records on top of the message slots from ItvAbstractObject.
 * Each record names a program by content id, channel id, program name and start time. It also
 * holds a user id, two int flags for TVMS and short-message reminders, and an ItvOperation. The
 * class keeps the implicit public constructor. toString writes the inherited text plus each
 * record, and cloneObject returns a shallow copy that shares the record array.
 */
package com.huawei.iptvmw.datarelay.itv;

import java.io.Serializable;
import java.util.Arrays;

public class ItvTimedReminderObject extends ItvAbstractObject {

    private static final long serialVersionUID = 2476857027134985076L;
    /**
     * 定时提醒列表
     */
    private TimedReminder[] timedReminders;

    public TimedReminder[] getTimedReminders() {
        return timedReminders;
    }

    public void setTimedReminders(TimedReminder[] timedReminders) {
        this.timedReminders = timedReminders;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With no toString override in ItvAbstractObject, this prefix is Object's class-name@hash
        // form.
        sb.append(super.toString()).append("\r\n");
        // Arrays.toString gives null for a null array; otherwise it gives each reminder's text
        // between brackets, separated by ", ".
        sb.append("timedReminders=").append(Arrays.toString(timedReminders)).append("\r\n");
        return sb.toString();
    }

    /**
     * One reminder record; programStartTime is a plain string with no parsing, and the two flags
     * are primitive ints that read 0 until set.
     */
    public static class TimedReminder implements Serializable {

        private static final long serialVersionUID = 8442409771113725850L;

        /**
         * 操作
         */
        private ItvOperation operate;

        /**
         * 内容ID
         */
        private String contentId;

        /**
         * 节目名称
         */
        private String programName;

        /**
         * 频道ID
         */
        private String channelId;

        /**
         * 节目单开始时间
         */
        private String programStartTime;

        /**
         * 用户id
         */
        private String userId;

        /**
         * TVMS提醒标志
         */
        private int tvmsFlag;

        /**
         * 短信提醒标志
         */
        private int shortMessageFlag;

        public ItvOperation getOperate() {
            return operate;
        }

        public void setOperate(ItvOperation operate) {
            this.operate = operate;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getProgramName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getProgramStartTime() {
            return programStartTime;
        }

        public void setProgramStartTime(String programStartTime) {
            this.programStartTime = programStartTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getTvmsFlag() {
            return tvmsFlag;
        }

        /**
         * Any int is stored as given; this class does not check it against a set of allowed
         * values.
         */
        public void setTvmsFlag(int tvmsFlag) {
            this.tvmsFlag = tvmsFlag;
        }

        public int getShortMessageFlag() {
            return shortMessageFlag;
        }

        public void setShortMessageFlag(int shortMessageFlag) {
            this.shortMessageFlag = shortMessageFlag;
        }

        /**
         * userId is held by the record but is not written here; the output lists operate,
         * contentId, channelId, programStartTime, programName and the two flags as name=value
         * lines ending in CRLF.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("operate=").append(operate).append("\r\n");
            sb.append("contentId=").append(contentId).append("\r\n");
            sb.append("channelId=").append(channelId).append("\r\n");
            sb.append("programStartTime=").append(programStartTime).append("\r\n");
            sb.append("programName=").append(programName).append("\r\n");
            sb.append("shortMessageFlag=").append(shortMessageFlag).append("\r\n");
            sb.append("tvmsFlag=").append(tvmsFlag).append("\r\n");
            return sb.toString();
        }

    }

    /**
     * The copy receives the same timedReminders array and the same family, friend and target
     * message references, so nothing below the top-level object is duplicated.
     */
    @Override
    public ItvObject cloneObject() {
        ItvTimedReminderObject object = new ItvTimedReminderObject();
        object.setFamilyMsg(this.getFamilyMsg());
        object.setFriendMsgs(this.getFriendMsgs());
        object.setTargetMsgs(this.getTargetMsgs());
        object.setTimedReminders(timedReminders);
        return object;
    }

}
