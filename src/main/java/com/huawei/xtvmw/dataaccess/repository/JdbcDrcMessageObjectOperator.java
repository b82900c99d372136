/*
 * Persists, queries and deletes DRC message records through SQL statements looked up by key in the
 * injected Config. save batch-inserts messages and flushes every 500 rows. When save opens its own
 * connection, all the flushes form one transaction, which is committed at the end or rolled back
 * on failure. getDrcMessageList reads records for a topic and component through JdbcQueryHelper
 * and the shared converter. Both deletedrcMessage overloads remove records, by id list or by
 * component id. Unlike save, the query and delete methods use only the injected connectionFactory,
 * with no fallback to ConnectionFactoryHelper.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryHelper;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.util.Assert;

public class JdbcDrcMessageObjectOperator implements DrcMessageObjectOperator,
        ConnectionFactoryAware, ConfigAware {

    /**
     * Maps a row's id, componentid, topic, entity, starttime (read as a string) and operatetype
     * columns onto a new DrcMessageObject. It holds no state, so all instances share it.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<DrcMessageObject> DRC_MESSAGE_OBJECT_CONVERTER;
    static {
        DRC_MESSAGE_OBJECT_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<DrcMessageObject>() {

            @Override
            public DrcMessageObject convert(ResultSet rs) throws SQLException {
                long id = rs.getLong("id");
                String componentId = rs.getString("componentid");
                String topic = rs.getString("topic");
                String entity = rs.getString("entity");
                String starttime = rs.getString("starttime");
                int operatetype = rs.getInt("operatetype");

                DrcMessageObject info = new DrcMessageObject();
                info.setId(id);
                info.setComponentId(componentId);
                info.setTopic(topic);
                info.setEntity(entity);
                info.setStarttime(starttime);
                info.setOperateType(operatetype);
                return info;
            }

        };
    }
    /**
     * save falls back to ConnectionFactoryHelper when this is null, but both deletedrcMessage
     * overloads call it directly and would throw NullPointerException.
     */
    private ConnectionFactory connectionFactory = null;
    private Config jdbcCongfig = null;

    @Override
    public void setConnectionFactory(ConnectionFactory factory) {
        this.connectionFactory = factory;
    }

    /**
     * 参数设置
     * 
     * @param config
     */
    public void setConfig(Config config) {
        this.jdbcCongfig = config;
    }

    /**
     * 保存DrcMessage信息
     */
    @Override
    public Object save(DrcMessageObject[] drcMessageObjects, Object reference) throws Exception {
        String insertSql = jdbcCongfig.getSingleProperty("InsertIntoDrcMessageInfo");

        Connection connForSaveDrcMessageObject = null;

        // 如果有，用已有的connection 不管，用完也不管。
        // 否则，建连接，设置批量，用完要提交关闭
        if (null != reference) {
            connForSaveDrcMessageObject = (Connection) reference;
        } else {
            if (null != connectionFactory) {
                connForSaveDrcMessageObject = connectionFactory.getConnection();
            } else {
                connForSaveDrcMessageObject = ConnectionFactoryHelper.getConnectionFactory()
                        .getConnection();
            }
            Assert.notNull(connForSaveDrcMessageObject, "get connection failed.");
            // Auto-commit is off, so rows flushed in 500-row chunks stay uncommitted until the
            // single commit below.
            connForSaveDrcMessageObject.setAutoCommit(false);
        }

        PreparedStatement statementForSaveDrcMessageObject = null;
        try {

            statementForSaveDrcMessageObject = connForSaveDrcMessageObject
                    .prepareStatement(insertSql);
            // Counts the rows added since the last flush and goes back to zero after each flush.
            int index = 0;
            for (DrcMessageObject obj : drcMessageObjects) {
                int seq = 1;
                index++;
                statementForSaveDrcMessageObject.setString(seq++, obj.getComponentId());
                statementForSaveDrcMessageObject.setString(seq++, obj.getTopic());
                statementForSaveDrcMessageObject.setString(seq++, (String) obj.getEntity());
                statementForSaveDrcMessageObject.setString(seq++, obj.getStarttime());
                statementForSaveDrcMessageObject.setInt(seq++, obj.getOperateType());
                statementForSaveDrcMessageObject.addBatch();

                // 每500条执行一次批量
                if (index == 500) {
                    // For example, 1200 objects flush at 500 and 1000 inside the loop, and the
                    // last 200 are sent after it.
                    statementForSaveDrcMessageObject.executeBatch();
                    index = 0;
                }

            }
            // Sends the remainder. It is skipped when the count is an exact multiple of 500 or the
            // array is empty, so an empty batch is never executed here.
            if (index > 0) {
                statementForSaveDrcMessageObject.executeBatch();
            }
            if (null == reference) {
                // With a caller's connection, commit is left to the caller.
                connForSaveDrcMessageObject.commit();
            }
        } catch (Exception e) {
            if (null == reference) {

                // Because auto-commit is off, the rollback also undoes the chunks already flushed
                // in earlier rounds.
                connForSaveDrcMessageObject.rollback();
            }
            throw e;
        } finally {
            CommonUtils.closeQuietly(statementForSaveDrcMessageObject);
            if (null == reference) {
                CommonUtils.closeQuietly(connForSaveDrcMessageObject);
            }
        }
        // This value is read only after the inserts finish and is not written to any row.
        return System.nanoTime();
    }

    @Override
    public List<DrcMessageObject> getDrcMessageList(String topic, String componentId, int fluxControl)
            throws Exception {
        final String selectSql = jdbcCongfig.getSingleProperty("getDrcMessageByTopic");
        return JdbcQueryHelper.query(connectionFactory,
                DRC_MESSAGE_OBJECT_CONVERTER, selectSql, new JdbcQueryHelper.ParameterSetter() {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException {
                        // The order must match the placeholders of the configured statement:
                        // topic, then componentId, then fluxControl.
                        stmt.setString(1, topic);
                        stmt.setString(2, componentId);
                        stmt.setInt(3, fluxControl);
                    }
                });
    }

    @Override
    public void deletedrcMessage(List<Long> deleIdList) throws Exception {
        String deleteDrcMessageById = jdbcCongfig.getSingleProperty("deleteDrcMessageById");
        Connection connection = null;
        PreparedStatement prepareStatement = null;
        try {
            // No commit is issued and auto-commit is left as the factory supplies it.
            connection = connectionFactory.getConnection();
            prepareStatement = connection.prepareStatement(deleteDrcMessageById);
            for (Long id : deleIdList) {
                // A null id in the list throws NullPointerException when it is unboxed here.
                prepareStatement.setLong(1, id);
                prepareStatement.addBatch();
            }
            prepareStatement.executeBatch();
        } catch (Exception e) {
            throw e;
        } finally {
            CommonUtils.closeQuietly(prepareStatement);
            CommonUtils.closeQuietly(connection);
        }
    }

    @Override
    public void deletedrcMessage(String componentId) throws Exception {
        String deleteDrcMessageByComponentId = jdbcCongfig.getSingleProperty("deleteDrcMessageByComponentId");
        Connection connection = null;
        PreparedStatement prepareStatement = null;
        try {
            connection = connectionFactory.getConnection();
            prepareStatement = connection.prepareStatement(deleteDrcMessageByComponentId);
            // Every record of the given component is matched, so one call can remove many rows.
            prepareStatement.setString(1, componentId);
            prepareStatement.execute();
        } catch (Exception e) {
            throw e;
        } finally {
            CommonUtils.closeQuietly(prepareStatement);
            CommonUtils.closeQuietly(connection);
        }

    }
}
