/*
 * Records the parameter setup of a stored-procedure call so it can be applied later. Each setter
 * and registerOutParameter appends a serializable callback to callbackList in call order, and
 * registrations are also noted in outParams. replay walks the list against a real
 * CallableStatement. Nothing is checked or sent when a setter runs, so bad indexes or types only
 * raise errors during replay. getOutParameters exposes the key-to-type map, which has the shape
 * that CachableCallResult.setParameterTypes accepts.
 */
package com.huawei.xtvmw.commons.db.agent;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class CachableCallStatement extends ForbiddenCallStatement implements
    ReplayCallStatement {
    
    private static final long serialVersionUID = 1471219787944617731L;
    
    /**
     * Stays null when the no-argument constructor is used, and getPreparedSQL then returns null.
     */
    private String preparedSQL = null;
    /**
     * Replay applies entries in insertion order, and setting the same index twice records both
     * calls, so the later value is the one left on the real statement.
     */
    private List<StatementCallback> callbackList = new ArrayList<>();
    /**
     * Keys are an Integer index or a String name, so index 1 and name "1" are separate;
     * registering the same key again overwrites its type here while both callbacks stay in the
     * list.
     */
    private HashMap<Object, Integer> outParams = new HashMap<>();
    
    public CachableCallStatement() {
    }
    
    public CachableCallStatement(String preparedSQL) {
        this.preparedSQL = preparedSQL;
    }
    
    /**
     * Keeps the recorded callbacks; closing does not prevent a later replay.
     */
    @Override
    public void close() throws SQLException {
        
    }
    
    @Override
    public void setBoolean(int parameterIndex, boolean x)
        throws SQLException {
        callbackList.add(new SetBooleanCallback(parameterIndex, x));
    }
    
    @Override
    public void setDate(int parameterIndex, Date x)
        throws SQLException {
        // The Date is held by reference, so changing it after this call changes what replay sets.
        callbackList.add(new SetDateCallback(parameterIndex, x));
    }
    
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal)
        throws SQLException {
        // A null Calendar here replays as the two-argument setDate, like the overload above.
        callbackList.add(new SetDateCallback(parameterIndex, x, cal));
    }
    
    @Override
    public void setDouble(int parameterIndex, double x)
        throws SQLException {
        callbackList.add(new SetDoubleCallback(parameterIndex, x));
    }
    
    @Override
    public void setFloat(int parameterIndex, float x)
        throws SQLException {
        callbackList.add(new SetFloatCallback(parameterIndex, x));
    }
    
    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        callbackList.add(new SetIntCallback(parameterIndex, x));
    }
    
    @Override
    public void setLong(int parameterIndex, long x)
        throws SQLException {
        callbackList.add(new SetLongCallback(parameterIndex, x));
    }
    
    @Override
    public void setShort(int parameterIndex, short x)
        throws SQLException {
        callbackList.add(new SetShortCallback(parameterIndex, x));
    }
    
    @Override
    public void setString(int parameterIndex, String x)
        throws SQLException {
        callbackList.add(new SetStringCallback(parameterIndex, x));
    }
    
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType)
        throws SQLException {
        // Recorded both as a callback, so replay registers it on the real statement, and in
        // outParams, so the expected type is known without that statement.
        callbackList.add(new RegisterOutParamCallback(parameterIndex, sqlType));
        outParams.put(parameterIndex, sqlType);
    }
    
    @Override
    public void registerOutParameter(String parameterName, int sqlType)
        throws SQLException {
        // The name key in outParams is the exact String given, with no case folding.
        callbackList.add(new RegisterOutParamStrCallback(parameterName, sqlType));
        outParams.put(parameterName, sqlType);
    }
    
    @Override
    public String getPreparedSQL() {
        return preparedSQL;
    }
    
    @Override
    public void replay(CallableStatement statement) throws SQLException {
        // CollectionUtils.isEmpty also treats a null list as empty; if one callback throws, later
        // ones are skipped while earlier ones stay applied to the statement.
        if (!CollectionUtils.isEmpty(callbackList)) {
            for (StatementCallback callback : callbackList) {
                callback.execute(statement);
            }
        }
    }
    
    @Override
    public Map<Object, Integer> getOutParameters() {
        // Returns the live map rather than a copy, so changes made by callers alter it.
        return outParams;
    }
    
    /**
     * Extends Serializable so the callback list can be serialized; every field a callback holds
     * must therefore be serializable, as int, boolean, String, Date and Calendar are.
     */
    interface StatementCallback extends Serializable {
        void execute(CallableStatement statement)
            throws SQLException;
    }
    
    /**
     * Replays one setBoolean with the index and value captured when it was recorded.
     */
    private static class SetBooleanCallback implements StatementCallback {
        
        private static final long serialVersionUID = 6286431169212870534L;
        
        private int parameterIndex;
        private boolean value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setBoolean(parameterIndex, value);
        }
        
        public SetBooleanCallback(int parameterIndex, boolean value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    private static class SetDateCallback implements StatementCallback {
        
        private static final long serialVersionUID = 8972529929788946065L;
        
        private int parameterIndex;
        private Date value;
        private Calendar calendar = null;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            // Chooses the overload by whether a Calendar was given; the two-argument constructor
            // leaves it null.
            if (null == calendar) {
                statement.setDate(parameterIndex, value);
            } else {
                statement.setDate(parameterIndex, value, calendar);
            }
        }
        
        public SetDateCallback(int parameterIndex, Date value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
        
        public SetDateCallback(int parameterIndex, Date value, Calendar calendar) {
            this.parameterIndex = parameterIndex;
            this.value = value;
            this.calendar = calendar;
        }
    }
    
    /**
     * Holds its own copy of the primitive value, as the other primitive setter callbacks do, so
     * nothing the caller does later changes it.
     */
    private static class SetDoubleCallback implements StatementCallback {
        
        private static final long serialVersionUID = 6588522469519326869L;
        
        private int parameterIndex;
        private double value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setDouble(parameterIndex, value);
        }
        
        public SetDoubleCallback(int parameterIndex, double value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    private static class SetFloatCallback implements StatementCallback {
        
        private static final long serialVersionUID = 8276812974805671543L;
        
        private int parameterIndex;
        private float value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setFloat(parameterIndex, value);
        }
        
        public SetFloatCallback(int parameterIndex, float value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    /**
     * Keeps only the index and int value; replay calls setInt on whatever statement it is given.
     */
    private static class SetIntCallback implements StatementCallback {
        
        private static final long serialVersionUID = 1718864548632692408L;
        
        private int parameterIndex;
        private int value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setInt(parameterIndex, value);
        }
        
        public SetIntCallback(int parameterIndex, int value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    /**
     * The long is kept at full width and passed to setLong unchanged.
     */
    private static class SetLongCallback implements StatementCallback {
        
        private static final long serialVersionUID = 810479146478472934L;
        
        private int parameterIndex;
        private long value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setLong(parameterIndex, value);
        }
        
        public SetLongCallback(int parameterIndex, long value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    private static class SetShortCallback implements StatementCallback {
        
        private static final long serialVersionUID = 951854747486327657L;
        
        private int parameterIndex;
        private short value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setShort(parameterIndex, value);
        }
        
        public SetShortCallback(int parameterIndex, short value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    /**
     * Holds the String reference; a null value is replayed as setString with null.
     */
    private static class SetStringCallback implements StatementCallback {
        
        private static final long serialVersionUID = -5076848004963398799L;
        
        private int parameterIndex;
        private String value;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.setString(parameterIndex, value);
        }
        
        public SetStringCallback(int parameterIndex, String value) {
            this.parameterIndex = parameterIndex;
            this.value = value;
        }
    }
    
    /**
     * Index-based registration, matching the Integer keys put into outParams.
     */
    private static class RegisterOutParamCallback implements StatementCallback {
        
        private static final long serialVersionUID = -303339718692114704L;
        
        private int parameterIndex;
        private int sqlType;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.registerOutParameter(parameterIndex, sqlType);
        }
        
        public RegisterOutParamCallback(int parameterIndex, int sqlType) {
            this.parameterIndex = parameterIndex;
            this.sqlType = sqlType;
        }
    }
    
    /**
     * Name-based registration, replayed through the String overload of registerOutParameter.
     */
    private static class RegisterOutParamStrCallback implements StatementCallback {
        
        private static final long serialVersionUID = 4700318397011201253L;
        
        private String parameterName;
        private int sqlType;
        
        @Override
        public void execute(CallableStatement statement) throws SQLException {
            statement.registerOutParameter(parameterName, sqlType);
        }
        
        public RegisterOutParamStrCallback(String parameterName, int sqlType) {
            this.parameterName = parameterName;
            this.sqlType = sqlType;
        }
    }
}
