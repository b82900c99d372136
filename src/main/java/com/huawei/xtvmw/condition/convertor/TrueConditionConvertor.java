/*
 * Returns a new TrueCondition for any input, ignoring the map and the path; the judge renders it
 * as (1==1).
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.TrueCondition;

import java.util.Map;

/** 
 * 描述：恒真条件转换器
 */
public class TrueConditionConvertor implements ConditionConvertor
{

    @Override
    public TrueCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {
        return new TrueCondition();
    }

}
