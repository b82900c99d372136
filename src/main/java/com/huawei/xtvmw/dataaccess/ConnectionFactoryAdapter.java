/*
 * Forwards connection requests to a delegate that can be set or replaced at any time, so code
 * holding this instance sees the newest delegate without being rewired.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
*该类是ConnectionFactory的一个适配器
*PostProcessor在postProcessBeforeInitialization方法里将
*数据源设置成了这个类的实例，真正的connectionFactory被执行了代理
*/
class ConnectionFactoryAdapter implements ConnectionFactory{

    private ConnectionFactory connectionFactory= null;
    
	@Override
	public Connection getConnection() throws SQLException {
		if(null != connectionFactory){
			return connectionFactory.getConnection();
		}
		// With no delegate set, callers get null rather than an exception.
		return null;
	}

	 void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}
   
}
