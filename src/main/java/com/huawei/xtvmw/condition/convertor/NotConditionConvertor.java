/*
 * Wraps the condition converted from the subtree at path.condition in a NotCondition, and returns
 * null if that subtree yields nothing. The handler's own checks cover a missing or unknown type
 * there.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.NotCondition;

import java.util.Map;

/** 
 * 描述：非条件转换器
 */
public class NotConditionConvertor implements ConditionConvertor
{

    @Override
    public NotCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {

        Condition condition =
                handler
                        .convert(paramMap, path + ConditionConstants.PATH_SPLIT
                                + ConditionConstants.NOT_CONDITION_ATT);

        if (null == condition)
        {
            return null;
        }
        return new NotCondition(condition);
    }

}
