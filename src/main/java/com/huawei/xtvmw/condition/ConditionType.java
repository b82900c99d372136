/*
 * Enumerates condition kinds, each tied to a name. A static map built at class load supports
 * lookup by that name, and valueOf supports lookup by ordinal position.
 */
package com.huawei.xtvmw.condition;

import java.util.HashMap;
import java.util.Map;

public enum ConditionType
{
    BETWEEN_CONDITION("BetweenCondition"),

    DUAL_CONDITION("DualCondition"),

    EMPTY_CONDITION("EmptyCondition"),

    IN_CONDITION("InCondition"),

    NOT_CONDITION("NotCondition"),

    NULL_CONDITION("NullCondition"),

    SIMPLE_CONDITION("SimpleCondition"),

    LIKE_CONDITION("LikeCondition"),

    TRUECON_CONDITION("TrueCondition");

    private static Map<String, ConditionType> conditionTypePool = new HashMap<String, ConditionType>();

    static
    {
        ConditionType[] conditionTypes = ConditionType.values();
        for (ConditionType type : conditionTypes)
        {
            conditionTypePool.put(type.getConditionName(), type);
        }
    }

    private String conditionName;

    ConditionType(String conditionName)
    {
        this.conditionName = conditionName;
    }

    public String getConditionName()
    {
        return conditionName;
    }

    public static ConditionType getConditionType(String conditionName)
    {
        // Null or blank names give null; any other name must match exactly, untrimmed and
        // case-sensitive, or the map lookup returns null.
        if (null == conditionName || conditionName.trim().equals(""))
        {
            return null;
        }
        return conditionTypePool.get(conditionName);
    }

    public static ConditionType valueOf(int value)
    {
        // Ordinal lookup: 0 gives BETWEEN_CONDITION, while a negative value or 9 and above gives
        // null; reordering the constants changes these results.
        if (value < 0 || value >= ConditionType.values().length)
        {
            return null;
        }
        return ConditionType.values()[value];
    }
}
