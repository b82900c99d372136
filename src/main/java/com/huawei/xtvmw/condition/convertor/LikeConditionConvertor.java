/*
 * Builds a LikeCondition from path.propertyName, path.operator, path.value and path.index. A
 * missing name, value or index, or a blank name or index, gives null.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.LikeCondition;
import com.huawei.xtvmw.condition.LogicalOperator;

import java.util.Map;

/** 
 * 描述：Like条件转换器
 */
public class LikeConditionConvertor implements ConditionConvertor
{

    @Override
    public LikeCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {
        String propertyName = paramMap.get(path + ConditionConstants.PATH_SPLIT
                + ConditionConstants.PROPERTYNAME_ATT);
        if (propertyName == null || propertyName.trim().equals(""))
        {
            return null;
        }
        String symbol = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.OPERATOR_ATT);
        LogicalOperator logicalOperator = LogicalOperator.valueOf(symbol);

        Object value = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.SIMPLE_VALUE_ATT);
        if (null == value)
        {
            return null;
        }
        String indexStr = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.INDEX);
        if (indexStr == null || indexStr.trim().equals(""))
        {
            return null;
        }
        // Integer.parseInt throws NumberFormatException for text such as " 3" or "x". A
        // non-numeric index therefore fails with an exception, while the check above returns null
        // only for a missing or blank one.
        int index = Integer.parseInt(indexStr);

        return new LikeCondition(propertyName, logicalOperator, value, index);
    }

}
