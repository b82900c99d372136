package com.huawei.xtvmw.commons.filter;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * EntityFilter<BR>
 * 
 * 
 * @param <T> Entity 实体
 */
public interface EntityFilter<T extends Entity> {
    /**
     * @return 获取根类
     */
    public Class<T> getRootClass();

    /**
     * @param entity 实体
     * @return true or false
     */
    public boolean accept(T entity);
}
