/*
 * Serves plain connections from an injected DataSource, and routed connections through a
 * RouterStrategy. By default that strategy is a DefaultRouterStrategy, which routes only once its
 * static topic map has been filled.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class JdbcConnectionFactory implements RouterConnectionFactory, InitializingBean {
		
		private DataSource dataSource;
		private RouterStrategy router = new DefaultRouterStrategy();
		
		public DataSource getDataSource() {
			return dataSource;
		}

		public void setDataSource(DataSource dataSource) {
			this.dataSource = dataSource;
		}

		public void setRouter(RouterStrategy router) {
			this.router = router;
		}
		
		public Connection getConnection() throws SQLException {
			return dataSource.getConnection();
		}

		/**
		 * Spring calls this after setting the properties, so a missing dataSource fails at startup
		 * instead of at the first getConnection.
		 */
		public void afterPropertiesSet() throws Exception {
			Assert.notNull(this.dataSource,"The dataSouce for JdbcConnectionFactory must be set !");
		}

        public Connection getConnection(String routerChoice) throws SQLException {
            ConnectionFactory ds = router.getDataSource(routerChoice);
			// A routing choice with no factory gives null, not an exception.
			if (ds == null) return null;
			return ds.getConnection();

        }

}
