package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.domain.ExceptionIgnorable;

/**
 * 持有异常忽略标签的Repository
 * 
 * @param <T> 被管理的实体类型
 */
public class ExceptionIgnoreRepository<T extends Entity> extends CompassRepository<T> implements ExceptionIgnorable {
}
