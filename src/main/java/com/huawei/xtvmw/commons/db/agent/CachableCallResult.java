/*
 * Holds the OUT parameter results of a stored-procedure call so they can be read afterwards.
 * setParameterTypes supplies a map from key to java.sql.Types code, putParameterValue fills in
 * values, and every getter looks its key up in both maps. Keys are boxed indexes or parameter
 * names, so 1 and "1" are different entries. A getter first requires the key in the type map, then
 * an exact type code, and only then reads the value. A missing or null value becomes false or 0 in
 * primitive getters and null in the others.
 */
package com.huawei.xtvmw.commons.db.agent;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class CachableCallResult implements CallResult {
    
    private static final long serialVersionUID = 2087148601508644289L;
    
    /**
     * Presence in this map, not in the value map, decides whether a key is known; a key with a
     * type but no value reads as the getter's default.
     */
    private HashMap<Object, Integer> parameterTypes = new HashMap<Object, Integer>();
    /**
     * Each value must be the boxed type its getter casts to, so a BIGINT value must be a Long; an
     * Integer stored there would fail the cast in getLong.
     */
    private HashMap<Object, Object> parameterValues = new HashMap<Object, Object>();
    
    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        // The int index is autoboxed to Integer for the lookup; a key stored as a Long or a String
        // would not be found.
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        if (Types.BOOLEAN != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterIndex);
        
        // Example: with type map {1: BOOLEAN} and no value for 1 this returns false; with value
        // Boolean.TRUE it returns true; if the type is BIT instead, the type check throws.
        return (null == value) ? false : (Boolean) value;
    }
    
    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        // Names use the same maps as indexes; a missing name still raises the "illegal parameter
        // index." message.
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.BOOLEAN != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterName);
        
        return (null == value) ? false : (Boolean) value;
    }
    
    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        if (Types.DATE != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        // Unlike the primitive getters, a missing value comes back as null rather than a default.
        return (Date) parameterValues.get(parameterIndex);
    }
    
    @Override
    public Date getDate(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.DATE != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        return (Date) parameterValues.get(parameterName);
    }
    
    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        // Only Types.DOUBLE is accepted; a parameter typed FLOAT or REAL is rejected here even
        // though its value is numeric.
        if (Types.DOUBLE != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterIndex);
        
        return (null == value) ? 0 : (Double) value;
    }
    
    @Override
    public double getDouble(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.DOUBLE != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterName);
        
        return (null == value) ? 0 : (Double) value;
    }
    
    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        // Only Types.FLOAT passes, and the stored value must be a Float.
        if (Types.FLOAT != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterIndex);
        
        return (null == value) ? 0 : (Float) value;
    }
    
    @Override
    public float getFloat(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.FLOAT != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterName);
        
        return (null == value) ? 0 : (Float) value;
    }
    
    @Override
    public int getInt(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        if (Types.INTEGER != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterIndex);
        
        // Example: types {2: INTEGER} and values {2: 42} return 42; with types {2: BIGINT} the
        // same call throws "illegal parameter type.".
        return (null == value) ? 0 : (Integer) value;
    }
    
    @Override
    public int getInt(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.INTEGER != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterName);
        
        // The name must match the registered key exactly, since HashMap compares String keys
        // case-sensitively.
        return (null == value) ? 0 : (Integer) value;
    }
    
    @Override
    public long getLong(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        if (Types.BIGINT != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterIndex);
        
        // Reached only for Types.BIGINT; the null check turns an absent value into 0L.
        return (null == value) ? 0 : (Long) value;
    }
    
    @Override
    public long getLong(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.BIGINT != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterName);
        
        return (null == value) ? 0 : (Long) value;
    }
    
    @Override
    public short getShort(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        // Only SMALLINT passes; TINYINT parameters cannot be read through this getter.
        if (Types.SMALLINT != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterIndex);
        
        return (null == value) ? 0 : (Short) value;
    }
    
    @Override
    public short getShort(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if (Types.SMALLINT != type) {
            throw new SQLException("illegal parameter type.");
        }
        
        Object value = parameterValues.get(parameterName);
        
        return (null == value) ? 0 : (Short) value;
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        if (!parameterTypes.containsKey(parameterIndex)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterIndex);
        
        // Both VARCHAR and NVARCHAR are accepted; CHAR and other text codes are not.
        if ((Types.VARCHAR != type) && (Types.NVARCHAR != type)) {
            throw new SQLException("illegal parameter type.");
        }
        
        return (String) parameterValues.get(parameterIndex);
    }
    
    @Override
    public String getString(String parameterName) throws SQLException {
        if (!parameterTypes.containsKey(parameterName)) {
            throw new SQLException("illegal parameter index.");
        }
        
        int type = parameterTypes.get(parameterName);
        
        if ((Types.VARCHAR != type) && (Types.NVARCHAR != type)) {
            throw new SQLException("illegal parameter type.");
        }
        
        // Returns the stored string or null; no conversion from other types is attempted.
        return (String) parameterValues.get(parameterName);
    }
    
    /**
     * <p>
     * Description: setParameterTypes
     * </p>
     *
     * @param parameterTypes HashMap
     */
    public void setParameterTypes(Map<Object, Integer> parameterTypes) {
        // The argument must be a HashMap at runtime, or the cast throws ClassCastException; the
        // map is stored by reference, so later changes by the caller are seen by the getters.
        this.parameterTypes = (HashMap<Object, Integer>) parameterTypes;
    }
    
    /**
     * <p>
     * Description: putParameterValue
     * </p>
     *
     * @param key        Object
     * @param value Object
     */
    public void putParameterValue(Object key, Object value) {
        // A later put with the same key replaces the value; the key must have the same form as in
        // the type map, Integer for indexes and String for names.
        parameterValues.put(key, value);
    }
    
}
