package com.huawei.xtvmw.statemachine.proxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述： 该标注的主要作用是利用AOP做代理，将对于方法的调用转向状态机执行流程。<br>
 * 方法按方法名对应事件，重名的方法可以采用别名的方式进行配置。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RunWithStateMachine
{
    /**
     * 方法的别名的方式进行配置（要配合alias标签）
     *
     * @return 方法的别名
     */
    String alias() default "";
}
