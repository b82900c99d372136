/*
 * Runs recorded statements against a local DataSource on behalf of remote callers. Each public
 * method borrows a fresh connection, prepares the statement's SQL, replays the recorded parameter
 * and batch calls onto it, and executes it. The statement and connection are then closed in
 * finally. Query rows are copied into a CachedRowSet. Stored-procedure out parameters are read
 * into a CachableCallResult and committed. A null or empty request returns false, an empty array,
 * null, or nothing, depending on the method.
 */
package com.huawei.xtvmw.commons.db.agent;

import com.huawei.xtvmw.commons.util.CommonUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;
import javax.sql.RowSet;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 该类主要用于实际执行数据库代理操作。<br/>
 *
 */
public class JdbcAgentSpi implements JdbcAgent {
	/**
	 * Must be set through setDataSource before any execute method runs; each call takes its own
	 * connection from it.
	 */
	private DataSource dataSource;

	@Override
	public boolean execute(ReplayStatement statement) throws SQLException {
		if(null == statement || StringUtils.isEmpty(statement.getPreparedSQL())) {
			return false;
		}else {
			Connection conn = null;
			PreparedStatement pst = null;
			try {
				conn = dataSource.getConnection();
				pst = conn.prepareStatement(statement.getPreparedSQL());
				// Applies the recorded setter and addBatch calls in the order they were recorded,
				// so parameters are bound before execution.
				statement.replay(pst);
				// True when the first result is a result set, false for an update count or no
				// result.
				return pst.execute();
			} catch(SQLException e) {
				throw e;
			} finally {
				CommonUtils.closeQuietly(pst);
				CommonUtils.closeQuietly(conn);
			}
		}
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		// A null or empty string returns false without taking a connection.
		if(null == sql || StringUtils.isEmpty(sql)) {
			return false;
		}else {
			PreparedStatement st = null;
			Connection conn = null;
			try {
				conn = dataSource.getConnection();
				st = conn.prepareStatement(sql);
				return st.execute();
			} finally {
				CommonUtils.closeQuietly(st);
				CommonUtils.closeQuietly(conn);
			}
		}
	}

	@Override
	public int[] executeBatch(ReplayStatement statement) throws SQLException {
		if(null == statement || StringUtils.isEmpty(statement.getPreparedSQL())) {
			// A null statement or empty SQL gives a zero-length result rather than null.
			return new int[] {};
		}else {
			Connection conn = null;
			PreparedStatement pst = null;
			try {
				conn = dataSource.getConnection();
				pst = conn.prepareStatement(statement.getPreparedSQL());
				statement.replay(pst);
				// Holds one update count per batch entry that was added during replay.
				return pst.executeBatch();
			} catch(SQLException e) {
				throw e;
			} finally {
				CommonUtils.closeQuietly(pst);
				CommonUtils.closeQuietly(conn);
			}
		}
	}

