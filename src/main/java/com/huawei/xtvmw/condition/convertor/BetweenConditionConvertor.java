/*
 * Builds a BetweenCondition from the flat parameter map, reading path.hi, path.lo and
 * path.propertyName. A missing bound or a blank name gives null instead of a condition.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.BetweenCondition;

import java.util.Map;

/**
 * 描述：Between条件转换器
 */
public class BetweenConditionConvertor implements ConditionConvertor
{

    @Override
    public BetweenCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {
        // The bounds stay the raw map strings, so the judge writes them as quoted literals: lo 7
        // and hi 10 give (p >= '7') && (p <= '10').
        Object hi = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.BETWEEN_HI_ATT);
        if (null == hi)
        {
            return null;
        }
        Object lo = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.BETWEEN_LO_ATT);
        if (null == lo)
        {
            return null;
        }
        String propertyName = paramMap.get(path + ConditionConstants.PATH_SPLIT
                + ConditionConstants.PROPERTYNAME_ATT);
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return null;
        }
        return new BetweenCondition(propertyName, lo, hi);
    }

}
