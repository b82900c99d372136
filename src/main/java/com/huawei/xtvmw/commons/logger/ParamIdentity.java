/*
 * Runtime-visible method annotation whose values name the parameters, in order, for
 * MethodParamLogBuilder to log.
 */
package com.huawei.xtvmw.commons.logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 *将注解放入方法中，标注方法的参数名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ParamIdentity {

	String[] value() default {};

}
