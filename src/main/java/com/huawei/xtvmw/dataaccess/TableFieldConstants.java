package com.huawei.xtvmw.dataaccess;

/**
 * 表字段常量类
 */
public class TableFieldConstants {

    //t_desktop表字段
	/**
	 * 桌面ID字段
	 */
    public static final String DESKTOP_ID = "desktopid";
    
    /**
     * 桌面名称字段
     */
    public static final String DESKTOP_NAME = "desktopname";
    
    /**
     * 屏数量字段
     */
    public static final String DESKTOP_SCREENNUM = "screennum";
    
    /**
     * Logo地址字段
     */
    public static final String DESKTOP_LOGOURL = "logourl";
    
    /**
     * 桌面描述字段
     */
    public static final String DESKTOP_DESC = "description";
    
    /**
     * 热点屏ID字段
     */
    public static final String DESKTOP_HOTSCREENID = "hotscreenid";
    
    /**
     * 桌面状态字段
     */
    public static final String DESKTOP_STATUS = "status";
    
    /**
     * 桌面数据更新时间字段
     */
    public static final String DESKTOP_UPDATETIME = "updatetime";
    
    /**
     * SP标识字段
     */
    public static final String DESKTOP_SPID = "spid";

    /**
     * 所属区域字段
     */
    public static final String DESKTOP_AREAID = "areaid";
    
    /**
     *  所属用户组字段
     */
    public static final String DESKTOP_GROUPID = "groupid";
    
    /**
     * 互动电视终端类型字段
     */
    public static final String DESKTOP_TERMINALTYPE = "terminaltype";
    
    
    //t_screen表字段
    /**
     * 屏ID字段
     */
    public static final String SCREEN_ID = "screenid";

    /**
     * 屏编号字段
     */
    public static final String SCREEN_NO = "screenno";
    
    /**
     * 屏名称字段
     */
    public static final String SCREEN_NAME = "screenname";
    
    /**
     * 屏标签字段
     */
    public static final String SCREEN_TAG = "screentag";
    
    /**
     * 屏描述字段
     */
    public static final String SCREEN_DESC = "description";
    
    /**
     * 关联桌面字段
     */
    public static final String SCREEN_RELATEDDESKTOPID = "relateddesktopid";

    /**
     * 包含座位数字段
     */
    public static final String SCREEN_SEATNUM = "seatnum";
    
    /**
     * Logo地址字段
     */
    public static final String SCREEN_LOGOURL = "logourl";
    
    /**
     * 热点座位ID字段
     */
    public static final String SCREEN_HOTSEATID = "hotseatid";
    
    /**
     * 屏数据更新时间字段
     */
    public static final String SCREEN_UPDATETIME = "updatetime";

    
    //t_seat表字段
    /**
     * 座位ID字段
     */
    public static final String SEAT_ID = "seatid";
    
    /**
     * 座位编号字段
     */
    public static final String SEAT_NO = "seatno";
    
    /**
     * 座位名称字段
     */
    public static final String SEAT_NAME = "seatname";
    
    /**
     * 所属屏字段
     */
    public static final String SEAT_RELATEDSCREENID = "relatedscreenid";
    
    /**
     * 链接类型字段
     */
    public static final String SEAT_TYPE = "seattype";
    
    /**
     * 跳转目标类型字段
     */
    public static final String SEAT_JUMPURLMODELID = "jumpurlmodelid";
   
    /**
     * 关联内容字段
     */
    public static final String SEAT_RELATEDCONTENT = "relatedcontent";
    
    /**
     * Logo地址字段
     */
    public static final String SEAT_LOGOURL = "logourl";
    
    /**
     *  海报地址字段
     */
    public static final String SEAT_POSTERURL = "posterurl";
    
    /**
     * 座位描述字段
     */
    public static final String SEAT_DESC = "description";
    
    /**
     * 跳转目标URL地址字段
     */
    public static final String SEAT_JUMPURL = "jumpurl";
}
