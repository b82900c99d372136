/*
 * Declares a way to supply a data source, either without a name or under a given name.
 */
package com.huawei.xtvmw.commons.db;

import javax.sql.DataSource;

public interface DataSourceChange {
    void setDataSource(DataSource dataSource);

    void setDataSource(String name, DataSource dataSource);

}
