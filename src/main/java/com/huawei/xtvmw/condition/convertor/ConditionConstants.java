package com.huawei.xtvmw.condition.convertor;

/** 
 * 描述：常量
 */
public class ConditionConstants
{
    // 默认路径分隔符
    public final static String PATH_SPLIT = ".";

    // 默认参数分隔符
    public final static String PARAM_SPLIT = ",";

    // propertyname属性名称
    public final static String PROPERTYNAME_ATT = "propertyName";

    // operator属性名称
    public final static String OPERATOR_ATT = "operator";

    // hi属性名称
    public final static String BETWEEN_HI_ATT = "hi";

    // lo属性名称
    public final static String BETWEEN_LO_ATT = "lo";

    // left属性名称
    public final static String DUAL_LEFT_ATT = "left";

    // right属性名称
    public final static String DUAL_RIGHT_ATT = "right";

    // values属性名称
    public final static String IN_VALUES_ATT = "values";

    // condition属性名称
    public final static String NOT_CONDITION_ATT = "condition";

    // 普通条件值属性名称
    public final static String SIMPLE_VALUE_ATT = "value";

    // 模糊搜索优先级序号
    public final static String INDEX = "index";

}
