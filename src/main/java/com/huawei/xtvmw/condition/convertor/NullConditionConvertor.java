/*
 * Builds a NullCondition from path.propertyName and returns null when the name is missing or
 * blank. The judge renders it as an equality test against null.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.NullCondition;

import java.util.Map;

/** 
 * 描述：null条件转换器
 */
public class NullConditionConvertor implements ConditionConvertor
{

    @Override
    public NullCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {
        String propertyName = paramMap.get(path + ConditionConstants.PATH_SPLIT
                + ConditionConstants.PROPERTYNAME_ATT);
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return null;
        }

        return new NullCondition(propertyName);
    }

}
