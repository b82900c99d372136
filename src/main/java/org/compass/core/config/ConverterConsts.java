/*
 * Holds only public static final String constants, so other code can use these names and path
 * symbols by field instead of repeating the literals.
 */
package org.compass.core.config;

/**
 * 描述:消息转换工具类所使用的常量
 */
public class ConverterConsts
{
    public static final String ENTITY_ID = "dmcentityid";
    
    /**
     * The slash, dot and dollar sign are kept as one-character Strings, not chars, so they can be
     * passed directly to String methods and concatenation.
     */
    public static final String PATH_SPLT_OPERATOR = "/";
    
    public static final String PATH_DOT_OPERATOR = ".";
    
    public static final String PATH_PREFIX = "$";
    
    public static final String COMPONENTTYPE = "component";

    public static final String COLLECTIONREALTYPE = "collectiontype";
    
    public static final String ELEMENTALIAS = "elementalias";
    
    public static final String BASICTYPE = "basic";
    
    /**
     * These three values use camel case ending in Mapping, unlike the lowercase values around
     * them, so exact-case comparisons must use the constants as written.
     */
    public static final String REFERENCETYPE = "referenceMapping";
    
    public static final String COLLECTIONTYPE = "collectionMapping";
    
    public static final String ARRAYTYPE = "arrayMapping";
    
    public static final String CONVERTER = "converter";
    
    public static final String CHILDPATH = "childPath";
    
    public static final String MAPPING = "mapping";
    
    public static final String MAPPINGTYPE = "mappingType";
    
    public static final String REALTYPE = "realType";
    
    public static final String SIMPLEPROPERTY = "simpleproperty";

    /**
     * Values differ from the field names: CONVERTERTYPE_GENERIC holds obj and
     * CONVERTERTYPE_COMPONENT holds dmccomponent, so refer to the constant rather than its name.
     */
    public static final String CONVERTERTYPE_MAP = "map";
    public static final String CONVERTERTYPE_COMPONENT = "dmccomponent";
    public static final String CONVERTERTYPE_GENERIC = "obj";
    public static final String CONVERTERTYPE_CLASS = "class";
    public static final String CONVERTERTYPE_CLASSMAPPING = "dynamicproperty";
    
    public static final String DMCROOTCLASS = "dmcrootclass";
    public static final String ENTITYPROXYALIAS = "entityproxy";
    public static final String SUBMAPPINGTYPE = "subMappingType";
    
}
