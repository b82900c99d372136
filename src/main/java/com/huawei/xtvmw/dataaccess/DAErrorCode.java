/*
 * Holds the data-access error codes as four-digit, zero-padded decimal strings, numbered upward
 * from 0001. Each code names the kind of record or lookup that failed, and most name a failed
 * conversion of database data into objects.
 */
package com.huawei.xtvmw.dataaccess;

/**
 * The codes are Strings, so compare them with equals; since every value is four digits wide, text
 * order matches number order, for example "0009" before "0010".
 */
public class DAErrorCode {
	/**
	 * 分类信息转换异常
	 */
    public static final String CATEGORY_CONVERTER_ERROR = "0001";
    
    /**
     * 频道转换异常
     */
    public static final String CHANNEL_CONVERTER_ERROR = "0002";
    
    /**
     * 节目表转换异常
     */
    public static final String PLAYBILL_CONVERTER_ERROR = "0003";
    
    /**
     * 点播类信息转换异常
     */
    public static final String VOD_CONVERTER_ERROR = "0004";
    
    /**
     * 用户信息转换异常
     */
    public static final String USER_CONVERTER_ERROR = "0005";
    
    /**
     * 增值服务转换异常
     */
    public static final String VAS_CONVERTER_ERROR = "0006";
    
    /**
     * 公告系统转换异常
     */
    public static final String ADTEXT_CONVERTER_ERROR = "0007";
    
    /**
     * EPG异常
     */
    public static final String EPG_CONVERTER_ERROR = "0008";
    
    /**
     * 试卷相关信息转换异常
     */
    public static final String EXAMPAPER_CONVERTER_ERROR = "0009";
    
    /**
     * 产品转换异常
     */
    public static final String PRODUCT_CONVERTER_ERROR = "0010";
    
    /**
     * BOSS转换异常
     */
    public static final String BOSS_CONVERTER_ERROR = "0011";
    
    /**
     * EPG公共信息参数转换异常
     */
    public static final String EPGPARAM_CONVERTER_ERROR = "0012";
    
    /**
     * 公告信息转换异常
     */
    public static final String BULLETIN_CONVERTER_ERROR = "0013";
    
    /**
     * 服务入口转换异常
     */
    public static final String SERVICEENTRY_CONVERTER_ERROR = "0014";
    
    /**
     * 演职员信息转换异常
     */
    public static final String CAST_CONVERTER_ERROR = "0015";
    
    /**
     * 试卷问题相关信息转换异常
     */
    public static final String EXAMQUESTION_CONVERTER_ERROR = "0016";
    
    /**
     * 地域转换异常
     */
    public static final String AREA_CONVERTER_ERROR = "0017";
    
    /**
     * EPG模板转换异常
     */
    public static final String EPGTEMPLATE_CONVERTER_ERROR = "0018";

    
    /**
     * SP转换异常
     */
    public static final String SP_CONVERTER_ERROR = "0019";
    
    /**
     * 首页模板变量转换异常
     */
    public static final String FIRSTPAGEPARAM_CONVERTER_ERROR = "0020";
    
    /**
     * 专家答疑相关问题转换异常
     */
    public static final String EXPERTANSWERQUESTION_CONVERTER_ERROR = "0021";
    
    /**
     * IRDETO相关参数转换异常
     */
    public static final String IRDETOCAPARAMS_CONVERTER_ERROR = "0022";
    
    /**
     * 专题转换异常
     */
    public static final String THEME_CONVERTER_ERROR = "0023";
    
    /**
     * 分级转换异常
     */
    public static final String RATING_CONVERTER_ERROR = "0024";
    
    /**
     * 系统参数转换异常
     */
    public static final String SYSTEMPARAM_CONVERTER_ERROR = "0025";
    
    /**
     * 预告配音乐转换错误
     */
    public static final String TRAILERBGMUSIC_CONVERTER_ERROR = "0026";
    
    /**
     * 试卷评判标准转换错误
     */
    public static final String EXAMCRITERION_CONVERTER_ERROR = "0027";
    
    /**
     * EDS转换错误
     */
    public static final String EDS_CONVERTER_ERROR = "0028";
    
    /**
     * 没有数据
     */
    public static final String NO_DATA = "0029";
    
    /**
     * 机顶盒转换错误
     */
    public static final  String STB_CONVERTER_ERROR = "0029";
    
    /**
     * 内容转换错误
     */
    public static final String CONTENT_CONVERTER_ERROR = "0030";
    
    /**
     * PPPOESPECIALINFO转化错误
     */
    public static final String PPPOESPECIAL_CONVERTER_ERROR = "0031";
    
    /**
     * ACSINFO转化错误
     */
    public static final String ACSINFO_CONVERTER_ERROR = "0032";
    
    /**
     * Service转换错误
     */
    public static final String SERVICE_CONVERTER_ERROR = "0033";
    
    /**
     * MONTHINFO转化错误
     */
    public static final String MONTHINFO_CONVERTER_ERROR = "0034";
    
    /**
     * 内容类型错误
     */
    public static final String CONTENTTYPE_ERROR = "0035";
    
    /**
     * 生成的SearchSql错误
     */
    public static final String BUILD_SEARCHSQL_ERROR = "0036";
    
    /**
     * PPV转化错误
     */
    public static final String PPVINFO_CONVERTER_ERROR = "0037";
    
    /**
     * 账单转换错误
     */
    public static final String BILL_CONVERTER_ERROR = "0038";
    
    
    /**
     * 观看历史转换错误
     */
    public static final String HISTORY_CONVERTER_ERROR = "0039";
    
