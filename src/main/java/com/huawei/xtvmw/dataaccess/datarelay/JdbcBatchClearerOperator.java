/*
 * Deletes relayed events and their tasks from the database. It uses connections from the injected
 * factory and SQL texts read by key from the injected config, so both setters must run before any
 * clear call. clearBatch deletes each event object in its own transaction and returns the ones
 * that succeeded. clearTasks deletes each key's task set in one batch and removes the deleted
 * tasks from the caller's sets. Each public call opens and closes its own connection and logs
 * failures rather than throwing them.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.datarelay.dataaccess.BatchClearOperator;
import com.huawei.xtvmw.datarelay.permanent.EventAndInfoObject;
import com.huawei.xtvmw.datarelay.permanent.TaskObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.springframework.util.Assert;

/**
 * 批量清理信息队列的数据操作Operator
 * 
 */
public class JdbcBatchClearerOperator implements BatchClearOperator,
		ConnectionFactoryAware, ConfigAware {
	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(JdbcBatchClearerOperator.class);

	private ConnectionFactory conFactory;

	private Config jdbcConfig;

	/**
	 * 批量清理operator
	 * 
	 * @param tmpCollection
	 *            累计清理的集合
	 * @return 需要清理的集合
	 */
	public Set<EventAndInfoObject> clearBatch(
			Collection<EventAndInfoObject> tmpCollection) {
		Connection con = null;
		// Only objects whose delete committed are added, so the caller can drop exactly these. If
		// getting the connection fails, the set comes back empty.
		Set<EventAndInfoObject> needRemoveSet = new HashSet<EventAndInfoObject>();
		try {
			con = conFactory.getConnection();
			Assert.notNull(con);
			EventAndInfoObject eventAndInfoObject = null;
			Iterator<EventAndInfoObject> iterator = tmpCollection.iterator();
			while (iterator.hasNext()) {
				eventAndInfoObject = iterator.next();
				boolean isDeleteOk = false;
				// An error from one object is logged and the loop moves on, so one bad row does
				// not stop the rest of the collection.
				try {
					isDeleteOk = deleteEvent2Task(eventAndInfoObject, con);
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
				if (isDeleteOk) {
					needRemoveSet.add(eventAndInfoObject);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			CommonUtils.closeQuietly(con);
		}
		return needRemoveSet;
	}

	/**
	 * 清理Task的operator
	 * 
	 * @param event2Tasks
	 * @return 是否清理成功
	 */
	public boolean clearTasks(Map<String, Set<TaskObject>> event2Tasks) {
		Connection con = null;
		boolean isClearOk = true;
		try {
			con = conFactory.getConnection();
			Assert.notNull(con);
			Iterator<Map.Entry<String, Set<TaskObject>>> iterator = null;
			iterator = event2Tasks.entrySet().iterator();
			Set<TaskObject> valueSet = null;
			Map.Entry<String, Set<TaskObject>> entry = null;
			while (iterator.hasNext()) {
				entry = iterator.next();
				valueSet = entry.getValue();
				// Copying into a skip-list set orders tasks by their natural ordering, so
				// TaskObject must be Comparable and tasks that compare equal collapse to one. A
				// null task throws and ends the whole call with false.
				Set<TaskObject> tmpSet = new ConcurrentSkipListSet<TaskObject>();
				tmpSet.addAll(valueSet);
				boolean isOk = deleteTasks(tmpSet, con);
				// When a batch fails, the caller's set is left intact so those tasks stay pending.
				// This does not make the method return false, which happens only for errors
				// outside deleteTasks.
				if (isOk) {
					valueSet.removeAll(tmpSet);
					tmpSet.clear();
				}
			}
		} catch (Exception e) {
			isClearOk = false;
			logger.error(StringUtil.getStackTrace(e));
		} finally {
			CommonUtils.closeQuietly(con);
		}
		return isClearOk;
	}

	/**
	 * Binds each task's event id as a long and its client group as a string, in that order, for
	 * the configured delete.
	 */
	private boolean deleteTasks(Set<TaskObject> valueSet, Connection con) {
		String deleteSql = jdbcConfig
				.getSingleProperty("DeleteTaskByEventIdAndClient");
		Iterator<TaskObject> iterator = valueSet.iterator();
		PreparedStatement stmt = null;
		boolean isOk = true;
		try {
			stmt = con.prepareStatement(deleteSql);
			TaskObject taskObject = null;
			while (iterator.hasNext()) {
				taskObject = iterator.next();
				stmt.setLong(1, taskObject.getEventID());
				stmt.setString(2, taskObject.getClientGroup());
				stmt.addBatch();
			}
			// All rows go in one batch, and any error yields false. Whether rows run before the
			// error stay deleted depends on the connection's auto-commit mode, which this method
			// does not change.
			stmt.executeBatch();
		} catch (Exception e) {
			logger.error(StringUtil.getStackTrace(e));
			return isOk = false;
		} finally {
			CommonUtils.closeQuietly(stmt);
		}
		return isOk;
	}

	private boolean deleteEvent2Task(EventAndInfoObject eventAndInfoObject,
			Connection con) throws SQLException {
		String deleteSql = jdbcConfig
				.getSingleProperty("DeleteEventById_SQL");
		jdbcConfig.getSingleProperty("DeleteTaskByEventId_SQL");
		String deleteInfoSql = jdbcConfig
				.getSingleProperty("DeleteDistributeInfoByTimeSamp_SQL");
		PreparedStatement stmt = null;
		boolean isOk = true;
		if (null == eventAndInfoObject) {
			return false;
		}
		try {
			// Auto-commit is turned off so the event row and its distribute info are deleted
			// together. The commit comes only after both statements run, any failure rolls back,
			// and the finally block restores auto-commit for the connection's later use.
			con.setAutoCommit(false);
			try {
				stmt = con.prepareStatement(deleteSql);
				stmt.setString(1, eventAndInfoObject.getEventId());
				stmt.execute();
			} finally {
				CommonUtils.closeQuietly(stmt);
			}

			try {
				stmt = con.prepareStatement(deleteInfoSql);
				// The timestamp is cast to Long and unboxed. A null or non-Long value throws,
				// which is caught and rolls back the event delete.
				stmt.setLong(1, (Long) eventAndInfoObject.getTimeStamp());
				stmt.execute();
			} finally {
				CommonUtils.closeQuietly(stmt);
			}
			con.commit();
		} catch (Exception e) {
			isOk = false;
			con.rollback();
			logger.error(e.getMessage());
		} finally {
			CommonUtils.closeQuietly(stmt);
			con.setAutoCommit(true);
		}
		return isOk;
	}

	public void setConnectionFactory(ConnectionFactory factory) {
		this.conFactory = factory;
	}

	public void setConfig(Config config) {
		this.jdbcConfig = config;
	}
}
