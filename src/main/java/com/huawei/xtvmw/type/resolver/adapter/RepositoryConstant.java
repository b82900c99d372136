/*
 * Lower-case type names shared by the adapter classes. DMC_BASE_TYPES decides which types count as
 * simple in ConfigDefinition.isSimpleType and in EntityAdapterImpl.setId.
 */
package com.huawei.xtvmw.type.resolver.adapter;

import java.util.Arrays;
import java.util.List;

public interface RepositoryConstant {
    
    String INTEGER = "integer";
    
    String LONG = "long";
    
    String SHORT = "short";
    
    String FLOAT = "float";
    
    String DOUBLE = "double";
    
    String CHARACTER = "character";
    
    String BYTE = "byte";
    
    String BOOLEAN = "boolean";
    
    String STRING = "string";
    
    String DATE = "date";
    
    String TIME = "time";
    
    String BIG_DECIMAL = "big_decimal";
    
    String BIG_INTEGER = "big_integer";
    
    @SuppressWarnings("rawtypes")
    List DMC_BASE_TYPES = Arrays.asList(INTEGER, LONG, SHORT, SHORT, FLOAT, DOUBLE, CHARACTER,
            BYTE, BOOLEAN, STRING, DATE, TIME, BIG_DECIMAL, BIG_INTEGER);
    
    String ARRAY_DELIMIT = "@@";
    
    @SuppressWarnings("rawtypes")
    List DMC_CONTAINER_TYPES = Arrays.asList("map", "list", "set");
}
