package com.huawei.xtvmw.commons.trace;

/**
 * trace API 常量
 * 
 * 
 */
public class TraceConstants {
    /**
     * 业务trace key
     */
    public static final String BUSINESSTYPE_KEY = "businessType";
    
    /**
     * 操作trace类型key
     */
    public static final String OPERATE_KEY = "operateType";
    
    /**
     * 操作人trace key
     */
    public static final String OPERATORID_KEY = "operatorId";
    
    /**
     * trace 业务类型:内容维护
     */
    public static final String MAINTAIN_CONTENT = "maintainContent";
    
    /**
     * trace 业务类型:产品维护
     */
    public static final String MAINTAIN_PRODUCTOFFERING = "maintainProductOffering";
    
    /**
     * trace 业务类型:产品规格维护
     */
    public static final String MAINTAIN_PRODUCTSPECIFICATION = "maintainProductSpecification";
    
    /**
     * trace 业务类型:用户维护
     */
    public static final String MAINTAIN_CUSTOMER = "maintainCustomer";
    
    /**
     * trace 操作: 添加
     */
    public static final String ADD_OPERATER = "add";
    
    /**
     * trace 操作: 删除
     */
    public static final String DELETE_OPERATER = "delete";
    
    /**
     * trace 操作: 修改
     */
    public static final String MODIFY_OPERATER = "modify";
    
    /**
     * trace 操作: 查询
     */
    public static final String QUERY_OPERATER = "query";
    
    /**
     * trace 操作: 发布
     */
    public static final String PUBLISH_OPERATER = "publishContent";
    
    /**
     * trace 操作: 取消发布
     */
    public static final String CANCELPUBLISH_OPERATER = "cancelPublishContent";
    
    /**
     * trace 操作: 查询发布结果
     */
    public static final String QUERY_PUBLISHRESULT = "queryPublishResult";
}
