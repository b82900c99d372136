/*
 * Static helpers that run one prepared SQL statement and bind its parameters, either as strings by
 * position or through ParameterSetter callbacks. The query helpers turn result rows into objects
 * with an ObjectConverter. Overloads taking a ConnectionFactory open a connection and close it in
 * finally. Overloads taking a Connection close only the statement and result set, except
 * execute(Connection, ...), which commits and closes the connection. Every method except that one
 * switches auto-commit on first.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 通用的精简JDBC辅助执行类。
 */
public abstract class JdbcQueryHelper {
    // 参数设置器
    public interface ParameterSetter {
        /**
         * Called once per setter before execution; each setter binds whichever parameter indexes
         * it chooses on the shared statement.
         */
        void setParameter(PreparedStatement stmt) throws SQLException;
    }

    // 数据转换器
    public interface ObjectConverter<T> {
        /**
         * The list-returning queries call this once per row, after next() returned true.
         * singleQuery instead passes the result set before any next(), so a converter used there
         * must move through the rows itself.
         */
        T convert(ResultSet rs) throws SQLException;

        abstract class DefaultConverter<T> implements ObjectConverter<T> {
        	/**
        	 * Static, so all DefaultConverter subclasses share one slot per thread: a value set
        	 * through one converter is what get returns from any other converter on that thread.
        	 */
        	private static ThreadLocal threadLocal = new ThreadLocal();
			public void set(T value){
				threadLocal.set(value);
			}
			@SuppressWarnings("unchecked")
			public T get(){
				return (T)threadLocal.get();
			}
        	public abstract T convert(ResultSet rs) throws SQLException;
        }
    }
    
    /**
     * Reads column 1 of the current row as a string; the String[] query overload uses it.
     */
    private static final ObjectConverter FIRST_STRING_CONVERTER = new ObjectConverter.DefaultConverter<String>() {
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString(1);
        }
    };

    /**
     * Binds parameters[i] to index i+1: with "where a=? and b=?" and parameters "x","y", x goes to
     * 1 and y to 2, and an empty varargs binds nothing. A null connection from the factory fails
     * the assertion with IllegalArgumentException.
     */
    public static <T> List<T> query(ConnectionFactory connectionFactory, 
            ObjectConverter<T> converter, String sql, String... parameters) throws SQLException {
        Assert.notNull(connectionFactory);
        Assert.notNull(sql);
        List<T> retList = new ArrayList<T>();
        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
        	conn.setAutoCommit(true);
            stmt = conn.prepareStatement(sql);
            for (int i =0; i< parameters.length; i++) {
                stmt.setString(i+1, parameters[i]);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                retList.add(converter.convert(rs));
            }
            return retList;
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }
    
    /**
     * Returns the first column of each row in row order; a query with no rows gives a zero-length
     * array.
     */
    public static String[] query(ConnectionFactory connectionFactory,
            String sql, String... parameters) throws Exception {
        List<String> retList = query(connectionFactory, FIRST_STRING_CONVERTER, sql, parameters);
        return retList.toArray(new String[retList.size()]);
    } 
    
    /**
     * Setters run in the order given, each binding its own indexes before the query executes.
     */
    public static <T> List<T> query(ConnectionFactory connectionFactory, 
            ObjectConverter<T> converter, String sql, ParameterSetter... setters) throws SQLException {
        Assert.notNull(connectionFactory);
        Assert.notNull(sql);
        List<T> retList = new ArrayList<T>();
        Connection conn = connectionFactory.getConnection();
        conn.setAutoCommit(true);
        Assert.notNull(conn);
        
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(sql);

            for (ParameterSetter setter : setters) {
                setter.setParameter(stmt);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                retList.add(converter.convert(rs));
            }
            return retList;
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }
    
    /**
     * The caller owns the connection and it stays open, but its auto-commit is left switched on.
     * Setters may be null or empty.
     */
    public static <T> List<T> query(Connection conn, 
            ObjectConverter<T> converter, String sql, ParameterSetter... setters) throws SQLException {
        Assert.notNull(conn,"Connection is null.");
        Assert.notNull(sql,"Sql is null.");
        List<T> retList = new ArrayList<T>();
        conn.setAutoCommit(true);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.prepareStatement(sql);
//            参数可能为空
            if(null != setters && setters.length>0){
                for (ParameterSetter setter : setters) {
                    setter.setParameter(stmt);
                }
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                retList.add(converter.convert(rs));
            }
            return retList;
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
    }

    /**
     * Returns exactly what the converter builds from the whole result set, so an empty result is
     * handled by the converter, not here. Setters may be null.
     */
    public static <T> T singleQuery(Connection conn, 
            ObjectConverter<T> converter, String sql, ParameterSetter... setters) throws Exception {
        Assert.notNull(conn);
        Assert.notNull(sql);
        conn.setAutoCommit(true);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            if (null != setters)
            {
	            for (ParameterSetter setter : setters) {
	                setter.setParameter(stmt);
	            }
            }

            rs = stmt.executeQuery();
            return converter.convert(rs);
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    /**
     * For statements whose results are not read; with auto-commit on, each statement commits on
     * its own before the connection is closed.
     */
    public static void execute(ConnectionFactory connectionFactory, String sql, ParameterSetter... setters) throws SQLException {
        Assert.notNull(connectionFactory);
        Assert.notNull(sql);

        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        conn.setAutoCommit(true);
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(sql);
            for (ParameterSetter setter : setters) {
                setter.setParameter(stmt);
            }
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }
    
    /**
     * Same string binding as the String query overload: parameters[i] goes to index i+1.
     */
    public static void execute(ConnectionFactory connectionFactory, String sql,  String ... parameters) throws SQLException {
        Assert.notNull(connectionFactory);
        Assert.notNull(sql);

        Connection conn = connectionFactory.getConnection();
        Assert.notNull(conn);
        conn.setAutoCommit(true);
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(sql);
            for (int i =0; i< parameters.length; i++) {
                stmt.setString(i+1, parameters[i]);
            }
            stmt.execute();
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    }
    
    /**
     * Leaves auto-commit as the caller set it and commits by hand. If execution throws, the commit
     * is skipped, but the passed connection is still closed, so the caller cannot reuse it.
     */
    public static void execute(Connection conn, String sql,  ParameterSetter... setters) throws SQLException{
    	Assert.notNull(conn);
        Assert.notNull(sql);
        PreparedStatement stmt = null;            
        try {
            stmt = conn.prepareStatement(sql);
            for (ParameterSetter setter : setters) {
                setter.setParameter(stmt);
            }
            stmt.execute();
            //手工提交事务
            conn.commit();  
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(conn);
        }
    	
    }

}
