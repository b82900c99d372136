/*
 * Defines string constants that name the ITV message types: two interaction kinds, two dispatch
 * kinds, and eight kinds for bookmarks, sitcom bookmarks, favorites, recommendations, presents,
 * timed reminders, friends and accounts. Each value begins with itv_.
 */
package com.huawei.iptvmw.datarelay.itv;

/**
 * Only static constants live here, so they are read as ItvMessageType.NAME without an instance;
 * being Strings, they compare by value with equals.
 */
public class ItvMessageType {

    /**
     * AC自交互消息类型
     */
    public static final String SELF_MUTUAL_TYPE = "itv_self_mutual_msg";

    /**
     * AC与好友交互消息类型
     */
    public static final String FRIEND_MUTUAL_TYPE = "itv_friend_mutual_msg";
    
    /**
     * ITV内部分发消息类型
     */
    public static final String ITV_DISPATCH = "itv_inner_dispatch";

    /**
     * SC分发消息类型
     */
    public static final String SC_DISPATCH = "itv_dispatch";

    /**
     * 书签
     */
    public static final String BOOKMARK = "itv_bookmark";

    /**
     * 剧集书签
     */
    public static final String SITCOMBOOKMARK = "itv_sitcombookmark";

    /**
     * 电子收藏
     */
    public static final String FAVORITE = "itv_favorite";

    /**
     * 内容推荐
     */
    public static final String RECOMMEND = "itv_recommend";

    /**
     * 赠送
     */
    public static final String PRESENT = "itv_present";

    /**
     * 定时提醒
     */
    public static final String TIMED_REMINDER = "itv_timed_reminder";

    /**
     * 加好友
     */
    public static final String FRIEND = "itv_friend";

    /**
     * 账号操作
     */
    public static final String ACCOUNT = "itv_account";

}
