package com.huawei.xtvmw.commons.db.agent;

import java.io.Serializable;
import java.sql.Date;
import java.sql.SQLException;

/**
 * CallResult.
 */
public interface CallResult extends Serializable {
    
    /**
     * Gets the boolean.
     *
     * @param parameterIndex the parameter index
     * @return the boolean
     * @throws SQLException 
     */
    boolean getBoolean(int parameterIndex) throws SQLException;

    /**
     * Gets the boolean.
     *
     * @param parameterName the parameter name
     * @return the boolean
     * @throws SQLException 
     */
    boolean getBoolean(String parameterName) throws SQLException;
    
    /**
     * Gets the date.
     *
     * @param parameterIndex the parameter index
     * @return the date
     * @throws SQLException 
     */
    Date getDate(int parameterIndex) throws SQLException;

    /**
     * Gets the date.
     *
     * @param parameterName the parameter name
     * @return the date
     * @throws SQLException 
     */
    Date getDate(String parameterName) throws SQLException;
    
    /**
     * Gets the double.
     *
     * @param parameterIndex the parameter index
     * @return the double
     * @throws SQLException 
     */
    double getDouble(int parameterIndex) throws SQLException;

    /**
     * Gets the double.
     *
     * @param parameterName the parameter name
     * @return the double
     * @throws SQLException 
     */
    double getDouble(String parameterName) throws SQLException;
    
    /**
     * Gets the float.
     *
     * @param parameterIndex the parameter index
     * @return the float
     * @throws SQLException 
     */
    float getFloat(int parameterIndex) throws SQLException;

    /**
     * Gets the float.
     *
     * @param parameterName the parameter name
     * @return the float
     * @throws SQLException 
     */
    float getFloat(String parameterName) throws SQLException;
    
    /**
     * Gets the int.
     *
     * @param parameterIndex the parameter index
     * @return the int
     * @throws SQLException 
     */
    int getInt(int parameterIndex) throws SQLException;

    /**
     * Gets the int.
     *
     * @param parameterName the parameter name
     * @return the int
     * @throws SQLException 
     */
    int getInt(String parameterName) throws SQLException;
    
    /**
     * Gets the long.
     *
     * @param parameterIndex the parameter index
     * @return the long
     * @throws SQLException 
     */
    long getLong(int parameterIndex) throws SQLException;

    /**
     * Gets the long.
     *
     * @param parameterName the parameter name
     * @return the long
     * @throws SQLException 
     */
    long getLong(String parameterName) throws SQLException;
    
    /**
     * Gets the short.
     *
     * @param parameterIndex the parameter index
     * @return the short
     * @throws SQLException 
     */
    short getShort(int parameterIndex) throws SQLException;

    /**
     * Gets the short.
     *
     * @param parameterName the parameter name
     * @return the short
     * @throws SQLException 
     */
    short getShort(String parameterName) throws SQLException;
    
    /**
     * Gets the string.
     *
     * @param parameterIndex the parameter index
     * @return the string
     * @throws SQLException 
     */
    String getString(int parameterIndex) throws SQLException;

    /**
     * Gets the string.
     *
     * @param parameterName the parameter name
     * @return the string
     * @throws SQLException 
     */
    String getString(String parameterName) throws SQLException;
    
}
