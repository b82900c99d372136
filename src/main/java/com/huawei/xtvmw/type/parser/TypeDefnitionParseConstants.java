/*
 * Holds the XML element and attribute names read by the type definition parsers, together with the
 * bean property names the parsed values are stored under. Hyphenated values such as parent-name,
 * published-date or constraint-type match the XML, while camelCase values such as parentName,
 * parentTypeDefinitions, propertyDefintions, associationDefinitions, uniqueDefinitions and
 * modelDefintion are Spring property names. Spring injects those by name, so they must match
 * writable properties of the built bean exactly, spelling included. NAME, TITLE, CONVERTER, KLASS,
 * ID and VERSION serve both roles in TypeDefinitionParser: the attribute or child element is read
 * by that name and its value is stored under the same name.
 */
package com.huawei.xtvmw.type.parser;

/**
 * 
 * 常量
 * 
 */
public class TypeDefnitionParseConstants {
    
    /**
     * 模型元素标记
     */
    public static final String TYPE_DEFINITION = "typedefinition";

    /**
     * 模型元素标记
     */
    public static final String TYPE = "type";
    
    
    /**
     * Read as an attribute and stored, trimmed and unvalidated, under the bean property of the
     * same name.
     */
    public static final String CONVERTER = "converter";

    
    public static final String ANALYZER = "analyzer";
    
    /**
     * 别名
     */
    public static final String ALIAS = "alias";

    /**
     * id标记
     */
    public static final String ID = "id";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * 类型属性
     */
    public static final String PROPERTY = "property";

    /**
     * 父类定义
     */
    public static final String PARENT_NAME = "parent-name";

    /**
     * 父类定义
     */
    public static final String TYPE_PARENT_NAME = "parentName";

    /**
     * 父类定义
     */
    public static final String PARENT_TYPE_DEFINITIONS = "parentTypeDefinitions";

    /**
     * 标题
     */
    public static final String TITLE = "title";

    /**
     * 类名
     */
    public static final String KLASS = "klass";

    /**
     * 模型定义
     */
    public static final String MODEL_DEF = "modelDefintion";

    /**
     * 版本管理
     */
    public static final String MODEL = "model";

    /**
     * 作者
     */
    public static final String AUTHOR = "author";

    /**
     * 描述
     */
    public static final String DESCRIPTION = "description";

    /**
     * 发表日期
     */
    public static final String PUB_DATE = "published-date";

    /**
     * 版本
     */
    public static final String VERSION = "version";

    /**
     * 类型属性定义
     */
    public static final String PROPER_DEF = "propertyDefintions";

    /**
     * 必选
     */
    public static final String MANDATORY = "mandatory";

    /**
     * 多值
     */
    public static final String MULTIVALUED = "multi-valued";

    /**
     * 属性类型
     */
    public static final String PD_TYPE = "type";

    /**
     * 默认值
     */
    public static final String DEFAULT_VALUE = "default-value";

    /**
     * 可修改
     */
    public static final String CAN_MODIFY = "can-modify";

    /**
     * 是否是泛型
     */
    public static final String GENERIC = "generic";

    /**
     * 是否是动态类型属性
     */
    public static final String DYNAMIC = "dynamic";

    /**
     * 是否是枚举类型
     */
    public static final String IS_ENUM = "is-enum";

    /**
     * 可搜索
     */
    public static final String SEARCHABLE = "searchable";

    /**
     * 可排序
     */
    public static final String SORTABLE = "sortable";

    /**
     * 关联
     */
    public static final String ASSOCIATION = "association";

    /**
     * 关联集合
     */
    public static final String ASS_DEF = "associationDefinitions";

    /**
     * 级联
     */
    public static final String CASCADE = "cascade";

    /**
     * 目标多个
     */
    public static final String TARGET_MANY = "target-many";

    /**
     * 源方多个
     */
    public static final String SOURCE_MANY = "source-many";

    /**
     * 源角色名称
     */
    public static final String SOURCE_NAME = "source-role-name";

    /**
     * 目标角色名称
     */
    public static final String TARGET_NAME = "target-role-name";

    /**
     * 目标角色类型名称
     */
    public static final String TARGET_TYPE = "target-type-name";

    /**
     * 目标泛型
     */
    public static final String TARGET_GENERIC = "target-type-generic";
    /**
     * 生成策略
     */
    public static final String GENERATE_STRATEGY = "generate-strategy";

    /**
     * The bean property counterpart of generate-strategy; the XML uses the hyphenated form and the
     * bean uses this camelCase name.
     */
    public static final String GENERATE_STRATEGY_FIELD = "generateStrategy";

    /**
     * 约束分析器
     */
    public static final String CONSTRAINT = "constraint";

    /**
     * 约束分析器
     */
    public static final String CONSTRAINT_CREATOR = "constraint-creator";

    /**
     * 约束类型
     */
    public static final String CONSTRAINT_TYPE = "constraint-type";

    /**
     * 约束参数
     */
    public static final String CONSTRAINT_PARAM = "constraint-param";

    /**
     * 约束参数名称
     */
    public static final String CONSTRAINT_PARAM_NAME = "param-name";

    /**
     * 约束参数值
     */
    public static final String CONSTRAINT_PARAM_VALUE = "param-value";
    
    /**
     * 唯一性定义元素
     */
    public static final String UNIQUE = "unique-def";
    
    /**
     * 唯一性定义
     */
    public static final String UNIQUE_DEF ="uniqueDefinitions" ;

    
    /**
     * 唯一性检验属性名称
     */
    public static final String UNIQUE_PROPERTY_NAME = "property-name";
}
