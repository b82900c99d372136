/*
 * Stores, fetches, reassigns and deletes relay events in a database through JDBC. Connections come
 * from an injected ConnectionFactory, and all SQL but one query is looked up by key from an
 * injected Config, so both setters must run before any other method. Rows become PermanentEvent
 * objects through a shared converter. The server fetch can also pick up events with no server
 * whose payload is above a static cursor; the synchronized entry point moves that cursor forward
 * and resets it. Saves generate ids from System.nanoTime and stamp a yyyyMMddHHmmss creation time,
 * and the cutoff cleanup deletes from three statements in one transaction.
 */
package com.huawei.xtvmw.dataaccess.datarelay;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.dataaccess.ConnectionFactoryAware;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.dataaccess.EventFilter;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.springframework.util.Assert;

public class JdbcEventOperator implements EventOperator, ConnectionFactoryAware, ConfigAware {

    /**
     * Shared by every instance and every thread, under the class lock. It holds the payload of the
     * last row of the last unassigned-event fetch.
     */
    private static long cusor = 0;
    /**
     * Builds one PermanentEvent from the current row without advancing the ResultSet, so the query
     * helper drives the iteration. Mode is always set to 0 whatever the row holds, and createtime
     * is kept as the stored string.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PermanentEvent> EVENT_CONVERTER =
    new JdbcQueryHelper.ObjectConverter.DefaultConverter<PermanentEvent>() {

        public PermanentEvent convert(ResultSet rs) throws SQLException {
            String eventType = rs.getString("event_type");
            String topic = rs.getString("topic");
            long payload = rs.getLong("payload");
            long eventId = rs.getLong("id");
            String sender = rs.getString("sender");
            String target = rs.getString("target");
            int priority = rs.getInt("priority");
            long timeToLive = rs.getLong("timetolive");
            int transport = rs.getInt("transport");
            String createTime = rs.getString("createtime");
            String drs = rs.getString("dr_server");
            String drsGroup = rs.getString("dr_group");
            
            // The payload is read as a long, so it is stored as a Long; the casts in the fetch and
            // save methods rely on that.
            PermanentEvent event = new PermanentEvent(eventType, topic, payload);

            event.setEventID(eventId);
            event.setSender(sender);
            event.setTarget(target);
            event.setPriority(priority);
            event.setMode(0);
            event.setTimeToLive(timeToLive);
            event.setDistributiveMode(transport);
            event.setCreateTime(createTime);
            event.setServerID(drs);
            event.setServerGroupID(drsGroup);
            return event;
        }
    };

    /**
     * Unlike EVENT_CONVERTER, this one walks the ResultSet itself and keeps overwriting id, so it
     * returns the id of the last row, or 0 when there are no rows.
     */
    private static JdbcQueryHelper.ObjectConverter<Long> ID_CONVERTERC =
    new JdbcQueryHelper.ObjectConverter.DefaultConverter<Long>() {
        public Long convert(ResultSet rs) throws SQLException {
            long id = 0;
            while (rs.next()) {
                id = rs.getLong("id");
            }
            return id;
        }

    };

    private ConnectionFactory connectionFactory;
    private Config jdbcConfig = null;

