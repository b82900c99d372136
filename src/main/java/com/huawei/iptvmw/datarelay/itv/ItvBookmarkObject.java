/*
 * Carries a batch of bookmark records on top of the message slots from ItvAbstractObject. Each
 * record has content and sub-item ids, start, end and update times, and its own ItvOperation.
 * Because the constructor is private, objects come only from getInstance or cloneObject. toString
 * writes the inherited text and then the lines of each Bookmark, and cloneObject makes a shallow
 * copy that shares the array and the message lists.
 */
package com.huawei.iptvmw.datarelay.itv;

import java.io.Serializable;
import java.util.Arrays;

public class ItvBookmarkObject extends ItvAbstractObject {

    private static final long serialVersionUID = 1482308522662124653L;

    /**
     * bookmarks
     */
    private Bookmark[] bookmarks;

    // 禁止普通方法创建本对象
    private ItvBookmarkObject() {

    }

    /**
     * Plain factory over the private constructor; each call returns a new empty object whose
     * bookmarks array is null until setBookmarks.
     */
    public static ItvBookmarkObject getInstance() {
        return new ItvBookmarkObject();
    }

    public Bookmark[] getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(Bookmark[] bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // ItvAbstractObject does not override toString, so super.toString() here yields Object's
        // class-name@hash text.
        sb.append(super.toString()).append("\r\n");
        // Arrays.toString prints null for a null array; otherwise it wraps each element's toString
        // output in brackets, separated by ", ", so each Bookmark's CRLF-terminated lines appear
        // inside the list.
        sb.append("bookmarks=").append(Arrays.toString(bookmarks)).append("\r\n");
        return sb.toString();
    }

    /**
     * One bookmark entry; all time fields are plain strings with no parsing or format check in
     * this class.
     */
    public static class Bookmark implements Serializable {
        private static final long serialVersionUID = 2015867809635898372L;

        /**
         * 主集id
         */
        private String contentId;

        /**
         * 更新时间
         */
        private String updateTime;

        /**
         * 子集id
         */
        private String superVodId = "-1";

        /**
         * 操作
         */
        private ItvOperation operate;

        /**
         * 开始时间
         */
        private String beginTime;

        /**
         * 结束时间
         */
        private String endTime;

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * superVodId starts as "-1" rather than null, so a bookmark never given one still reports
         * "-1" here and in toString.
         */
        public String getSuperVodId() {
            return superVodId;
        }

        public void setSuperVodId(String superVodId) {
            this.superVodId = superVodId;
        }

        public ItvOperation getOperate() {
            return operate;
        }

        public void setOperate(ItvOperation operate) {
            this.operate = operate;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("operate=").append(operate).append("\r\n");
            sb.append("contentId=").append(contentId).append("\r\n");
            sb.append("superVodId=").append(superVodId).append("\r\n");
            sb.append("beginTime=").append(beginTime).append("\r\n");
            sb.append("endTime=").append(endTime).append("\r\n");
            sb.append("updateTime=").append(updateTime).append("\r\n");
            return sb.toString();
        }


    }

    /**
     * The class can call its own private constructor here. The copy receives the same bookmarks
     * array and message references, so editing a Bookmark through either object changes both.
     */
    @Override
    public ItvObject cloneObject() {
        ItvBookmarkObject object = new ItvBookmarkObject();
        object.setBookmarks(bookmarks);
        object.setFamilyMsg(this.getFamilyMsg());
        object.setFriendMsgs(this.getFriendMsgs());
        object.setTargetMsgs(this.getTargetMsgs());
        return object;
    }

}
