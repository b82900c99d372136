/*
 * Builds a DualCondition. The handler converts the subtrees under path.left and path.right, and
 * the operator is read from path.operator.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.DualCondition;
import com.huawei.xtvmw.condition.LogicalOperator;

import java.util.Map;

/**
 * 描述：复合条件转换器
 */
public class DualConditionConvertor implements ConditionConvertor
{

    @Override
    public DualCondition convert(Map<String, String> paramMap, String path, ConditionConvertorHandler handler)
    {

        Condition leftCondition =
                handler.convert(paramMap, path + ConditionConstants.PATH_SPLIT + ConditionConstants.DUAL_LEFT_ATT);

        Condition rightCondition =
                handler
                        .convert(paramMap, path + ConditionConstants.PATH_SPLIT + ConditionConstants.DUAL_RIGHT_ATT);

        String symbol = paramMap.get(path + ConditionConstants.PATH_SPLIT + ConditionConstants.OPERATOR_ATT);
        LogicalOperator logicalOperator = LogicalOperator.valueOf(symbol);

        // If any part is unresolved, including a side whose subtree converts to null, the whole
        // condition is dropped and null is returned, which also empties any enclosing composite.
        if (null == logicalOperator || null == leftCondition || null == rightCondition)
        {
            return null;
        }

        return new DualCondition(logicalOperator, rightCondition, leftCondition);
    }

}
