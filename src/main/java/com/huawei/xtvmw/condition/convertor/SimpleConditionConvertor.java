/*
 * Builds a SimpleCondition from path.propertyName, path.operator and path.value. It returns null
 * when the name is missing or blank or the value is absent.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.LogicalOperator;
import com.huawei.xtvmw.condition.SimpleCondition;

import java.util.Map;

/**
 * 描述：普通条件转换器
 */
public class SimpleConditionConvertor implements ConditionConvertor
{

    @Override
    public SimpleCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {
        String propertyName = paramMap.get(path + ConditionConstants.PATH_SPLIT
                + ConditionConstants.PROPERTYNAME_ATT);
        if (propertyName == null || propertyName.trim().equals(""))
        {
            return null;
        }
        String symbol = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.OPERATOR_ATT);
        LogicalOperator logicalOperator = LogicalOperator.valueOf(symbol);

        // The value stays the raw map string, so the judge always quotes it: 5 becomes the literal
        // '5'. An empty value is kept, unlike a blank name.
        Object value = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.SIMPLE_VALUE_ATT);
        if (null == value)
        {
            return null;
        }

        return new SimpleCondition(propertyName, logicalOperator, value);
    }

}
