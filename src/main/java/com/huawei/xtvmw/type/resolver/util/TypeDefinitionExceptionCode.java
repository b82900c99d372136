package com.huawei.xtvmw.type.resolver.util;

/**
 * declare TypeDefinitionExceptionCode
 *
 */
public class TypeDefinitionExceptionCode {
    /**
     * PARAM_ISNULL_EXCEPTIONCODE
     */
    public static final String PARAM_ISNULL_EXCEPTIONCODE = "0001";
    /**
     * TYPEDEF_NOTFOUND_EXCEPTIONCODE
     */
    public static final String TYPEDEF_NOTFOUND_EXCEPTIONCODE = "0002";
    /**
     * OBJECT_NOT_TYPEDEF
     */
    public static final String OBJECT_NOT_TYPEDEF = "0003";
    /**
     * FAIL_GET_VERSION
     */
    public static final String FAIL_GET_VERSION = "0004";
    /**
     * FAIL_SET_VERSION
     */
    public static final String FAIL_SET_VERSION = "0005";
    /**
     * TYPEDEFBYCLASS_NOT_UNIQUE
     */
    public static final String TYPEDEFBYCLASS_NOT_UNIQUE = "0006";
    /**
     * CLASS_NOT_FOUND
     */
    public static final String CLASS_NOT_FOUND = "0007";
}
