package com.huawei.xtvmw.repository.exception;

/**
 * 数据库操作的错误码
 */
public interface RepositoryErrorCode
{
    /**
     * 功能描述：未知异常
     */
    final static String UNKNOWN_EXCEPTION = "00";
    
    /**
     * 功能描述：session已经关闭
     */
    final static String SESSION_CLOSED = "01";
    
    /**
     * 功能描述：数据操作不被支持
     */
    final static String UNSUPPORTED_OPERATOR = "02";
    
    /**
     * 功能描述：回滚失败
     */
    final static String ROLLBACK_ERROR = "03";
    
    /**
     * 功能描述：提交失败
     */
    final static String COMMIT_ERROR = "02";
    
    /**
     * 功能描述：更新的数据状态不允许
     */
    final static String ILLEGAL_STATUS = "04";
    
    /**
     * 功能描述： 实体类不存在
     */
    final static String ENTITY_NOT_EXISTS = "04";
    
    /**
     * 功能描述：mapping文件缺失
     */
    final static String MAPPING_NOT_CONFIG = "05";
    
    /**
     * 功能描述：绑定事务信息失败
     */
    final static String BIND_SESSION_ERROR = "05";
    
    /**
     * 功能描述：类加载失败
     */
    final static String CLASS_LOAD_ERROR = "15";
    
    /**
     * 功能描述：Compass执行失败
     */
    final static String COMPASS_EXCUTE_FAIL = "14";
    
    /**
     * 功能描述：非预期回滚
     */
    final static String UNEXCEPTED_ROLLBACK = "06";
    
    /**
     * 功能描述：参数异常
     */
    final static String ARGUMENT_ERROR = "16";
    
    /**
     * 功能描述：主键出现空值
     */
    final static String ENTITYID_IS_NULL = "17";
    
    /**
     * 功能描述：版本不匹配
     */
    final static String VERSION_UN_MATCH = "06";
    
    /**
     * 功能描述：类定义错误
     */
    final static String TYPEDEF_ERROR = "08";
    
    /**
     * 功能描述：发送消息出错
     */
    final static String SEND_MESSAGE_FAIL = "07";
    /**
     * 功能描述：加载Compass失败
     */
    final static String LOAD_COMPASS_FAIL = "01";
    
    /**
     * 功能描述：rebuild Compass失败
     */
    final static String REBUILD_COMPASS_FAIL = "03";
    
    /**
     * 功能描述：实体主键重复
     */
    final static String ENTITY_ID_DUPLICATE = "23";
    
    /**
     * 功能描述：不支持的操作
     */
    final static String UNSUPPORTED_OPERATION = "24";
    
    /**
     * 功能描述：未创建索引
     */
    final static String NO_INDEX = "25";
    
    /**
     * 功能描述：没有数据转换器
     */
    final static String NO_DATA_CONTERTER = "21";
    
    /**
     * 功能描述：repository执行超时
     */
    final static String REPO_EXE_OVER_TIME = "22";
    
    /**
     * 功能描述：超过最大线程数
     */
    final static String EXCEED_MAX_THREAD = "19";
    
    /**
     * 功能描述：等待时间超过设置时间
     */
    final static String EXCEED_MAX_WAIT_TIME = "20";
    
    /**
     * 功能描述：缺少定义信息
     */
    final static String MISS_DEFENITION = "11";
    
    /**
     * 功能描述：缺少数据转换关系信息
     */
    final static String MISS_CONVERTINFO = "10";
    
    /**
     * 功能描述：缺少实体类信息
     */
    final static String MISS_CLASSINFO = "12";
    
    /**
     * 功能描述：io操作
     */
    final static String IO_EXCEPTION = "13";
    
    /**
     * 功能描述：转换器错误 
     */
    final static String CONVTER_EXCEPTION = "12";
    
    /**
     * 功能描述：db事务异常
     */
    final static String TRANSACTION_EXCEPTION = "11";
    
    /**
     * 功能描述：通用异常
     */
    final static String GENERAL_EXCEPTION = "10";
    
    /**
     * 功能描述：不支持的查询类型
     */
    final static String SEARCH_TYPE_NOT_SUPPORT = "27";
    
    /**
     * 功能描述：初始化repository失败
     */
    final static String INIT_REPOSITORY_ERROR = "26";
    
    /**
     * 功能描述：repository为空
     */
    final static String BASICREPOSITORY_NULL = "28";
    
    /**
     * 功能描述：未配置配置文件
     */
    final static String NOT_CONFIGURE_CONFIGFILE = "18";
    
    /**
     * 功能描述：数据操作错误
     */
    final static String DATABASE_OPERATE_ERROR = "29";
    
    /**
     * 功能描述：未找到转换器
     */
    final static String NO_CONVERTER_FUND = "30";
    
    /**
     * 功能描述：未找到repository
     */
    final static String NO_REPOSITORY_FUND = "31";
    
    /**
     * 功能描述：数据不能刷新
     */
    final static String CAN_NOT_REFRESH = "32";
    
}
