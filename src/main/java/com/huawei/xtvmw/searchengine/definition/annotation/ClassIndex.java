package com.huawei.xtvmw.searchengine.definition.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * class index定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ClassIndex {
    /**
     * 标记
     */
    String name() default "";
    
    /**
     * 分片数
     */
    int sliceNums() default 1;
}
