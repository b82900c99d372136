/*
 * Builds an EmptyCondition from path.propertyName and returns null when the name is missing or
 * blank. The judge renders it as a test that the property equals the empty string.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.EmptyCondition;

import java.util.Map;

/** 
 * 描述：空字符串条件转换器
 */
public class EmptyConditionConvertor implements ConditionConvertor
{

    @Override
    public EmptyCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {

        String propertyName = paramMap.get(path + ConditionConstants.PATH_SPLIT
                + ConditionConstants.PROPERTYNAME_ATT);
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return null;
        }

        return new EmptyCondition(propertyName);
    }

}
