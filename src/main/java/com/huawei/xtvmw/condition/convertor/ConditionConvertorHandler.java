/*
 * Turns a flat map of string parameters into a condition tree by dotted key paths. The value under
 * a path names the condition type, and the convertor registered for that type reads its fields
 * from keys of the form path.attribute. Composite convertors call back into convert with longer
 * paths such as path.left. One instance is created while the class initializes, and the registry
 * lives in a static map.
 */
package com.huawei.xtvmw.condition.convertor;

import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.ConditionType;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：条件转换器的管理类
 */
public final class ConditionConvertorHandler
{
    /**
     * Must be declared before instance: static initializers run in textual order, and the
     * constructor that fills this map runs while instance is initialized.
     */
    private static final Map<ConditionType, ConditionConvertor> CONCERTORS =
            new HashMap<ConditionType, ConditionConvertor>();

    private static Object synObj = new Object();

    /**
     * Calls getInstance during class initialization, which relies on synObj and CONCERTORS already
     * being set above; otherwise the synchronized block would lock on null.
     */
    private static ConditionConvertorHandler instance = ConditionConvertorHandler.getInstance();

    /**
     * 默认无参构造函数
     */
    private ConditionConvertorHandler()
    {
        CONCERTORS.put(ConditionType.TRUECON_CONDITION, new TrueConditionConvertor());
        CONCERTORS.put(ConditionType.BETWEEN_CONDITION, new BetweenConditionConvertor());
        CONCERTORS.put(ConditionType.DUAL_CONDITION, new DualConditionConvertor());
        CONCERTORS.put(ConditionType.EMPTY_CONDITION, new EmptyConditionConvertor());
        CONCERTORS.put(ConditionType.NOT_CONDITION, new NotConditionConvertor());
        CONCERTORS.put(ConditionType.NULL_CONDITION, new NullConditionConvertor());
        CONCERTORS.put(ConditionType.SIMPLE_CONDITION, new SimpleConditionConvertor());
        CONCERTORS.put(ConditionType.IN_CONDITION, new InConditionConvertor());
        CONCERTORS.put(ConditionType.LIKE_CONDITION, new LikeConditionConvertor());
    }

    /**
     * 获取转换处理实体
     * @return
     */
    public static ConditionConvertorHandler getInstance()
    {
        synchronized (synObj)
        {
            if (instance == null)
            {
                instance = new ConditionConvertorHandler();
            }
        }
        return instance;
    }

    /**
     *将被指定的节点所表示的条件转换为具体的条件
     *
     */
    public Condition convert(Map<String, String> params, String path)
    {
        // Null or empty parameters, a blank path, a missing or blank type name, an unknown type
        // and an unregistered type all give null.
        if (null == params || params.isEmpty())
            return null;
        if (null == path || path.trim().equals(""))
        {
            return null;
        }
        // type节点名字
        String conditionName = params.get(path);
        if (null != conditionName && !(conditionName.trim().equals("")))
        {
            ConditionType conditionType = ConditionType.getConditionType(conditionName);

            if (null == conditionType)
                return null;

            if (null == CONCERTORS.get(conditionType))
            {
                return null;
            }
            else
            {
                return CONCERTORS.get(conditionType).convert(params, path, this);
            }
        }
        return null;

    }

}