    public void delete(final long eventID) throws SQLException {
        String deleteSql = jdbcConfig.getSingleProperty("DeleteEventById_SQL");
        JdbcQueryHelper.execute(connectionFactory, deleteSql, new JdbcQueryHelper.ParameterSetter() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, eventID);
            }
        });
    }

    /**
     * The cutoff is the current time minus time minutes, formatted as yyyyMMddHHmmss. With time 30
     * and a clock of 10:45:00, the cutoff string ends in 101500. The method returns the ids of the
     * rows it removed.
     */
    public List<String> delete(String singleProperty, int time) throws SQLException {
        final Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MINUTE, -time);
        String timeToRetry = DateHelper.date2String(calendar.getTime(), "yyyyMMddHHmmss");

        String selectEvent = jdbcConfig.getSingleProperty("SeleceTimeOutEventByTimeSamp_SQL");
        String deleteEvent = jdbcConfig.getSingleProperty("DeleteTimeOutEventByTimeSamp_SQL");
        String deleteTask = jdbcConfig.getSingleProperty("DeleteTimeOutTaskByTimeSamp_SQL");
        String deleteDistributeInfo = jdbcConfig.getSingleProperty("DeleteTimeOutDistributeInfoByTimeSamp_SQL");

        Connection con = connectionFactory.getConnection();
        Assert.notNull(con);

        // Auto-commit is turned off so the three delete batches commit or roll back together.
        con.setAutoCommit(false);
        PreparedStatement statement = null;
        ResultSet rs = null;

        List<String> idList = new ArrayList<String>();
        List<String> payloadList = new ArrayList<String>();

        try {
            try {
                statement = con.prepareStatement(selectEvent);
                statement.setString(1, timeToRetry);
                rs = statement.executeQuery();
                while (rs.next()) {
                    String eventId = rs.getString("id");
                    String payload = rs.getString("payload");
                    // A row with a null id is dropped together with its payload, which keeps
                    // idList and payloadList the same length and in the same order.
                    if (null != eventId) {
                        idList.add(eventId);
                        payloadList.add(payload);
                    }
                }
            } finally {
                CommonUtils.closeQuietly(rs);
                CommonUtils.closeQuietly(statement);
            }

            try {
                // An empty id list skips preparing the statement, and the finally block then
                // closes the statement left from the select.
                if (!idList.isEmpty()) {
                    statement = con.prepareStatement(deleteEvent);
                    for (String id : idList) {
                        statement.setString(1, id);
                        statement.addBatch();
                    }
                    statement.executeBatch();
                }
            } finally {
                CommonUtils.closeQuietly(statement);
            }

            try {
                if (!idList.isEmpty()) {
                    statement = con.prepareStatement(deleteTask);
                    for (String id : idList) {
                        statement.setString(1, id);
                        statement.addBatch();
                    }
                    statement.executeBatch();
                }
            } finally {
                CommonUtils.closeQuietly(statement);
            }

            try {
                // Distribute info is keyed by payload, not by event id, so it uses the second
                // list.
                if (!payloadList.isEmpty()) {
                    statement = con.prepareStatement(deleteDistributeInfo);
                    for (String payload : payloadList) {
                        statement.setString(1, payload);
                        statement.addBatch();
                    }
                    statement.executeBatch();
                }
            } finally {
                CommonUtils.closeQuietly(statement);
            }

            // The commit comes only after all three batches succeed; an SQLException rolls
            // everything back and is thrown again.
            con.commit();
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } finally {
            CommonUtils.closeQuietly(con);
        }

        return idList;
    }

    /**
     * Task rows are deleted before event rows, through two separate helper calls, each bound to
     * the same timestamp.
     */
    public void clearExtraEvent(final long timeSamp) throws SQLException {
        String deleteEvent = jdbcConfig.getSingleProperty("DeleteExtraEventByTimeSamp_SQL");
        String deleteTask = jdbcConfig.getSingleProperty("DeleteExtraTaskByTimeSamp_SQL");

        JdbcQueryHelper.execute(connectionFactory, deleteTask, new JdbcQueryHelper.ParameterSetter() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, timeSamp);
            }
        });

        JdbcQueryHelper.execute(connectionFactory, deleteEvent, new JdbcQueryHelper.ParameterSetter() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setLong(1, timeSamp);
            }
        });
    }

    /**
     * Unassigned events are included. When 2000 or more come back, the cursor left by this fetch's
     * last row carries into the next call.
     */
    public PermanentEvent[] getEvents(String serverID) throws SQLException {
        // The class lock serializes the fetch with the cursor reset. For example, 1500 rows reset
        // the cursor to 0, while 2000 rows leave it at the last payload, so the next call only
        // picks up events with no server whose payload is above it.
        synchronized (JdbcEventOperator.class) {
            PermanentEvent[] events = getEvents(serverID, true);
            //Reset the payload cursor when fewer than 2000 events come back
            if (null == events || events.length < 2000) {
                cusor = 0;
            }
            return events;
        }
    }
    
    public PermanentEvent[] getEvents(String serverID, boolean includeUnHandle) throws SQLException {
        // The configured SQL has to end where an appended OR clause still parses, because the
        // extra condition is added by string concatenation. Since cusor is a long, the appended
        // text holds only digits.
        String selectSql = jdbcConfig.getSingleProperty("SelecteEventByDrsId_SQL");
        if (includeUnHandle) {
            //This operation is executed if there is an unprocessed data
            selectSql += " or ((dr_server='' or dr_server is null) and payload >"+cusor+")";
        }
        List<PermanentEvent> retList = JdbcQueryHelper.query(connectionFactory, EVENT_CONVERTER, selectSql, serverID);
        // The cursor moves to the payload of the last row read, in result order.
        if (!retList.isEmpty()) {
            // This cast requires every payload to be a Long, which EVENT_CONVERTER guarantees.
            cusor = (Long) retList.get(retList.size() - 1).getPayload();
        }
        return retList.toArray(new PermanentEvent[retList.size()]);
    }

    public PermanentEvent[] getEvents(final String serverGroup, final long time) throws SQLException {
        String selectSql = jdbcConfig.getSingleProperty("SelecteEventByDrsIdAndRelayTime_SQL");
        // time is in seconds and is compared with a millisecond value, so time 60 gives a cutoff
        // one minute before now.
        final long timeToRetry = System.currentTimeMillis() - (time * 1000);

        List<PermanentEvent> retList = JdbcQueryHelper.query(connectionFactory, EVENT_CONVERTER, 
            selectSql, new JdbcQueryHelper.ParameterSetter() {

            public void setParameter(PreparedStatement stmt) throws SQLException {
                int seq = 1;
                stmt.setString(seq++, serverGroup);
                stmt.setLong(seq++, timeToRetry);
            }
        });
        // This overload returns null on no rows, where the other fetches return an empty array.
        return retList.isEmpty() ? null : retList.toArray(new PermanentEvent[retList.size()]);
    }
    /**
     * A null filter returns every row for the group; otherwise only the events the filter accepts
     * are kept, in query order.
     */
    public PermanentEvent[] getEvents(String serverGroup, EventFilter filter) throws SQLException {
        String selectSql = jdbcConfig.getSingleProperty("SelecteEventByDrsIdAndFilter_SQL");
        List<PermanentEvent> retList = JdbcQueryHelper.query(connectionFactory, EVENT_CONVERTER, selectSql, serverGroup);       
        if (null != filter) {
            List<PreservableEvent> eventList = new ArrayList<PreservableEvent>();
            for (PreservableEvent event : retList) {
                if (filter.accept(event)) {
                    eventList.add(event);
                }
            }
                      
            // Converting to PermanentEvent[] works because every element came from
            // EVENT_CONVERTER.
            return eventList.toArray(new PermanentEvent[eventList.size()]);
        } else {
            return retList.toArray(new PermanentEvent[retList.size()]);
        }       
    }
    /**
     * Inserts twelve parameters in the order the configured SQL expects, with drsGroupID bound to
     * both of the last two. The payload must be a Long. It returns a copy of the event carrying
     * the generated id and creation time, and any SQL failure is thrown before that copy is built.
     */
    public PreservableEvent save(Event event, String drsGroupID) throws SQLException {
        String insertSql = jdbcConfig.getSingleProperty("SaveEventByDrsGroupId_SQL");
        long eventId = System.nanoTime();
        String createTime = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");

        Connection con = connectionFactory.getConnection();
        PreparedStatement stmt = null;
        PermanentEvent pEvent = null;
        try {
            stmt = con.prepareStatement(insertSql);
            int seq = 1;
            stmt.setLong(seq++, eventId);
            stmt.setString(seq++, event.getType());
            stmt.setString(seq++, event.getTopic());
            stmt.setString(seq++, event.getSender());
            stmt.setString(seq++, event.getTarget());
            stmt.setInt(seq++, event.getPriority());
            stmt.setLong(seq++, event.getTimeToLive());
            stmt.setInt(seq++, event.getDistributiveMode());
            stmt.setLong(seq++, (Long) event.getPayload());
            stmt.setString(seq++, createTime);
            stmt.setString(seq++, drsGroupID);
            stmt.setString(seq++, drsGroupID);
            stmt.execute();

            pEvent = new PermanentEvent(event);
            pEvent.setEventID(eventId);
            pEvent.setCreateTime(createTime);
        } finally {
            CommonUtils.closeQuietly(stmt);
            CommonUtils.closeQuietly(con);
        }
        return pEvent;
    }

    /**
     * Same insert as the two-argument save, except that the payload column receives timeSamp
     * instead of the event's own payload.
     */
    public PreservableEvent save(Event event, String drsGroupID, long timeSamp) throws SQLException {

        String insertSql = jdbcConfig.getSingleProperty("SaveEventByDrsGroupId_SQL");
        long eventId = System.nanoTime();
        String createTime = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");

        Connection con = connectionFactory.getConnection();
        PreparedStatement statementForSaveEvent = null;

        PermanentEvent pEvent = null;

        try {
            statementForSaveEvent = con.prepareStatement(insertSql);
            int seq = 1;
            statementForSaveEvent.setLong(seq++, eventId);
            statementForSaveEvent.setString(seq++, event.getType());
            statementForSaveEvent.setString(seq++, event.getTopic());
            statementForSaveEvent.setString(seq++, event.getSender());
            statementForSaveEvent.setString(seq++, event.getTarget());
            statementForSaveEvent.setInt(seq++, event.getPriority());
            statementForSaveEvent.setLong(seq++, event.getTimeToLive());
            statementForSaveEvent.setInt(seq++, event.getDistributiveMode());
            statementForSaveEvent.setLong(seq++, timeSamp);
            statementForSaveEvent.setString(seq++, createTime);
            statementForSaveEvent.setString(seq++, drsGroupID);
            statementForSaveEvent.setString(seq++, drsGroupID);
            statementForSaveEvent.execute();

            pEvent = new PermanentEvent(event);
            pEvent.setEventID(eventId);
            pEvent.setCreateTime(createTime);
        } finally {
            CommonUtils.closeQuietly(statementForSaveEvent);
        }

        return pEvent;
    }

    /**
     * Looks up an event id by group and payload with inline SQL instead of a Config key. It
     * returns 0 when nothing matches and the last row's id when several do.
     */
    public long getEvent(final Long payload, final String drsGroupId) throws Exception {

        String selectSql = "select id from distribute_event where dr_group=? and payload=? ";
        Connection con = connectionFactory.getConnection();
        Long id = 0L;
        try {
            // The connection passed here is closed in the finally block, whether the query
            // succeeds or throws.
            id = JdbcQueryHelper.singleQuery(con, ID_CONVERTERC, selectSql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    int seq = 1;
                    stmt.setString(seq++, drsGroupId);
                    stmt.setLong(seq++, payload);
                }
            });
        } catch (Exception e) {
            throw e;
        } finally {
            CommonUtils.closeQuietly(con);
        }

        return id;
    }

    /**
     * Binds serverID first and the event id second. The returned copy has serverID set whatever
     * the number of rows the update changed.
     */
    public PermanentEvent update(final PreservableEvent event, final String serverID) throws SQLException {
        String updateSql = jdbcConfig.getSingleProperty("UpdateEventByDrsId_SQL");
        JdbcQueryHelper.execute(connectionFactory, updateSql, new JdbcQueryHelper.ParameterSetter() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                int seq = 1;
                stmt.setString(seq++, serverID);
                stmt.setLong(seq++, event.getEventID());
            }
        });

        PermanentEvent pEvent = new PermanentEvent(event);
        pEvent.setServerID(serverID);
        return pEvent;
    }

    /**
     * Returns the first row for the id, or null when there is none.
     */
    public PermanentEvent getEvent(final long eventID) throws SQLException {
        String selectSql = jdbcConfig.getSingleProperty("SaveEventByEventID_SQL");
        List<PermanentEvent> retList = JdbcQueryHelper.query(connectionFactory, EVENT_CONVERTER,
                        selectSql, new JdbcQueryHelper.ParameterSetter() {

                            public void setParameter(PreparedStatement stmt) throws SQLException {
                                stmt.setLong(1, eventID);
                            }
                        });
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }

    public void setConnectionFactory(ConnectionFactory factory) {
        connectionFactory = factory;
    }

    public void setConfig(Config config) {
        jdbcConfig = config;
    }

}
