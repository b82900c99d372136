/*
 * Resolves a routing key to the ConnectionFactory that serves it.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

public interface RouterStrategy
{
    public ConnectionFactory getDataSource(Object obj);
}
