package com.huawei.xtvmw.commons.pojo;

import java.io.Serializable;

/**
 * 
 * <p>
 * Title: PojoServiceFilter
 * </p>
 * <p>
 * Description: <br>
 * POJO服务声明
 * <br>
 * 当能够支持POJO的Bean足够多时，该接口不是最优选择
 * <p>
 * 
 *
 */
public interface PojoServiceFilter extends Serializable {
    /**
     * <p>如果bean是含有可POJO化的声明，则返回该Bean的前端接口</p>
     * 
     * @param bean Spring容器中注册的Bean
     * @param beanName	对应Bean的名称
     * @return	如果该Bean有POJO化声明，则返回其支持的POJO接口，否则返回null
     */
    Class getProxiableClass(Object bean, String beanName);
}