    /**
     * 我的订购转换错误
     */
    public static final String ORDER_CONVERTER_ERROR = "0040";
    
    /**
     * 书签转换错误
     */
    public static final String BOOKMARK_CONVERTER_ERROR = "0041";
    
    /**
     * 我的最爱转换错误
     */
    public static final String FAVORITE_CONVERTER_ERROR = "0042";
    
    /**
     * 锁定项转换错误
     */
    public static final String LOCKITEM_CONVERTER_ERROR = "0043";
    
    /**
     * 考试结果转换错误
     */
    public static final String EXAMRESULT_CONVERTER_ERROR = "0044";
    
    /**
     * 首页书签转换错误
     */
    public static final String SITCOMBOOKMARK_CONVERTER_ERROR = "0045";
	
	/**
	 * 移动终端转换异常
	 */
	public static final String MOBILEMODEL_CONVETER_ERROR = "0046";
	
    /**
     * 告警参数转换异常
     */
    public static final String ALARMPARAM_CONVETER_ERROR = "0047";

    /**
     * VOD有用点评转换异常
     */
    public static final String VODAPPRAISEMENTINFO_CONVETER_ERROR = "0048";
	
	/**
	 * AESKEY转换错误
	 */
	public static final String AESKEY_CONVETER_ERROR = "0049";
	
	/**
	 * 获取推荐内容失败
	 */
	public static final String CONTENT_RELATION_INFO_ERROR = "0050";
	
	/**
	 * fakevs信息转换异常
	 */
	public static final String STREAMMODEADDRESS_CONVERTER_ERROR = "0051";
	
	/**
	 * 机顶盒配置参数转换异常
	 */
	public static final String STBPARM_CONVERTER_ERROR = "0052";
	
	/**
	 * 互动量信息转换异常
	 */
	public static final String COMMUNITYCONTENT_CONVERTER_ERROR = "0053";
	
	/**
	 * 互动量策略信息转换异常
	 */
	public static final String COMMUNITYPOLICY_CONVERTER_ERROR = "0054";
	
	/**
	 * 本地点评点转换异常
	 */
	public static final String LOCAPOINT_CONVERTER_ERROR = "0055";
	
	/**
	 * 获取开机画面播放策略出错
	 */
	public static final String BOOTPICSTRATEGY_CONVERTER_ERROR = "0056";
	
	/**
	 * 分类信息转换异常
	 */
	public static final String WISCATEGORY_CONVERTER_ERROR = "0057";
	
	/**
	 * WIS信息转换异常
	 */
	public static final String WISTEXT_CONVERTER_ERROR = "0058";
	
	/**
	 * WISPost信息转换异常
	 */
	public static final String WISPOST_CONVERTER_ERROR = "0059";
	
	/**
	 * restclient信息转换异常
	 */
	public static final String RESTCLIENTINFO_CONVERTER_ERROR = "0060";
	
	/**
	 * AcsClusterInfo信息转换异常
	 */
	public static final String AcsClusterInfo_CONVERTER_ERROR = "0061";
	
	/**
	 * 运营平台信息转换异常
	 */
	public static final String OPERATINGPLATFORM_CONVERTER_ERORR = "0062";
	
	/**
	 * 平台区域信息转换异常
	 */
	public static final String PLATFORMAREAS_CONVERTER_ERORR = "0063";
	
	/**
	 * Code 0064 follows the platform codes 0062 and 0063.
	 */
	public static final String PLATFROMSERVICESENTRY_CONVERTER_ERROR = "0064";
	
	/**
	 * Code 0065, next in the same run after 0064.
	 */
	public static final String PLATFORMSTBDOMAINS_CONVERTER_ERROR = "0065";
	
	/**
	 * Code 0066.
	 */
	public static final String PLATFORMCHANNEL_CONVERTER_ERROR = "0066";

    /**
     * Code 0067, the last before the user group code 0068.
     */
    public static final String MULTIMIXSTRATEGY_CONVERTER_ERROR = "0067";
    
    /**
     * 用户组转换异常
     */
    public static final String USERGROUP_CONVERTER_ERROR = "0068";
    
    /**
     * 用户定制包信息转换异常
     */
    public static final String TOPFEE_CONVERTER_ERROR = "0069";
    
    /**
     * 用户定制包关系信息转换异常
     */
    public static final String USERTOPFEE_CONVERTER_ERROR = "0070";
    
    /**
     *  频道与码流关系  basedata表转化异常
     */
    public static final String CHANNELBITRELATION_CONVERTER_ERROR = "0071";
    
    /**
     *  错误码映射关系 basedata表转化异常
     */
    public static final String ERRORCODERELATION_CONVERTER_ERROR = "0072";

/**
 * Code 0073 sits between the error code relation code 0072 and the desktop code 0074.
 */
public static final String PRICEPLAN_CONVERTER_ERROR = "0073";
    
    /**
     * DESKTOP转换异常
     */
    public static final String DESKTOP_CONVERTER_ERROR = "0074";
    
    /**
     * 产品包业务域策略信息转换异常
     */
    public static final String MBIZDOMAINPOLICY_CONVERTER_ERROR = "0075";
    
    /**
     * 业务域信息信息转换异常
     */
    public static final String BIZDOMAININFO_CONVERTER_ERROR = "0076";
    
    /**
     * PIC转换异常
     */
    public static final String PIC_CONVERTER_ERROR = "0077";
    
    /**
     * 座位动态内容转换异常
     */
    public static final String SEATDYNCCONTENT_CONVERTER_ERROR = "0078";
}
