package com.huawei.xtvmw.commons.error;

import java.util.List;

/**
 * 该接口与DMCError一起，用于将错误信息与错误码封装到DMCError对象中，再添加到Errors对象中
 * 
 */
public interface Errors {

    /**
     * 向Errors对象中添加错误信息
     */
    public void addError(DMCError error);

    /**
     * 检测是否有错误
     */
    public boolean hasError();

    /**
     * 获取Errors对象中的错误信息集合
     */
    public List<DMCError> getErrors();

}
