package com.huawei.xtvmw.searchengine.definition.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * property index定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface PropertyIndex {
	/**
	 * 索引别名 ,不指定则为默认值
	 */
	String alias() default "";

	/**
	 * 分词方式，不存储
	 */
	int indexType() default 1;

	/**
	 * 值是否可排序
	 */
	boolean sortable() default false;
}
