package com.huawei.xtvmw.commons.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The version annotation.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Version {

    /** The default version value. */
    public static final String VERSION_DEFAULT = "DEFAULT_VERSION";
    
    /**
     * Value.
     *
     * @return the string
     */
    String value();
}
