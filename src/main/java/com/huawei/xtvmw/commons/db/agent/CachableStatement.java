package com.huawei.xtvmw.commons.db.agent;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 该类主要用于缓存用户的数据库操作，需要拷贝到其他应用再进行操作。<br/>
 */
public class CachableStatement extends ForbiddenStatement implements ReplayStatement {

    private static final long serialVersionUID = 5991957513224105754L;

    private String preparedSQL = null;

    private List<StatementCallback> callbackList = new ArrayList<StatementCallback>();

    /**
     * CachableStatement.  <br/>
     */
    public CachableStatement() {
        super();
    }

    /**
     * CachableStatement.  <br/>
     *
     * @param preparedSQL the prepared sql
     */
    public CachableStatement(String preparedSQL) {
        this.preparedSQL = preparedSQL;
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Statement#addBatch()
     */
    @Override
    public void addBatch() throws SQLException {
        this.callbackList.add(new AddBatchCallback());
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setBoolean(int, boolean)
     */
    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        this.callbackList.add(new SetBooleanCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
     */
    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        this.callbackList.add(new SetDateCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date, java.util.Calendar)
     */
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        this.callbackList.add(new SetDateCallback(parameterIndex, x, cal));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setDouble(int, double)
     */
    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        this.callbackList.add(new SetDoubleCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setFloat(int, float)
     */
    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        this.callbackList.add(new SetFloatCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setInt(int, int)
     */
    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        this.callbackList.add(new SetIntCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setLong(int, long)
     */
    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        this.callbackList.add(new SetLongCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setShort(int, short)
     */
    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        this.callbackList.add(new SetShortCallback(parameterIndex, x));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.PreparedStatement#setString(int, java.lang.String)
     */
    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        this.callbackList.add(new SetStringCallback(parameterIndex, x));
    }
    
    /**
     * (non-Javadoc)
     * @see java.sql.Statement#addBatch(java.lang.String)
     */
    @Override
    public void addBatch(String sql) throws SQLException {
        this.callbackList.add(new AddBatchCallback(sql));
    }

    /**
     * (non-Javadoc)
     * @see java.sql.Statement#close()
     */
    @Override
    public void close() throws SQLException {
        // totally bypass
    }

    /**
     * Replay.
     *
     * @param statement the statement
     * @throws SQLException 
     */
    @Override
    public void replay(PreparedStatement statement) throws SQLException {
        if (!CollectionUtils.isEmpty(this.callbackList)) {
            for (StatementCallback callback : this.callbackList) {
                callback.execute(statement);
            }
        }
    }

    /**
     * Gets the prepared sql.
     *
     * @return the prepared sql
     */
    @Override
    public String getPreparedSQL() {
        return this.preparedSQL;
    }

    /**
     * The Interface StatementCallback.
     */
    interface StatementCallback extends Serializable {
        
        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the sQL exception
         */
        void execute(PreparedStatement statement) throws SQLException;
    }

    /**
     * The Class AddBatchCallback.
     */
    private static class AddBatchCallback implements StatementCallback {

        private static final long serialVersionUID = -3394515134742737359L;
        
        private String sql = null;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the sQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            if (null == this.sql) {
                statement.addBatch();
            } else {
                statement.addBatch(this.sql);
            }
        }

        /**
         * Instantiates a new adds the batch callback.
         *
         * @param sql the sql
         */
        public AddBatchCallback(String sql) {
            this.sql = sql;
        }
        
        /**
         * Instantiates a new adds the batch callback.
         */
        public AddBatchCallback() {
            // do nothing
        }
    }

    /**
     * The Class SetBooleanCallback.
     */
    private static class SetBooleanCallback implements StatementCallback {

        private static final long serialVersionUID = 6286431169212870534L;
        
        private int parameterIndex;
        
        private boolean value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setBoolean(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the boolean callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetBooleanCallback(int parameterIndex, boolean value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

    /**
     * The Class SetDateCallback.
     */
    private static class SetDateCallback implements StatementCallback {

        private static final long serialVersionUID = 8972529929788946065L;
        
        private int parameterIndex;
        
        private Date value;
        
        private Calendar calendar = null;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            if (null == this.calendar) {
                statement.setDate(this.parameterIndex, this.value);
            } else {
                statement.setDate(this.parameterIndex, this.value, this.calendar);
            }
        }

        /**
         * Instantiates a new sets the date callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetDateCallback(int parameterIndex, Date value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }

        /**
         * Instantiates a new sets the date callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         * @param calendar the calendar
         */
        public SetDateCallback(int parameterIndex, Date value, Calendar calendar) {
            this.parameterIndex = parameterIndex;
            this.value = value;
            this.calendar = calendar;
        }
    }

    /**
     * The Class SetDoubleCallback.
     */
    private static class SetDoubleCallback implements StatementCallback {

        private static final long serialVersionUID = 6588522469519326869L;
        
        private int parameterIndex;
        
        private double value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setDouble(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the double callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetDoubleCallback(int parameterIndex, double value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

    /**
     * The Class SetFloatCallback.
     */
    private static class SetFloatCallback implements StatementCallback {

        private static final long serialVersionUID = 8276812974805671543L;
        
        private int parameterIndex;
        
        private float value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setFloat(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the float callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetFloatCallback(int parameterIndex, float value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

    /**
     * The Class SetIntCallback.
     */
    private static class SetIntCallback implements StatementCallback {

        private static final long serialVersionUID = 1718864548632692408L;
        
        private int parameterIndex;
        
        private int value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setInt(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the int callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetIntCallback(int parameterIndex, int value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

    /**
     * The Class SetLongCallback.
     */
    private static class SetLongCallback implements StatementCallback {

        private static final long serialVersionUID = 810479146478472934L;
        
        private int parameterIndex;
        
        private long value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setLong(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the long callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetLongCallback(int parameterIndex, long value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

    /**
     * The Class SetShortCallback.
     */
    private static class SetShortCallback implements StatementCallback {

        private static final long serialVersionUID = 951854747486327657L;
        
        private int parameterIndex;
        
        private short value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setShort(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the short callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetShortCallback(int parameterIndex, short value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

    /**
     * The Class SetStringCallback.
     */
    private static class SetStringCallback implements StatementCallback {

        private static final long serialVersionUID = -5076848004963398799L;
        
        private int parameterIndex;
        
        private String value;

        /**
         * Execute. <br/>
         *
         * @param statement the statement
         * @throws SQLException the SQL exception
         */
        @Override
        public void execute(PreparedStatement statement) throws SQLException {
            statement.setString(this.parameterIndex, this.value);
        }

        /**
         * Instantiates a new sets the string callback.
         *
         * @param parameterIndex the parameter index
         * @param value the value
         */
        public SetStringCallback(int parameterIndex, String value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }

}
