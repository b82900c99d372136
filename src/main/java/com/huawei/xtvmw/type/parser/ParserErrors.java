/*
 * Holds the string codes and English messages that the type parsers attach to
 * DMCIllegalArgumentException. Codes are four-digit strings, and most have a matching *_INFO
 * message with the same prefix. In the parsers shown, every validation failure uses
 * ASS_NAME_ERROR_CODE except two: IdDefintionParser uses TYPE_ID_GENERATESTRATEGY_ERROR_CODE for a
 * bad generate-strategy, and PropertyDefinitionPaser uses CONSTRAINT_PARAM_VALUE_ERROR_CODE for a
 * blank param-value. Those exceptions carry only a code and an argument array, not the messages.
 */
package com.huawei.xtvmw.type.parser;

/**
 * Contains only public static final String constants, with no methods or state. As compile-time
 * constants they are inlined into the classes that use them, so changing a value requires
 * recompiling every user. The argument arrays built by the parsers have the shape [owner name,
 * field label, raw value], except the param-value case, which passes [param name, param value].
 */
public class ParserErrors
{
    /**
     * TYPE_NAME_ERROR_CODE
     */
    public static final String TYPE_NAME_ERROR_CODE = "0001";

    /**
     * TYPE_PARENT_NAME_ERROR_CODE
     */
    public static final String TYPE_PARENT_NAME_ERROR_CODE = "0002";

    /**
     * TYPE_KLASS_ERROR_CODE
     */
    public static final String TYPE_KLASS_ERROR_CODE = "0003";

    /**
     * TYPE_ID_NAME_ERROR_CODE
     */
    public static final String TYPE_ID_NAME_ERROR_CODE = "0004";

    /**
     * TYPE_ID_TYPE_ERROR_CODE
     */
    public static final String TYPE_ID_TYPE_ERROR_CODE = "0005";

    /**
     * TYPE_VERSION_NAME_ERROR_CODE
     */
    public static final String TYPE_VERSION_NAME_ERROR_CODE = "0006";

    /**
     * TYPE_VERSION_TYPE_ERROR_CODE
     */
    public static final String TYPE_VERSION_TYPE_ERROR_CODE = "0007";

    /**
     * TYPE_ID_GENERATESTRATEGY_ERROR_CODE
     */
    public static final String TYPE_ID_GENERATESTRATEGY_ERROR_CODE = "0008";

    /**
     * TYPE_NAME_ERROR_INFO
     */
    public static final String TYPE_NAME_ERROR_INFO = "TypeDefinition's attribute [ name ] is invalidity";

    /**
     * TYPE_PARENT_NAME_ERROR_INFO
     */
    public static final String TYPE_PARENT_NAME_ERROR_INFO = "TypeDefinition's attribute [ parentName ] is invalidity";

    /**
     * TYPE_KLASS_ERROR_INFO
     */
    public static final String TYPE_KLASS_ERROR_INFO = "TypeDefinition's attribute [ klass ] is required";

    /**
     * TYPE_ID_NAME_ERROR_INFO
     */
    public static final String TYPE_ID_NAME_ERROR_INFO = "TypeDefinition ID's attribute [ name ] is invalidity";

    /**
     * TYPE_ID_TYPE_ERROR_INFO
     */
    public static final String TYPE_ID_TYPE_ERROR_INFO = "TypeDefinition ID's attribute [ type ] is invalidity";

    /**
     * TYPE_ID_GENERATESTRATEGY_ERROR_INFO
     */
    public static final String TYPE_ID_GENERATESTRATEGY_ERROR_INFO = "TypeDefinition ID's attribute [ generateStrategy ] is invalidity";

    /**
     * TYPE_VERSION_NAME_ERROR_INFO
     */
    public static final String TYPE_VERSION_NAME_ERROR_INFO = "TypeDefinition version's attribute [ name ] is invalidity";

    /**
     * TYPE_VERSION_TYPE_ERROR_INFO
     */
    public static final String TYPE_VERSION_TYPE_ERROR_INFO = "TypeDefinition version's attribute [ type ] is invalidity";

    /**
     * ASS_NAME_ERROR_CODE
     */
    public static final String ASS_NAME_ERROR_CODE = "0008";

    /**
     * ASS_SOURCE_ROLE_NAME_ERROR_CODE
     */
    public static final String ASS_SOURCE_ROLE_NAME_ERROR_CODE = "0009";

    /**
     * ASS_TARGET_ROLE_NAME_ERROR_CODE
     */
    public static final String ASS_TARGET_ROLE_NAME_ERROR_CODE = "0010";

    /**
     * ASS_TARGET_TYPE_NAME_ERROR_CODE
     */
    public static final String ASS_TARGET_TYPE_NAME_ERROR_CODE = "0011";

    /**
     * ASS_TARGET_TYPE_GENERIC_ERROR_CODE
     */
    public static final String ASS_TARGET_TYPE_GENERIC_ERROR_CODE = "0012";

    /**
     * ASS_NAME_ERROR_INFO
     */
    public static final String ASS_NAME_ERROR_INFO = "AssociationDefinition's name is invalidity !";

