/*
 * Gathers the topic names used by the data-access code as public string constants, so callers
 * share one value per topic instead of repeating literals. The class holds no state and has no
 * methods; each value is a lowercase string and no two constants share a value.
 */
package com.huawei.xtvmw.dataaccess.util;

/**
 * Topic集中管理
 * 
 */
public class RepositoryTopics
{
    
    /**
     * Each field here is a static final String initialized with a literal, so the compiler copies
     * its value into every class that reads it; after changing a value, those classes must be
     * recompiled too, or they keep the old text.
     */
    public static final String ADTEXT = "adtext";
    
    //地域
    public static final String AREA = "area";
    //计费点,点播与包月计费点合并
    public static final String BOSS = "boss";
    //贴片广告
    public static final String BULLETIN = "bulletin";
    
    //媒体信息(演员)
    public static final String CAST = "cast";
    //服务种类
    public static final String CATEGORY = "category";
    //频道
    public static final String CHANNEL = "channel";
    //栏目节目关系
    public static final String EPG = "epg";
    //标准栏目（含鉴权）
    public static final String EPGPARAM = "epgparam";
    public static final String EXAMCRITERION = "examcriterion";
    //试题
    public static final String EXAMPAPER = "exampaper";
    //试题列表
    public static final String EXAMQUESTION = "examquestion";
    
    public static final String EXPERTANSWERQUESTION = "expertanswerquestion";
    //开机默认栏目
    public static final String FIRSTPAGEPARM = "firstpageparam";
    //IRDE Bossd的整合参数
    public static final String IRDETOCA = "irdetocaparams";
    //节目
    public static final String PLAYBILL = "playbill";
    //产品卡
    public static final String PRODUCT = "product";
    //内容等级,Rating
    public static final String RATING = "rating";
    //门户
    public static final String SERVICESENTRY = "servicesentry";
    //item和sp的关系
    public static final String SP = "sp";
    //系统参数
    public static final String SYSTEMPARAM = "systemparam";
    //主题
    public static final String THEME = "theme";
    //预览音乐
    public static final String TRAILERBGMUSIC = "trailerbgmusic";
    //用户信息(用户表)
    public static final String USER = "user";
    //TVMall
    public static final String VAS = "vas";
    //内容
    public static final String VOD = "vod";
    //mocu領域
    public static final String EDS = "eds";
    public static final String PPPOESPECIAL = "pppoespecial";
    
    //epg模板（新模板）
    public static final String EPGTEMPLATE="epgtemplate";
    //默认的epg模板（数据分区的时候填入）
    public static final String EPGDEFAULTTEMPLATE="epgdefaulttemplate";
    //比较流程处理中的服务器地址
    public static final String STBSERVADDRESS="stbservaddress";
    
    //内容、门户、地域、ISP、SP、产品、用户分组关系
    public static final String SERVICE="service";

    public static final String EXAMRESULTITEM="examresultitem";
    public static final String MONTHINFO="monthinfo";
    public static final String PPVINFO="ppvinfo";
    
    public static final String ACSINFO="acsinfo";
    
    public static final String EPGGROUP="epggroup";
    /**
     * The value "sitcombookmarkitem" has no underscore and adds "item", so it cannot be derived
     * from the constant name.
     */
    public static final String SITCOM_BOOKMARK="sitcombookmarkitem";
    /**
     * Underscores in a constant name do not carry over consistently: MOBILE_PIXEL, MOBILE_MODEL,
     * TVOD_PRODUCT and MULTI_PRODUCT drop them in their values, while the USER_ constants and
     * PRODUCT_SERVICEID keep them.
     */
    public static final String MOBILE_PIXEL = "mobilepixel";
    public static final String MOBILE_MODEL = "mobilemodel";
    //提醒
    public static final String ALARMPARAM="alarmparam";
    public static final String TVOD_PRODUCT="tvodproduct";
    public static final String USER_AREA="user_area";
    public static final String USER_STBID="user_stbid";
    public static final String USER_USERSN="user_usersn";
    public static final String PRODUCT_SERVICEID="product_serviceid";
    public static final String MULTI_PRODUCT="multiproduct";//组合产品
    public static final String MULTI_CONTENT="multicontent";
    public static final String FCCROUTEINFO="fccrouteinfo";
    public static final String STREAMMODEADDRESS="streammodeaddress";
    //互动APP参数
    public static final String STBPARM="stbparm";
    public static final String COMMUNITYPOLICY="communitypolicy";
    public static final String COMMUNITYCONTENT="communitycontent";
    //定位桩表
    public static final String LocaPoint="locapoint";
    //互动ICon及其对应关系区域
    public static final String USER_ICID = "user_icid";
    
    public static final String EPGGROUPTEMPLATEBINDINGINFO = "epggrouptemplatebindinginfo";
    
    public static final String BOOTPICSTRATEGY="bootpicstrategy";
    
    public static final String RESTCLIENTINFO="restclientinfo";
    public static final String UserClusterMapping="userclustermapping";
    
    public static final String AcsClusterInfo="acsclusterinfo";//ACS集群信息
    public static final String OPERATINGPLATFORM="operatingplatform";
    public static final String PLATFORMAREAS="platformareas";
    public static final String PLATFORMCHANNEL="platformchannel";
    public static final String PLATFORMSERVICESENTRY="platformservicesentry";
    public static final String PLATFORMSTBDOMAINS="platformstbdomains";
    public static final String MULTIMIXSTRATEGY = "multimixstrategy";
    public static final String USERGROUP = "usergroup";
    public static final String IPBIZDOMAININFO = "ipbizdomaininfo";
    public static final String BIZDOMAINPOLICY = "bizdomainpolicy";
    //图片
    public static final String PICTURE = "picture";
}
