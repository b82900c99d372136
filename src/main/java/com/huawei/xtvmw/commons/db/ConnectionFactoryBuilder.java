/*
 * Turns one or more data sources or connection factories into a single ConnectionFactory. Both
 * valueOf overloads drop null entries. If one factory is left, they return it directly; if two or
 * more are left, they wrap them in a StaticConnectionFactoryChain that tries them in order. With
 * nothing left, they throw NullPointerException. DataSourceConnectionFactory adapts a DataSource
 * to the factory interface.
 */
package com.huawei.xtvmw.commons.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.ArrayUtils;

public abstract class ConnectionFactoryBuilder {

    /**
     * 构造DataSourceConnectionFactory列表.
     *
     * @param dataSources 数据源列表
     * @return 如果只有1个数据源,则返回该数据源的 {@link DataSourceConnectionFactory},如果有多个,则返回连接工厂链
     */
    public static ConnectionFactory valueOf(DataSource... dataSources) {
        List<ConnectionFactory> factoryList = new ArrayList<ConnectionFactory>();

        if (!ArrayUtils.isEmpty(dataSources)) {
            for (DataSource ds : dataSources) {
                if (null != ds) {
                    factoryList.add(new DataSourceConnectionFactory(ds));
                }
            }

            // Example: (ds1, null, ds2) keeps two factories and yields a chain, while (null) keeps
            // none and reaches the throw below.
            if (!factoryList.isEmpty()) {
                if (factoryList.size() == 1) {
                    return factoryList.get(0);
                }
                return new StaticConnectionFactoryChain(factoryList);
            }
        }
        // Reached for a null or empty array and also for an array holding only nulls.
        throw new NullPointerException("illagel paramters.");
    }

    /**
     * 按照输入的参数构造ConnectionFactory列表.
     *
     * @param connectionFactories 构造连接工厂
     * @return 如果连接工厂只有1个,则返回该连接工厂,如果有多个,则返回连接工厂链
     */
    public static ConnectionFactory valueOf(ConnectionFactory... connectionFactories) {
        List<ConnectionFactory> factoryList = new ArrayList<ConnectionFactory>();

        if (!ArrayUtils.isEmpty(connectionFactories)) {
            for (ConnectionFactory cf : connectionFactories) {
                if (null != cf) {
                    factoryList.add(cf);
                }
            }

            if (!factoryList.isEmpty()) {
                if (factoryList.size() == 1) {
                    return factoryList.get(0);
                }
                return new StaticConnectionFactoryChain(factoryList);
            }
        }
        throw new NullPointerException("illagel paramters.");
    }

    static class DataSourceConnectionFactory implements ConnectionFactory {

        private DataSource dataSouce;

        DataSourceConnectionFactory(DataSource dataSouce) {
            this.dataSouce = dataSouce;
        }

        @Override
        public Connection getConnection() throws SQLException {
            return this.dataSouce.getConnection();
        }
    }

    static class StaticConnectionFactoryChain implements ConnectionFactory {

        private List<ConnectionFactory> factoryList = new ArrayList<ConnectionFactory>();

        /**
         * Keeps the given list itself rather than a copy, so later changes to that list change the
         * chain.
         */
        StaticConnectionFactoryChain(List<ConnectionFactory> factoryList) {
            this.factoryList = factoryList;
        }

        /**
         * Null entries are skipped, so an array of nulls gives an empty chain whose getConnection
         * returns null; only a null or empty array throws.
         */
        StaticConnectionFactoryChain(ConnectionFactory... connectionFactories) {
            if (!ArrayUtils.isEmpty(connectionFactories)) {
                for (ConnectionFactory cf : connectionFactories) {
                    if (null != cf) {
                        this.factoryList.add(cf);
                    }
                }
            } else {
                throw new NullPointerException("connectionFactories is null.");
            }
        }

        /**
         * Follows the same rules as the factory-array constructor, with each data source wrapped
         * in a DataSourceConnectionFactory.
         */
        StaticConnectionFactoryChain(DataSource... dataSources) {
            if (!ArrayUtils.isEmpty(dataSources)) {
                for (DataSource ds : dataSources) {
                    if (null != ds) {
                        this.factoryList.add(new DataSourceConnectionFactory(ds));
                    }
                }
            } else {
                throw new NullPointerException("connectionFactories is null.");
            }
        }

        @Override
        public Connection getConnection() throws SQLException {
            // Returns the first result that does not throw SQLException, even if that result is
            // null. Each failure overwrites the previous one, so when all fail, the last factory's
            // exception is thrown. Example: with three factories where the first two throw and the
            // third succeeds, the third's connection is returned. Other exception types stop the
            // loop at once.
            SQLException exception = null;
            for (ConnectionFactory cf : this.factoryList) {
                try {
                    return cf.getConnection();
                } catch (SQLException e) {
                    exception = e;
                }
            }
            if (null != exception) {
                throw exception;
            }
            // Only reached when the list is empty.
            return null;
        }

    }
}
