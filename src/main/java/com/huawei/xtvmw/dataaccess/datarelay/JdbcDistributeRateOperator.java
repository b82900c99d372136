/*
 * Writes distribute-rate rows using SQL texts read by key from the injected config and connections
 * from the injected factory. Rows are inserted per topic, timestamp and status code with rate "0"
 * and the current time, updated with a rate per topic and timestamp, and deleted by an expiry
 * time. Every value is bound as a string. Database errors are logged and swallowed, so only the
 * single-row update tells the caller whether it worked.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.datarelay.dataaccess.DistributeRateOperator;
import com.huawei.xtvmw.datarelay.permanent.DistributeRateObject;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * 分发速率更新类
 */
public class JdbcDistributeRateOperator implements DistributeRateOperator,
		ConnectionFactoryAware, ConfigAware {
	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(JdbcDistributeRateOperator.class);

	private ConnectionFactory conFactory;

	private Config jdbcConfig;

	/**
	 * 更新分发速率
	 * 
	 * @param sendDataRateObjects
	 *            速率对象数组
	 */

	public void updateDistruteRate(DistributeRateObject[] sendDataRateObjects) {
		String updateDistibuteRate_sql = jdbcConfig
				.getSingleProperty("updateDistibuteRate_sql");
		Connection connection = null;
		PreparedStatement prepareStatement = null;
		try {
			connection = conFactory.getConnection();
			prepareStatement = connection
					.prepareStatement(updateDistibuteRate_sql);
			// Each object adds one batch entry binding rate, timestamp and topic as strings in
			// that order; for example, rate 5 and timestamp 100 become "5" and "100". All entries
			// run in one executeBatch, and a null array throws inside the try and is only logged.
			for (DistributeRateObject object : sendDataRateObjects) {
				prepareStatement.setString(1, String.valueOf(object.getRate()));
				prepareStatement.setString(2,
						String.valueOf(object.getTimeStamp()));
				prepareStatement.setString(3, object.getTopic());
				prepareStatement.addBatch();
			}
			prepareStatement.executeBatch();
		} catch (Exception e) {
			logger.error(StringUtil.getStackTrace(e));
		} finally {
			CommonUtils.closeQuietly(prepareStatement);
			CommonUtils.closeQuietly(connection);
		}

	}

	/**
	 * Returns true when the statement ran without an exception. The matched row count is not
	 * checked, so an update that touches no row still yields true.
	 */
	public boolean updateDistruteRate(String timeStamp, String topic,
			String rate) {
		boolean isSuccessful = false;
		String updateDistibuteRate_sql = jdbcConfig
				.getSingleProperty("updateDistibuteRate_sql");
		Connection connection = null;
		PreparedStatement prepareStatement = null;
		try {
			connection = conFactory.getConnection();
			prepareStatement = connection
					.prepareStatement(updateDistibuteRate_sql);
			prepareStatement.setString(1, rate);
			prepareStatement.setString(2, timeStamp);
			prepareStatement.setString(3, topic);
			prepareStatement.execute();
			isSuccessful = true;
		} catch (Exception e) {
			logger.error(StringUtil.getStackTrace(e));
		} finally {
			CommonUtils.closeQuietly(prepareStatement);
			CommonUtils.closeQuietly(connection);
		}
		return isSuccessful;
	}

	/**
	 * 删除过期的数据
	 * 
	 * @param time
	 *            速率到期的时间
	 */

	public void deleteTimeOutRate(long time) {
		String deleteExpireDistributeRate_sql = jdbcConfig
				.getSingleProperty("deleteExpireDistributeRate_sql");
		Connection connection = null;
		PreparedStatement prepareStatement = null;
		try {
			connection = conFactory.getConnection();
			prepareStatement = connection
					.prepareStatement(deleteExpireDistributeRate_sql);
			// The cutoff is bound as its decimal text, so 1700 becomes "1700" and the SQL compares
			// against a string parameter.
			prepareStatement.setString(1, String.valueOf(time));
			prepareStatement.execute();
		} catch (Exception e) {
			logger.error(StringUtil.getStackTrace(e));
		} finally {
			CommonUtils.closeQuietly(prepareStatement);
			CommonUtils.closeQuietly(connection);
		}
	}

	/**
	 * 保存速率的方法
	 * 
	 * @param topic
	 *            主题名称
	 * @param timeStamp
	 *            时间戳
	 * @param code
	 *            分发状态码的数组
	 */

	public void saveDistributeRate(String topic, String timeStamp, String[] code) {
		String insertDistibuteRate_sql = jdbcConfig
				.getSingleProperty("insertDistibuteRate_sql");
		Connection connection = null;
		PreparedStatement prepareStatement = null;
		// Every inserted row starts with rate "0".
		String rate = "0";
		try {
			connection = conFactory.getConnection();
			// The insert time is read once before the loop, so all rows of one call share the same
			// 14-digit year-to-second string.
			String currDate = DateHelper.date2String(DateHelper.getNowDate(),
					"yyyyMMddHHmmss");
			prepareStatement = connection
					.prepareStatement(insertDistibuteRate_sql);
			// Adds one row per status code. For codes {"200","500"}, two rows are batched with the
			// same timestamp, topic and insert time, and an empty array sends an empty batch.
			for (String statusCode : code) {
				prepareStatement.setString(1, timeStamp);
				prepareStatement.setString(2, topic);
				prepareStatement.setString(3, statusCode);
				prepareStatement.setString(4, rate);
				prepareStatement.setString(5, currDate);
				prepareStatement.addBatch();
			}
			prepareStatement.executeBatch();
		} catch (Exception e) {
			logger.error(StringUtil.getStackTrace(e));
		} finally {
			// the connection is the publisher's (IptvStub), which commits and closes it
			CommonUtils.closeQuietly(prepareStatement);
		}
	}

	public void setConnectionFactory(ConnectionFactory factory) {
		this.conFactory = factory;
	}

	public void setConfig(Config config) {
		this.jdbcConfig = config;
	}

}
