/*
 * Runtime-visible field annotation with a nillable flag that defaults to true, plus int and short
 * error values that both default to -1.
 */
package com.huawei.xtvmw.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface TableFieldDefinition
{

    boolean nillable() default true;
    
    int errorInt() default -1;
    
    short errortShort() default -1;     
}
