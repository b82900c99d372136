/*
 * Separator and key-name constants that PropertyValueCreator uses to parse strings like
 * "defaultFrom:0,defaultTo:9,from:1,to:5".
 */
package com.huawei.xtvmw.property.creator;

public class CreatorConstants {
    /**
     * Pieces are split on this first, then each piece is split on KEY_VALUE_SPLIT.
     */
    public static final String VALUE_SPLIT = ",";
    public static final String KEY_VALUE_SPLIT = ":";
    public static final String VALUE = "value";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String DEFAULT_FROM = "defaultFrom";
    public static final String DEFAULT_TO = "defaultTo";
    public static final String FROM = "from";
    public static final String TO = "to";
}
