/*
 * Stores, reads and deletes distribution records through SQL statements that are looked up by key
 * in the injected Config, so setConfig must run before any call. save inserts a whole array of
 * objects under one group number taken from System.nanoTime() and returns that number.
 * getDistributedObjects reads the rows of a group back through JdbcQueryHelper and the shared row
 * converter, and delete removes them. save and delete either work on a caller's Connection passed
 * as reference, leaving commit and close to the caller, or open their own connection and close it
 * themselves.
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

public class JdbcDistributedObjectOperator implements
        DistributedObjectOperator, ConnectionFactoryAware, ConfigAware {

    /**
     * Maps one result row to a DistributedObject: group_number becomes the group, entity becomes
     * the data, and topic and operateType are copied as they are. It holds no state, so every
     * instance shares it.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<DistributedObject> DISTRIBUTED_OBJECT_CONVERTER;

    static {
        DISTRIBUTED_OBJECT_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<DistributedObject>() {
            @Override
            public DistributedObject convert(ResultSet rs) throws SQLException {

                long timestamp = rs.getLong("group_number");
                String topic = rs.getString("topic");
                String entityId = rs.getString("entity");
                int operateType = rs.getInt("operateType");
                DistributedObject info = new DistributedObject();
                info.setData(entityId);
                info.setOperateType(operateType);
                info.setGroup(timestamp);
                info.setTopic(topic);
                return info;
            }
        };
    }

    /**
     * When null, save and delete fall back to ConnectionFactoryHelper, but getDistributedObjects
     * passes it to JdbcQueryHelper unchanged.
     */
    private ConnectionFactory connectionFactory = null;
    private Config jdbcCongfig = null;
    @Override
    public void delete(Object group, Object reference) throws Exception {
        // The configured statement takes the group number as its only parameter.
        final String deleteSql = jdbcCongfig.getSingleProperty("deleteFromdistributeinfoWithGroup_number");
        Connection connForDeleteGroup = null;
        // 如果有，用已有的connection，用完也不关闭。
        // 否则，建连接，设置自动提交，用完要关闭
        if (null != reference) {
            connForDeleteGroup = (Connection) reference;
        } else {
            if (null != connectionFactory) {
                connForDeleteGroup = connectionFactory.getConnection();
            } else {
                connForDeleteGroup = ConnectionFactoryHelper.getConnectionFactory().getConnection();
            }
            Assert.notNull(connForDeleteGroup, "get connection failed.");
            Assert.notNull(connForDeleteGroup);
            // An own connection commits each statement as it runs, so this method needs no
            // explicit commit before closing.
            connForDeleteGroup.setAutoCommit(true);
        }

        PreparedStatement stmt = null;
        try {
            stmt = connForDeleteGroup.prepareStatement(deleteSql);
            // group must be a Long; any other type throws ClassCastException before anything is
            // executed.
            stmt.setLong(1, (Long) group);
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
            // Only a connection opened here is closed, so a caller's connection stays usable for
            // its own further work.
            if (null == reference) {
                CommonUtils.closeQuietly(connForDeleteGroup);
            }
        }
    }

    /**
     * * 第一阶段
     * * 根据group号(实际是时间戳)查询要进行分发的的topic以及实体
     *
     * @param group
     * @return
     * @throws Exception
     */
    @Override
    public DistributedObject[] getDistributedObjects(Object group) throws Exception {
        final String selectSql = jdbcCongfig.getSingleProperty("selectDistributeObjectFromgroup_number");
        List<DistributedObject> retList = JdbcQueryHelper.query(connectionFactory,
                DISTRIBUTED_OBJECT_CONVERTER, selectSql, new JdbcQueryHelper.ParameterSetter() {
            @Override
            public void setParameter(PreparedStatement stmt)
                    throws SQLException {
                stmt.setLong(1, (Long) group);
            }
        });
        // An empty result gives an empty array, not null.
        return retList.toArray(new DistributedObject[retList.size()]);
    }

    /**
     * 分发时，需要存储部件或数据类型和分发的实体id以及时间戳。
     *
     * @param data
     * @param reference
     * @throws Exception
     */
    @Override
    public Object save(DistributedObject[] data, Object reference) throws Exception {
        String insertSql = jdbcCongfig.getSingleProperty("InsertIntoDistributeInfo");

        Connection connForSaveDistributedObject = null;
        // 如果有，用已有的connection 不管，用完也不管。
        // 否则，建连接，设置批量，用完要提交关闭
        if (null != reference) {
            connForSaveDistributedObject = (Connection) reference;
        } else {
            if (null != connectionFactory) {
                connForSaveDistributedObject = connectionFactory.getConnection();
            } else {
                connForSaveDistributedObject = ConnectionFactoryHelper.getConnectionFactory()
                        .getConnection();
            }
            Assert.notNull(connForSaveDistributedObject, "get connection failed.");
            // With auto-commit off, the whole batch is committed or rolled back as one unit.
            connForSaveDistributedObject.setAutoCommit(false);
        }

        PreparedStatement statementForSaveDistributedObject = null;
        // One value is shared by every row of this call, so all the rows form a single group, and
        // the same value is returned to the caller.
        long timestamp = System.nanoTime();
        try {

            statementForSaveDistributedObject = connForSaveDistributedObject
                    .prepareStatement(insertSql);
            for (DistributedObject obj : data) {
                // `GROUP_NUMBER` `TOPIC` `ENTITY` `OPERATETYPE`
                int seq = 1;
                statementForSaveDistributedObject.setLong(seq++, timestamp);
                statementForSaveDistributedObject.setString(seq++, obj.getTopic());
                // data must hold a String, or the cast throws before any row is sent.
                statementForSaveDistributedObject.setString(seq++, (String) obj.getData());
                // The int operate type is widened to long to match this setter.
                statementForSaveDistributedObject.setLong(seq++, obj.getOperateType());

                statementForSaveDistributedObject.addBatch();
            }

            // Every row goes in one batch, with no chunking by count.
            statementForSaveDistributedObject.executeBatch();
            if (null == reference) {
                // With a caller's connection, commit is left to the caller.
                connForSaveDistributedObject.commit();
            }
        } catch (Exception e) {
            if (null == reference) {

                // The rollback applies only to a connection opened here, and the original
                // exception is rethrown unchanged.
                connForSaveDistributedObject.rollback();
            }
            throw e;
        } finally {
            CommonUtils.closeQuietly(statementForSaveDistributedObject);
            if (null == reference) {
                CommonUtils.closeQuietly(connForSaveDistributedObject);
            }
        }
        // The caller passes this boxed Long as the group to getDistributedObjects or delete.
        return timestamp;
    }

    @Override
    public void setConnectionFactory(ConnectionFactory factory) {
        connectionFactory = factory;
    }

    public void setConfig(Config config) {
        jdbcCongfig = config;
    }
}