	@Override
	public void execute(boolean autoCommit,
			ReplayStatement... statements) throws SQLException {
		// A null or empty array returns at once, before any connection is taken.
		if(ArrayUtils.isEmpty(statements)) {
			return;
		}else {
			Connection conn = null;
			PreparedStatement pst = null;
			try {
				conn = dataSource.getConnection();
				// Auto-commit is switched off only when the caller asks, so that all statements
				// commit or roll back together.
				if (!autoCommit) {
					conn.setAutoCommit(false);
				}
				for (ReplayStatement statement : statements) {
					// Null entries in the array are skipped.
					if (null != statement) {
						pst = conn.prepareStatement(statement.getPreparedSQL());
						statement.replay(pst);
						pst.execute();
						// Each statement is closed before the next one is prepared; pst is closed
						// again in finally.
						CommonUtils.closeQuietly(pst);
					}
				}
				if (!autoCommit) {
					// Reached only when every statement ran without an SQLException.
					conn.commit();
				}
			} catch (SQLException e) {
				if (!autoCommit) {
					rollbackQuietly(conn);
				}
				throw e;
			} finally {
				// Auto-commit is always set back to true before the connection is closed, whatever
				// the caller passed.
				setAutoCommitQuietly(conn, true);
				CommonUtils.closeQuietly(pst);
				CommonUtils.closeQuietly(conn);
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * @see com.huawei.xtvmw.commons.db.agent.JdbcAgent#executeQuery(
	 * com.huawei.xtvmw.commons.db.agent.ReplayStatement)
	 */
	@Override
	public RowSet executeQuery(ReplayStatement statement) throws SQLException {
		if(null == statement || StringUtils.isEmpty(statement.getPreparedSQL())) {
			return null;
		}else {
			Connection conn = null;
			PreparedStatement pst = null;
			try {
				conn = dataSource.getConnection();
				pst = conn.prepareStatement(statement.getPreparedSQL());
				statement.replay(pst);
				ResultSet rs = pst.executeQuery();
				// The rows are copied into a disconnected row set, so the result stays readable
				// after finally closes the statement and the connection.
				CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
				crs.populate(rs);
				return crs;
			} catch(SQLException e) {
				throw e;
			} finally {
				CommonUtils.closeQuietly(pst);
				CommonUtils.closeQuietly(conn);
			}
		}
	}

	@Override
	public CallResult execute(ReplayCallStatement statement) throws SQLException {
		// A null statement or empty SQL skips the database and returns null, from the else branch.
		if (null != statement && !StringUtils.isEmpty(statement.getPreparedSQL())) {
			Connection conn = null;
			CallableStatement pst = null;
			try {
				conn = dataSource.getConnection();
				// Auto-commit is off so that the call and the reading of its out parameters are
				// committed together, or rolled back together on an SQLException.
				conn.setAutoCommit(false);
				pst = conn.prepareCall(statement.getPreparedSQL());
				statement.replay(pst);
				pst.execute();
				CachableCallResult ccr = new CachableCallResult();
				ccr.setParameterTypes(statement.getOutParameters());
				// Map keys are either parameter names (String) or positions (Integer), and values
				// are java.sql.Types codes. For example, the entry (2, Types.INTEGER) reads
				// pst.getInt(2) and stores the boxed Integer under key 2.
				for (Iterator<Map.Entry<Object, Integer>> ite = statement.getOutParameters().entrySet()
						.iterator(); ite.hasNext();) {
					Map.Entry<Object, Integer> entry = ite.next();
					int type = entry.getValue().intValue();
					Object key = entry.getKey();
					switch (type) { 
					case Types.VARCHAR:
					case Types.NVARCHAR:
						// A key that is not a String is cast to Integer and read by position.
						if (key instanceof String) {
							ccr.putParameterValue(key, pst.getString((String) key));
						} else {
							ccr.putParameterValue(key, pst.getString(((Integer) key).intValue()));
						}
						break;
					case Types.INTEGER:
						if (key instanceof String) {
							ccr.putParameterValue(key, Integer.valueOf(pst.getInt((String) key)));
						} else {
							ccr.putParameterValue(key, Integer.valueOf(pst.getInt(((Integer) key).intValue())));
						}
						break;
					case Types.DATE:
						if (key instanceof String) {
							ccr.putParameterValue(key, pst.getDate((String) key));
						} else {
							ccr.putParameterValue(key, pst.getDate(((Integer) key).intValue()));
						}
						break;
					case Types.SMALLINT:
						if (key instanceof String) {
							ccr.putParameterValue(key, Short.valueOf(pst.getShort((String) key)));
						} else {
							ccr.putParameterValue(key, Short.valueOf(pst.getShort(((Integer) key).intValue())));
						}
						break;
					case Types.FLOAT:
						if (key instanceof String) {
							ccr.putParameterValue(key, Float.valueOf(pst.getFloat((String) key)));
						} else {
							ccr.putParameterValue(key, Float.valueOf(pst.getFloat(((Integer) key).intValue())));
						}
						break;
					case Types.DOUBLE:
						if (key instanceof String) {
							ccr.putParameterValue(key, Double.valueOf(pst.getDouble((String) key)));
						} else {
							ccr.putParameterValue(key, Double.valueOf(pst.getDouble(((Integer) key).intValue())));
						}
						break;
					case Types.BIGINT:
						if (key instanceof String) {
							ccr.putParameterValue(key, Long.valueOf(pst.getLong((String) key)));
						} else {
							ccr.putParameterValue(key, Long.valueOf(pst.getLong(((Integer) key).intValue())));
						}
						break;
					case Types.BOOLEAN:
						if (key instanceof String) {
							ccr.putParameterValue(key, Boolean.valueOf(pst.getBoolean((String) key)));
						} else {
							ccr.putParameterValue(key, Boolean.valueOf(pst.getBoolean(((Integer) key).intValue())));
						}
						break;
					default:
						// Any other type code ends the loop with an SQLException, whose message is
						// "cannot find this type" directly followed by the code. The catch below
						// then rolls back.
						throw new SQLException((new StringBuilder("cannot find this type"))
								.append(type).toString());
					}
				}
				conn.commit();
				return ccr;
			}catch(SQLException e) {
				// conn may still be null here if getConnection itself failed; rollbackQuietly
				// checks for that.
				rollbackQuietly(conn);
				throw e;
			} finally {
				setAutoCommitQuietly(conn, true);
				CommonUtils.closeQuietly(pst);
				CommonUtils.closeQuietly(conn);
			}
		} else {
			return null;
		}
	}

	/**
	 * Sets the data source.
	 * 
	 * @param dataSource
	 *            the new data source
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Rollback quietly.
	 * 
	 * @param conn
	 *            the conn
	 */
	private void rollbackQuietly(Connection conn) {
		// Null is allowed for when no connection was obtained. A rollback failure is printed and
		// swallowed, so the caller still sees the original exception.
		if (null != conn) {
			try {
				conn.rollback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sets the auto commit quietly.
	 * 
	 * @param conn
	 *            the conn
	 * @param autoCommit
	 *            the auto commit
	 */
	private void setAutoCommitQuietly(Connection conn, boolean autoCommit) {
		// Failures are printed and not rethrown, so the closing steps in finally still run.
		if (null != conn) {
			try {
				conn.setAutoCommit(autoCommit);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
