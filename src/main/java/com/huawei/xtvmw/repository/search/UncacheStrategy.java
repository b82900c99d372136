/*
 * A single yes-or-no test on a criteria, implemented by WildCardStrategy.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;

public interface UncacheStrategy {
    public boolean accept(Criteria criteria);
}
