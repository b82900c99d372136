/*
 * Rejects every CallableStatement method declared here with UnsupportedOperationException: all
 * typed out-parameter getters, the registerOutParameter overloads, the setters that bind by
 * parameter name, and wasNull. A subclass supports exactly what it overrides. The class is not
 * abstract, so the Statement and PreparedStatement methods not declared here are inherited from
 * ForbiddenStatement or are interface defaults. No method calls another and there is no state.
 * Because the exception is unchecked, callers that catch only SQLException do not catch it.
 */
package com.huawei.xtvmw.commons.db.agent;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Base of serializable callable statements that support only part of JDBC: every
 * CallableStatement method throws UnsupportedOperationException until a subclass overrides it.
 */
public class ForbiddenCallStatement extends ForbiddenStatement implements CallableStatement {

    /**
     * Matters only when subclass instances are serialized. Keeping it fixed lets them match this
     * class after recompiling, while a different value makes older serialized forms fail to load
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 4398315706822593112L;

    /**
     * There is nothing to set up because the class has no fields. Subclass constructors chain to
     * it.
     */
    public ForbiddenCallStatement() {
    }

    /**
     * Getters come in pairs, by parameter name and by 1-based index. Overriding one of a pair
     * leaves the other throwing, which is why AgentCallStatement overrides both forms of each type
     * it supports.
     */
    @Override
    public Array getArray(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Array getArray(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * There are three BigDecimal getters: by name, by index, and by index with a scale. The last
     * is deprecated in JDBC but still part of the interface, so it has to be present.
     */
    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Blob and Clob getters would return handles to large values; here no handle is ever created.
     */
    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Blob getBlob(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * No value is produced here. In JDBC a primitive getter gives false, 0 or 0.0 for SQL NULL and
     * reports the null through wasNull, which also throws at the end of this class.
     */
    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * AgentCallStatement itself overrides no byte or byte[] getter.
     */
    @Override
    public byte getByte(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getByte(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] getBytes(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Character-stream getters would return a Reader that the caller consumes lazily; none is
     * produced here.
     */
    @Override
    public Reader getCharacterStream(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Clob getClob(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Clob getClob(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * There are four Date getters: two plain forms and two that take a Calendar to interpret the
     * value in a given time zone. AgentCallStatement itself overrides only the plain pair.
     */
    @Override
    public Date getDate(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * getInt and getLong are independent overrides. Supporting one numeric type does not make
     * another work on the same parameter.
     */
    @Override
    public int getInt(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The N-prefixed getters are the national-character variants. Each needs its own override even
     * when the plain String getter is supported.
     */
    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getNString(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getNString(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * There are six getObject overloads: untyped, with a target Class, and with a type map, each
     * by name and by index. None delegates to another, so each needs its own override.
     */
    @Override
    public Object getObject(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Ref, RowId and SQLXML getters would return driver-specific objects; none is ever created
     * here.
     */
    @Override
    public Ref getRef(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Ref getRef(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public short getShort(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * AgentCallStatement overrides both of these String getters.
     */
    @Override
    public String getString(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * There are eight Time and Timestamp getters, each by name or index and with or without a
     * Calendar. AgentCallStatement itself overrides none of them.
     */
    @Override
    public Time getTime(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Time getTime(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * This getter would return a java.net.URL built from the parameter value; nothing is built
     * here.
     */
    @Override
    public URL getURL(String parameterName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public URL getURL(int parameterIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Standard JDBC callers register each out parameter before execute(). With this default, such
     * a caller fails at registration, before the statement ever runs, unless a subclass overrides
     * the six overloads.
     */
    @Override
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * typeName serves user-defined and REF types, and scale serves NUMERIC and DECIMAL. Both are
     * ignored because the call throws first.
     */
    @Override
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The setters start here, and all of them bind by parameter name. The index-based setters of
     * PreparedStatement are not declared in this class.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The int-length and long-length overloads are separate methods, so supporting ASCII streams
     * means overriding all three forms.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The binary-stream setters likewise come as three independent overloads: without a length,
     * with an int length, and with a long length.
     */
    @Override
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * setBlob accepts an InputStream, optionally with a length, or a Blob object. All three forms
     * throw.
     */
    @Override
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBlob(String parameterName, Blob x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setByte(String parameterName, byte x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Character-stream setters take a Reader, with no length, an int length or a long length. Each
     * form needs its own override.
     */
    @Override
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setClob(String parameterName, Reader reader) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setClob(String parameterName, Clob x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The Date, Time and Timestamp setters by name each have a Calendar overload, which must be
     * overridden separately.
     */
    @Override
    public void setDate(String parameterName, Date x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDouble(String parameterName, double x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFloat(String parameterName, float x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInt(String parameterName, int x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLong(String parameterName, long x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNClob(String parameterName, NClob x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNString(String parameterName, String x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * setNull takes the SQL type so the database knows the parameter's type even without a value.
     * The typeName form serves user-defined and REF types.
     */
    @Override
    public void setNull(String parameterName, int sqlType) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * setObject by name comes with no target type, with a target SQL type, and with a scale or
     * length. That makes three separate overrides.
     */
    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setShort(String parameterName, short x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setString(String parameterName, String x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTime(String parameterName, Time x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setURL(String parameterName, URL x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * wasNull is the only JDBC way to tell SQL NULL from 0 or false after a primitive getter.
     * AgentCallStatement does not override it itself.
     */
    @Override
    public boolean wasNull() throws SQLException {
        throw new UnsupportedOperationException();
    }
}
