package com.huawei.xtvmw.dataaccess;

/**
 * 数据访问层静态变量或常量
 */
public class DAContants {
	
	/**
	 * 业务类型：照相
	 */
	public static final String BUSINESSFLAG_YES = "1";
	
	/**
	 * 业务类型：非照相
	 */
	public static final String BUSINESSFLAG_NO = "0";
	
	/**
	 * 表示推荐视图刷新速度，快速
	 */
	public static final int FAST = 500;
	
	/**
	 * 表示推荐视图刷新速度，正常
	 */
	public static final int NORMAL = 200;
	
	/**
	 * 表示推荐视图刷新速度，缓慢
	 */
	public static final int SLOW = 10;
	
	/**
	 * tvod节目创建状态：创建中
	 */
	public static final int TVOD_PROGRAM_INIT = 0;
	
	/**
	 * tvod节目创建状态：创建成功
	 */
	public static final int TVOD_PROGRAM_SUCCESS = 1;
	
	/**
	 * tvod节目创建状态：创建失败
	 */
	public static final int TVOD_PROGRAM_FAIL = 2;
	
	/**
	 * 24小时时间格式
	 */
	public static final String DATE_FORMAT_24 = "yyyyMMddHHmmss";
	
	/**
	 * 12小时时间格式
	 */
	public static final String DATE_FORMAT_12 = "yyyyMMddhhmmss";
	
	/**
     * 节目是否属于该包月产品（ 用此变量控制包月产品不能订购一个频道里的两个连续剧）
     */
    public static final int ASSUBVOD_YES = 1; //节目属于包月产品
    
    /**
     * 节目是否属于该包月产品（ 用此变量控制包月产品不能订购一个频道里的两个连续剧）
     */
    public static final int ASSUBVOD_NO = 0; //节目不属于包月产品
    
    /**
     * 超级点播
     */
    public static final int SUPER_VOD = 1;
    
    /**
     * 错误的EPGID
     */
    public static final int ERROR_EPG_ID = -1;
    
    /**
     * 入库状态已入库
     */
    public static final int INGESTSTATUS_YES = 3;
    
    /**
     * 点播类型：超级vod
     */
    public static final int VODTYPE_SUPER = 1;
    
    /**
	 * EPGPUBLISHINFO的回收站中点播对象的发布速度高
	 */
	public static final int EPGPUBLISHINFO_RECYCLESPEED_HIGH = 1;
	
	/**
	 * EPGPUBLISHINFO的回收站中点播对象的发布速度中
	 */
	public static final int EPGPUBLISHINFO_RECYCLESPEED_MODERATE = 2;
}