    /**
     * ASS_SOURCE_ROLE_NAME_ERROR_INFO
     */
    public static final String ASS_SOURCE_ROLE_NAME_ERROR_INFO = "AssociationDefinition's sourceRoleName is invalidity !";

    /**
     * ASS_TARGET_ROLE_NAME_ERROR_INFO
     */
    public static final String ASS_TARGET_ROLE_NAME_ERROR_INFO = "AssociationDefinition's targetRoleName is invalidity !";

    /**
     * ASS_TARGET_TYPE_NAME_ERROR_INFO
     */
    public static final String ASS_TARGET_TYPE_NAME_ERROR_INFO = "AssociationDefinition's targetTypeName is invalidity !";

    /**
     * ASS_TARGET_TYPE_GENERIC_ERROR_INFO
     */
    public static final String ASS_TARGET_TYPE_GENERIC_ERROR_INFO = "AssociationDefinition's targetTypeGeneric is invalidity !";

    /**
     * MODEL_AUTHOR_ERROR_CODE
     */
    public static final String MODEL_AUTHOR_ERROR_CODE = "0013";

    /**
     * MODEL_AUTHOR_ERROR_INFO
     */
    public static final String MODEL_AUTHOR_ERROR_INFO = "Model's author is invalidity! ";

    /**
     * PROPERTY_NAME_ERROR_CODE
     */
    public static final String PROPERTY_NAME_ERROR_CODE = "0014";

    /**
     * PROPERTY_TYPE_ERROR_CODE
     */
    public static final String PROPERTY_TYPE_ERROR_CODE = "0015";

    /**
     * PROPERTY_DEFAULT_ERROR_CODE
     */
    public static final String PROPERTY_DEFAULT_ERROR_CODE = "0016";

    /**
     * PROPERTY_GENERIC_ERROR_CODE
     */
    public static final String PROPERTY_GENERIC_ERROR_CODE = "0017";

    /**
     * CONSTRAINT_TYPE_ERROR_CODE
     */
    public static final String CONSTRAINT_TYPE_ERROR_CODE = "0018";

    /**
     * CONSTRAINT_CREATOR_ERROR_CODE
     */
    public static final String CONSTRAINT_CREATOR_ERROR_CODE = "0019";

    /**
     * CONSTRAINT_PARAM_NAME_ERROR_CODE
     */
    public static final String CONSTRAINT_PARAM_NAME_ERROR_CODE = "0020";

    /**
     * CONSTRAINT_PARAM_VALUE_ERROR_CODE
     */
    public static final String CONSTRAINT_PARAM_VALUE_ERROR_CODE = "0022";

    /**
     * UNSUPPORTED_BEAN_DEFINITION_REGISTRY
     */
    public static final String UNSUPPORTED_BEAN_DEFINITION_REGISTRY = "0023";

    /**
     * PROPERTY_NAME_ERROR_INFO
     */
    public static final String PROPERTY_NAME_ERROR_INFO = "PropertyDefinition's attribute [ name ] is required";

    /**
     * PROPERTY_TYPE_ERROR_INFO
     */
    public static final String PROPERTY_TYPE_ERROR_INFO = "PropertyDefinition's attribute [ type ] is required";

    /**
     * PROPERTY_DEFAULT_ERROR_INFO
     */
    public static final String PROPERTY_DEFAULT_ERROR_INFO = "PropertyDefinition's attribute [ default value ] is invalidity";

    /**
     * PROPERTY_GENERIC_ERROR_INFO
     */
    public static final String PROPERTY_GENERIC_ERROR_INFO = "PropertyDefinition's attribute [ generic ] is invalidity!";

    /**
     * CONSTRAINT_CREATOR_ERROR_INFO
     */
    public static final String CONSTRAINT_CREATOR_ERROR_INFO = "Constraint's creator is invalidity!";

    /**
     * CONSTRAINT_TYPE_ERROR_INFO
     */
    public static final String CONSTRAINT_TYPE_ERROR_INFO = "Constraint's type is invalidity!";

    /**
     * CONSTRAINT_PARAM_NAME_ERROR_INFO
     */
    public static final String CONSTRAINT_PARAM_NAME_ERROR_INFO = "Constraint's param name is invalidity!";

    /**
     * CONSTRAINT_PARAM_VALUE_ERROR_INFO
     */
    public static final String CONSTRAINT_PARAM_VALUE_ERROR_INFO = "Constraint's param value is invalidity!";
    
    /**
     * UNSUPPORTED_BEAN_DEFINITION_REGISTRY_INFO
     */
    public static final String UNSUPPORTED_BEAN_DEFINITION_REGISTRY_INFO = "Unsupported BeanDefinitionRegistry, interface BeanFactory need implement.";
  
    /**
     * 时间转换异常编码
     */
    public static final String DATE_PARSER_ERROR_CODE = "0023";
    
    /**
     * 时间转换异常信息
     */
    public static final String DATE_PARSER_ERROR_INFO = "The Date is invalidity";
}
