/*
 * Reads and writes group membership rows (group id, component id, service URL) in a table whose
 * name is given to the constructor. Every SQL text comes from the injected Config with each '#'
 * replaced by that name, so one class can serve several tables with the same columns. Queries
 * return either the string arrays produced by the helper or GroupObjects built by a row converter.
 * Saving replaces a row by deleting and then inserting it in a single transaction. setConfig and
 * setConnectionFactory must run before any other call.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.util.Assert;

public class JdbcGroupOperator implements GroupOperator, ConnectionFactoryAware, ConfigAware {

    /**
     * Maps the current row to a GroupObject and leaves advancing the ResultSet to the helper.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<GroupObject> GROUP_CONVERTER =
    new JdbcQueryHelper.ObjectConverter.DefaultConverter<GroupObject>() {

        public GroupObject convert(ResultSet rs) throws SQLException {
            String groupID = rs.getString("group_id");
            String componentID = rs.getString("component_id");
            String serviceURL = rs.getString("service_url");

            return new GroupObject(groupID, componentID, serviceURL);
        }
    };

    private String tableName = null;
    private ConnectionFactory connectionFactory = null;
    private Config jdbcConfig;
    
    public JdbcGroupOperator(String tableName){
        this.tableName = tableName;
    }
    
    /**
     * The delete is keyed only by the group's component id, so the group id and URL play no part
     * in it.
     */
    public void delete(GroupObject group) throws Exception {
        Assert.notNull(group);
        String deleteSql = getSql("DeleteDrcByComonentId_Sql");
        JdbcQueryHelper.execute(connectionFactory, deleteSql, group.getComponentID());
    }

    public String getGroupID(String componentID) throws Exception {
        String selectSql = getSql("SeleceDrcByComonentId_Sql");
        String[] result = JdbcQueryHelper.query(connectionFactory, selectSql, componentID);
        // Returns the first value of the result, or null when the query gives nothing.
        return (null == result || result.length < 1) ? null : result[0];
    }

    public String[] getGroupObjects(String groupID) throws Exception {
        String selectSql = getSql("SelectCommponetidByGroupID_SQL");
        return JdbcQueryHelper.query(connectionFactory, selectSql, groupID);
    }

    /**
     * Returns every matching row as a GroupObject, in query order.
     */
    public GroupObject[] getGomponentObjects(String groupID) throws Exception {
        String selectSql = getSql("GetAllComponentids_SQL");
        List<GroupObject> objectList = JdbcQueryHelper.query(connectionFactory, GROUP_CONVERTER, selectSql, groupID);
        return objectList.toArray(new GroupObject[objectList.size()]);
    }

    public String getServiceURL(String componentID) throws Exception {
        String selectSql = getSql("GetServiceUrlbyCmpId_SQL");
        String[] result = JdbcQueryHelper.query(connectionFactory, selectSql, componentID);
        return (null == result || result.length < 1) ? null : result[0];
    }

    public String[] getServiceURLs(String groupID) throws Exception {
        String selectSql = getSql("GetAllUrlByGroupId_SQL");
        return JdbcQueryHelper.query(connectionFactory, selectSql, groupID);
    }

    public void save(GroupObject group) throws Exception {
        Assert.notNull(group);
        String deleteSql = getSql("DeleteGroupObjectByIds_SQL");
        String insertSql = getSql("InsertGroupObjectWithIds_SQL");

        // Auto-commit is turned off so the delete and the insert take effect together or not at
        // all.
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        conn.setAutoCommit(false);
        PreparedStatement stmt = null;
        try {
            int seq = 1;
            stmt = conn.prepareStatement(deleteSql);
            stmt.setString(seq++, group.getGroupID());
            stmt.setString(seq++, group.getComponentID());
            stmt.execute();
            // The first statement is closed here before the variable is reused; the finally block
            // then closes only the insert statement.
            CommonUtils.closeQuietly(stmt);

            seq = 1;
            stmt = conn.prepareStatement(insertSql);
            stmt.setString(seq++, group.getGroupID());
            stmt.setString(seq++, group.getComponentID());
            stmt.setString(seq++, group.getServiceURL());
            stmt.execute();
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }

    /**
     * Replaces every '#' in the configured SQL. With tableName t1, "delete from # where
     * component_id=?" becomes "delete from t1 where component_id=?". Calling this before setConfig
     * throws a NullPointerException.
     */
    private String getSql(String propertyName) {
        String sql = jdbcConfig.getSingleProperty(propertyName);
        return sql.replace("#", tableName);
    }

    public void setConnectionFactory(ConnectionFactory factory) {
        connectionFactory = factory;
    }

    public void setConfig(Config config) {
        jdbcConfig = config;
    }
}
