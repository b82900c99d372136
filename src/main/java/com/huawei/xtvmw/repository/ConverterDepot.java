package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;

/**<p>
 * 数据转换仓库
 * 
 */
public interface ConverterDepot
{
    /**
     * 根据类型获取数据转换器
     * 
     * @param clz 类型
     * @param <T> 实体子类
     * @return DataConverter
     */
    <T extends Entity> DataConverter<T> getDataConverter(Class<T> clz);

    /**
     * 根据别名获取数据转换器
     * 
     * @param alias 别名
     * @param <T> 实体子类
     * @return DataConverter
     */
    <T extends Entity> DataConverter<T> getDataConverter(String alias);

}
