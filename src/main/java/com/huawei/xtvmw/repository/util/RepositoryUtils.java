/*
 * Holds shared helper checks for repository queries; here it decides whether a criteria asks for
 * external sorting, based on its order list.
 */
package com.huawei.xtvmw.repository.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaOrder;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Description : public utils for repository
 * 
 */
public abstract class RepositoryUtils
{
    private static final XtvLogger log = XtvLoggerFactory.getLogger(RepositoryUtils.class);

    public static boolean isExternalSort(Criteria criteria)
    {

        boolean isExternalSort = false;

        List<CriteriaOrder> orderList = criteria.getCriteriaOrder();

        // Only the first order entry decides the result, and a null or empty order list gives
        // false.
        if (CollectionUtils.isNotEmpty(orderList) && orderList.get(0).isExternalSort())
        {
            isExternalSort = true;
        }
        // The guard avoids building the debug string when debug logging is off.
        if(log.isDebugEnable())
        {
            log.debug("isExternalSort=" + isExternalSort);
        }
        return isExternalSort;
    }
}
