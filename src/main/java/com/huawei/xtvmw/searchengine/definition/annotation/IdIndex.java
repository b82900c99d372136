package com.huawei.xtvmw.searchengine.definition.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * id索引定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface IdIndex {
	/**
	 * 索引别名 ,不指定则为默认值
	 */
	String alias() default "";

	/**
	 * id值是否可排序
	 */
	boolean sortable() default false;
}
