/*
 * Single shared filter, created eagerly and reached through getInstance, that accepts every entity
 * and reports no root class by returning null from getRootClass.
 */
package com.huawei.xtvmw.commons.filter;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * 凌晨销毁的任务<BR>
 * 
 */
public class DaylyDestroyed implements DmcCompassQueryFilter {
    private static final long serialVersionUID = -252397901455291562L;

    private static DaylyDestroyed instance = new DaylyDestroyed();

    /**
     * The private constructor keeps instance the only object.
     */
    private DaylyDestroyed() {

    }

    /**
     * 获取实例
     * @return DaylyDestroyed
     */
    public static DaylyDestroyed getInstance() {
        return instance;
    }

    @Override
    public boolean accept(Entity entity) {
        return true;
    }

    @Override
    public Class getRootClass() {
        return null;
    }
}
