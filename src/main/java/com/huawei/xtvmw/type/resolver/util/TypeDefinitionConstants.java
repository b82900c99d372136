package com.huawei.xtvmw.type.resolver.util;

/**
 * declare TypeDefinitionConstants
 * 
 */
public class TypeDefinitionConstants {
    /**
     * TYPE_RESOLVER_ID
     */
    public static final String TYPE_RESOLVER_ID = "typeResolver";
    /**
     * TYPE_DEFINITION_REPOSITORY_ID
     */
    public static final String TYPE_DEFINITION_REPOSITORY_ID = "typeDefinitionRepository";
}
