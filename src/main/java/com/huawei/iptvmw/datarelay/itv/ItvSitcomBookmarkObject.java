/*
 * Carries a batch of sitcom bookmark records on top of the message slots from ItvAbstractObject.
 * Each record holds a content id, a sub-item id and an ItvOperation. The private constructor
 * leaves getInstance and cloneObject as the only ways to create one. toString writes the inherited
 * text and then each record, and cloneObject returns a shallow copy.
 */
package com.huawei.iptvmw.datarelay.itv;

import java.io.Serializable;
import java.util.Arrays;

public class ItvSitcomBookmarkObject extends ItvAbstractObject {

    private static final long serialVersionUID = -1550463224517251010L;
    /**
     * 剧集书签列表
     */
    private SitcomBookmark[] sitcomBookmarks;

    // 禁止普通方法创建本对象
    private ItvSitcomBookmarkObject() {

    }

    /**
     * Returns a new empty object on each call; sitcomBookmarks stays null until
     * setSitcomBookmarks.
     */
    public static ItvSitcomBookmarkObject getInstance() {
        return new ItvSitcomBookmarkObject();
    }

    public SitcomBookmark[] getSitcomBookmarks() {
        return sitcomBookmarks;
    }

    public void setSitcomBookmarks(SitcomBookmark[] sitcomBookmarks) {
        this.sitcomBookmarks = sitcomBookmarks;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // This prefix is Object's class-name@hash text, since no class above this one overrides
        // toString.
        sb.append(super.toString()).append("\r\n");
        sb.append("sitcomBookmarks=").append(Arrays.toString(sitcomBookmarks)).append("\r\n");
        return sb.toString();
    }

    /**
     * Unlike Bookmark, superVodId has no default here, so an unset one reads and prints as null.
     */
    public static class SitcomBookmark implements Serializable {
        private static final long serialVersionUID = 7319210505330220854L;

        /**
         * 包ID
         */
        private String contentId;

        /**
         * 子集ID
         */
        private String superVodId;

        /**
         * 操作
         */
        private ItvOperation operate;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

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
            return sb.toString();
        }
    }

    /**
     * The copy refers to the same sitcomBookmarks array and message references, so changes to a
     * shared element show in both objects.
     */
    @Override
    public ItvObject cloneObject() {
        ItvSitcomBookmarkObject object = new ItvSitcomBookmarkObject();
        object.setFamilyMsg(this.getFamilyMsg());
        object.setFriendMsgs(this.getFriendMsgs());
        object.setSitcomBookmarks(sitcomBookmarks);
        object.setTargetMsgs(this.getTargetMsgs());
        return object;
    }

}
