package com.huawei.xtvmw.constraint;

/**
 * 校验上下文接口，用来存放校验过程中发现的错误
 */
public interface ValidationContext
{
    /**
     * 添加校验错误
     * 
     * @param err 错误
     */
    void addError(Error err);
    
    /**
     * 是否存在校验错误
     * 
     * @return boolean
     */
    boolean hasError();
}
