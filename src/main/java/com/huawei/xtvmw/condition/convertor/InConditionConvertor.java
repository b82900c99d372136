/*
 * Builds an InCondition from path.propertyName and the comma-separated list in path.values, and
 * returns null if either is missing or blank.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.InCondition;

import java.util.Map;

/** 
 * 描述：in条件转换器
 */
public class InConditionConvertor implements ConditionConvertor
{

    @Override
    public InCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {
        String propertyName = paramMap.get(path + ConditionConstants.PATH_SPLIT
                + ConditionConstants.PROPERTYNAME_ATT);
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return null;
        }

        String valueStr = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.IN_VALUES_ATT);
        if (null == valueStr || valueStr.trim().equals(""))
        {
            return null;
        }

        // The values stay strings with their spaces kept, and split drops trailing empty entries:
        // "a, b," gives "a" and " b".
        Object[] values = valueStr.split(ConditionConstants.PARAM_SPLIT);

        return new InCondition(propertyName, values);
    }

}
