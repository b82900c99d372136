package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.Condition;

import java.util.Map;

/**
 * 描述：条件转换器
 */
public interface ConditionConvertor
{

    /**
     *将指定的节点所表示的条件转换为具体的条件
     *
     * 
     */
    Condition convert(Map<String, String> paramMap, java.lang.String path, ConditionConvertorHandler handler);
}
