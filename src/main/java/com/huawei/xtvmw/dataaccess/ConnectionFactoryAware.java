/*
 * Lets a bean receive a ConnectionFactory through one setter.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

public interface ConnectionFactoryAware{
    public void setConnectionFactory(ConnectionFactory connectionFactory);
}
