package com.huawei.xtvmw.commons.filter;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * DmcCompassQueryFilter定义<BR>
 * 
 */
public interface DmcCompassQueryFilter<T extends Entity> extends EntityFilter<T> {

}
