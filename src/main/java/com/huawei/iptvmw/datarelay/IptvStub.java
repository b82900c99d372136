/*
 * Records data-change notifications in the database through a caller-supplied connection and then
 * announces them as datarelay events. postNotify and postNotify4activeVod turn entity ids into
 * DistributedObject rows via divideBatch, save them to obtain a timestamp, and persist a
 * GenericEvent carrying that timestamp. The event then goes either to the in-process
 * DatarelayService or to a DatarelayStub built from the configured remote addresses.
 * postNotifyForNew instead looks up subscribing client groups, splits the ids into per-group
 * chunks via dividemessage and saves those rows before dispatching. All instances share one lazily
 * loaded static RefreshableConfig, and each call reconfigures the operator fields and repoints the
 * stored connection factory, so calls on one instance share that state.
 */
package com.huawei.iptvmw.datarelay;

import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.rmi.InvocationStrategy;
import com.huawei.xtvmw.commons.rmi.StaticInvocationStrategy;
import com.huawei.xtvmw.commons.rmi.WareableInvocationStrategy;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.datarelay.JdbcDistributeRateOperator;
import com.huawei.xtvmw.dataaccess.datarelay.JdbcEventOperator;
import com.huawei.xtvmw.dataaccess.datarelay.JdbcSubscriptionOperator;
import com.huawei.xtvmw.dataaccess.repository.DistributedObject;
import com.huawei.xtvmw.dataaccess.repository.DrcMessageObject;
import com.huawei.xtvmw.dataaccess.repository.JdbcDistributedObjectOperator;
import com.huawei.xtvmw.dataaccess.repository.JdbcDrcMessageObjectOperator;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.config.DummyApplicationContext;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

public class IptvStub {
    /**
     * Loaded once per JVM by initialize(); volatile so that the unsynchronized null check in the
     * constructor sees a config published by another thread.
     */
    private static volatile RefreshableConfig config = null;

    /**
     * Holds whatever connection the current call passed in, so the event and rate operators, which
     * take a ConnectionFactory, work on the caller's connection.
     */
    private InnerConnectionFactory connectionFactory = new InnerConnectionFactory();

    private JdbcDistributedObjectOperator jdbcDistributedObjectOperator = new JdbcDistributedObjectOperator();

    private JdbcEventOperator jdbcEventOperator = new JdbcEventOperator();
    /**
     * distribute operator
     */
    private JdbcDistributeRateOperator distributeRateOperator = new JdbcDistributeRateOperator();
    /**
     * msg_object operator
     */
    private JdbcDrcMessageObjectOperator jdbcDrcMessageObjectOperator = new JdbcDrcMessageObjectOperator();
    /**
     * subscription operator
     */
    private JdbcSubscriptionOperator jdbcSubscriptionOperator = new JdbcSubscriptionOperator();

    /**
     * ConnectionFactory that hands back a single held connection; it returns null until
     * setConnection is called and never opens or closes anything itself.
     */
    static class InnerConnectionFactory implements ConnectionFactory {
        private Connection connection = null;

        @Override
        public Connection getConnection() throws SQLException {
            return connection;
        }

        public void setConnection(Connection connection) {
            this.connection = connection;
        }
    }

    public IptvStub() {

        // Double-checked start-up: this cheap test skips the synchronized initialize() once config
        // exists, and initialize() repeats the test under its lock.
        if (null == config) {
            initialize();
        }
        // Spring's Assert throws IllegalArgumentException here if the config service could not be
        // resolved, so construction fails instead of leaving a null config.
        Assert.notNull(config, "config does not find.");
    }

    private static synchronized void initialize() {
        if (null != config) {
            return;
        }
        // Created for its side effects alone, before the service lookup below; the instance is not
        // kept.
        new DummyApplicationContext();
        ServiceObject configService = ServiceServer.findServiceObject("datarelay.config.service");
        Assert.notNull(configService, "config does not find.");
        config = (RefreshableConfig) configService.getInstance();
    }

    /**
     * post data object
     *
     * @param topic        data object's topic
     * @param con          database connection
     * @param type         operator type
     * @param entityIds    object's entity Id
     * @return true once the event has been saved
     */
    public boolean postNotify(String topic, Connection con, int type, Object... entityIds) throws Exception {
        // type selects the DistributedObject kind: 0 update, 1 new, 3 refresh, any other value
        // delete (see divideBatch).
        DistributedObject[] data = this.divideBatch(topic, type, entityIds);

        String[] remoteUrl = config.getProperty("remote.address");
        DispatchPayload payload = new DispatchPayload();

        Assert.notNull(remoteUrl);

        boolean isSuccess = false;

        jdbcDistributedObjectOperator.setConfig(config);
        // The save returns the timestamp that ties the saved object rows to the event; the cast
        // expects a Long, and a null result would throw on unboxing.
        long timeSamp = (Long) this.jdbcDistributedObjectOperator.save(data, con);
        payload.setTimeSamp(timeSamp);

        GenericEvent event = new GenericEvent("CS_DISPATCH", topic, payload);
        event.setMode(0);
        // Point the shared factory at this call's connection before the event operator uses it, so
        // the event row goes through the same connection as the object rows.
        connectionFactory.setConnection(con);
        jdbcEventOperator.setConnectionFactory(connectionFactory);
        jdbcEventOperator.setConfig(config);
        ConfigReader reader = new ConfigReader(config);
        // The group id comes from the group.id config key and is null when that key is absent; the
        // returned saved event supplies the id copied into the payload.
        PreservableEvent savedEvent = this.jdbcEventOperator.save(event, reader.getString("group.id", null),
                payload.getTimeSamp());

        // Set only after the save, so the id is on the payload by the time the event is handed on.
        payload.setEventId(savedEvent.getEventID());

        isSuccess = true;

        InvocationStrategy strategy = new StaticInvocationStrategy();

        // A missing or empty address list means in-process dispatch through the service registered
        // as datarelay.service; otherwise the address array is passed to a DatarelayStub.
        if (null == remoteUrl || remoteUrl.length == 0) {
            DatarelayService datarelayService = this.getLocalDatarelayService();
            Assert.notNull(datarelayService);
            datarelayService.handle(event);
        } else {
            try {
                DatarelayStub stub = new DatarelayStub(strategy, remoteUrl);
                Result re = stub.postEvent(event);
                if (re.getCode() == 1) {
                    Assert.notNull(topic);
                }
            } catch (Exception e) {
                Assert.notNull(topic);
            } finally {
                // The strategy created above is a StaticInvocationStrategy, so this detach only
                // runs if that class is a WareableInvocationStrategy.
                if (null != strategy && strategy instanceof WareableInvocationStrategy) {
                    ((WareableInvocationStrategy) strategy).detachAllServiceObject();
                    strategy = null;
                }
            }
        }
        // Reaching here means both saves succeeded; exceptions from the saves or from the local
        // handler propagate to the caller instead.
        return isSuccess;
    }

    /**
     * Writes one message row per subscribing client group and id chunk instead of one
     * DistributedObject per id, and dispatches a CS_DISPATCHDRC_MESSAGE event. Returns true
     * without writing or dispatching when the topic has no groups or produces no non-empty chunks.
     * Unlike postNotify, the event is not saved through the event operator.
     */
    public boolean postNotifyForNew(String topic, Connection con, int type, Object... entityIds) throws Exception {
        String[] groupIds = new String[] {};
        jdbcSubscriptionOperator.setConfig(config);
        // The group lookup runs on the caller's connection, and its result decides whether
        // anything is written at all.
        groupIds = jdbcSubscriptionOperator.getClientGroupByCon(topic, con);//get groupIds by condition
        DrcMessageObject[] data = new DrcMessageObject[] {};
        // One timestamp string in yyyyMMddHHmmss form serves as every row's start time and as the
        // permanent event's create time.
        String currentTime = DateHelper.getCurrentDate("yyyyMMddHHmmss");
        if (null != groupIds && groupIds.length > 0) {
            data = dividemessage(groupIds, topic, type, currentTime, entityIds);
        } else {
            // no subscribers, nothing to notify
            return true;
        }
        // Reached when no ids were given: dividemessage then yields only an empty chunk, which it
        // drops, so there are no rows to save.
        if (null == data || data.length == 0) {
            return true;
        }
        jdbcDrcMessageObjectOperator.setConfig(config);
        long timeSamp = (Long) jdbcDrcMessageObjectOperator.save(data, con);
        String[] remoteUrl = config.getProperty("remote.address");
        Assert.notNull(remoteUrl);
        DrcMessagePayload payload = new DrcMessagePayload();
        payload.setTimeSamp(timeSamp);
        payload.setTopic(topic);
        payload.setEventId(123456789L);
        boolean isSuccess = false;
        GenericEvent event = new GenericEvent("CS_DISPATCHDRC_MESSAGE", topic, payload);
        event.setMode(0);
        PermanentEvent pEvent = new PermanentEvent(event);
        pEvent.setEventID(123456789L);
        pEvent.setCreateTime(currentTime);
        isSuccess = true;
        InvocationStrategy strategy = new StaticInvocationStrategy();
        if (null == remoteUrl || remoteUrl.length == 0) {
            DatarelayService datarelayService = this.getLocalDatarelayService();
            Assert.notNull(datarelayService);
            datarelayService.handle(event);
        } else {
            try {
                DatarelayStub stub = new DatarelayStub(strategy, remoteUrl);
                stub.postEvent(event);
            } catch (Exception e) {
                // a failed remote notification is ignored
            } finally {
                if (null != strategy && strategy instanceof WareableInvocationStrategy) {
                    ((WareableInvocationStrategy) strategy).detachAllServiceObject();
                    strategy = null;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Builds the cross product of groups and id chunks. Each chunk holds up to 50 ids, each
     * followed by a comma; for example 120 ids give chunks of 50, 50 and 20, and with two groups
     * that makes six rows in group-major order.
     */
    private DrcMessageObject[] dividemessage(String[] drcgroups, String topic, int type, String currenttime,
                                             Object... entityIds) {
        List<DrcMessageObject> objects = new LinkedList<DrcMessageObject>();
        int index = 0;
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<String>();
        // entity ids are joined into comma separated chunks of 50
        for (Object obj : entityIds) {
            // append(Object) goes through String.valueOf, so a null id becomes the text null in
            // the chunk.
            sb.append(obj).append(",");
            ++index;
            if (50 == index) {
                list.add(sb.toString());
                index = 0;
                sb = new StringBuilder();
            }
        }
        // Flush the last chunk; when the id count is an exact multiple of 50 (or zero) it is empty
        // and the isNullEmpty check below drops it.
        list.add(sb.toString());
        for (String drcgroup : drcgroups) {
            for (String chunk : list) {
                if (!StringUtil.isNullEmpty(chunk)) {
                    DrcMessageObject data = new DrcMessageObject();
                    data.setComponentId(drcgroup);
                    data.setEntity(chunk);
                    data.setOperateType(type);
                    data.setTopic(topic);
                    data.setStarttime(currenttime);
                    objects.add(data);
                }
            }
        }
        return objects.toArray(new DrcMessageObject[objects.size()]);
    }

    /**
     * active vod data distributed
     *
     * @param topic        data object's topic
     * @param con          database connection
     * @param type         operator type
     * @param codes        code list
     * @param entityIds    object's entityId list
     * @return true once the event has been saved
     */

    public boolean postNotify4activeVod(String topic, Connection con, int type, String[] codes, Object... entityIds)
            throws Exception {
        // Same flow as postNotify, plus a distribute-rate record for the given codes, keyed by the
        // topic and the timestamp as a string.
        DistributedObject[] data = this.divideBatch(topic, type, entityIds);

        String[] remoteUrl = config.getProperty("remote.address");
        DispatchPayload payload = new DispatchPayload();

        Assert.notNull(remoteUrl);

        boolean isSuccess = false;

        jdbcDistributedObjectOperator.setConfig(config);
        long timeSamp = (Long) this.jdbcDistributedObjectOperator.save(data, con);
        payload.setTimeSamp(timeSamp);

        GenericEvent event = new GenericEvent("CS_DISPATCH", topic, payload);
        event.setMode(0);
        connectionFactory.setConnection(con);

        jdbcEventOperator.setConnectionFactory(connectionFactory);
        jdbcEventOperator.setConfig(config);
        ConfigReader reader = new ConfigReader(config);
        PreservableEvent savedEvent = this.jdbcEventOperator.save(event, reader.getString("group.id", null),
                payload.getTimeSamp());

        // The rate operator reuses the factory already pointing at con, so its rows go through the
        // same connection; it has to run after the object save because it needs timeSamp.
        distributeRateOperator.setConfig(config);
        distributeRateOperator.setConnectionFactory(connectionFactory);
        distributeRateOperator.saveDistributeRate(topic, String.valueOf(timeSamp), codes);

        payload.setEventId(savedEvent.getEventID());

        isSuccess = true;

        InvocationStrategy strategy = new StaticInvocationStrategy();

        if (null == remoteUrl || remoteUrl.length == 0) {
            DatarelayService datarelayService = this.getLocalDatarelayService();
            Assert.notNull(datarelayService);
            datarelayService.handle(event);
        } else {
            try {
                DatarelayStub stub = new DatarelayStub(strategy, remoteUrl);
                Result re = stub.postEvent(event);
                if (re.getCode() == 1) {
                    Assert.notNull(topic);
                }
            } catch (Exception e) {
                Assert.notNull(topic);
            } finally {
                if (null != strategy && strategy instanceof WareableInvocationStrategy) {
                    ((WareableInvocationStrategy) strategy).detachAllServiceObject();
                    strategy = null;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Maps the numeric type to a DistributedObject factory, one object per id in input order. Type
     * 2 and any unlisted value, negatives included, fall to the default and produce delete
     * objects; an empty id list yields an empty array.
     */
    private DistributedObject[] divideBatch(String topic, int type, Object... entityIds) {
        List<DistributedObject> objects = new LinkedList<DistributedObject>();
        switch (type) {
            case 0:
                for (Object obj : entityIds) {
                    DistributedObject data = DistributedObject.updateObject(topic, obj);
                    objects.add(data);
                }
                break;
            case 1:
                for (Object obj : entityIds) {
                    DistributedObject data = DistributedObject.newObject(topic, obj);
                    objects.add(data);
                }
                break;
            case 3:
                for (Object obj : entityIds) {
                    DistributedObject data = DistributedObject.refreshObject(topic, obj);
                    objects.add(data);
                }
                break;
            default:
                for (Object obj : entityIds) {
                    DistributedObject data = DistributedObject.deleteObject(topic, obj);
                    objects.add(data);
                }
        }
        return objects.toArray(new DistributedObject[objects.size()]);
    }

    /**
     * Looked up on every call rather than cached; protected so a subclass can supply a different
     * local service.
     */
    protected DatarelayService getLocalDatarelayService() {
        return (DatarelayService) ServiceServer.getInstance("datarelay.service");
    }

    /**
     * Manual harness: sets the config location system property, builds a Spring context from the
     * test stub XML, takes a connection from its jdbcConnectionFactory bean and posts one update
     * notification (type 0) for topic vod.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("datarelay.config", "D:\\datarelay-stub.config");
        Connection con = null;
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[] {
                "com/huawei/xtvmw/datarelay/datarelay-teststub.xml" });
        ConnectionFactory dataSource = (ConnectionFactory) context.getBean("jdbcConnectionFactory");
        con = dataSource.getConnection();
        int i = 0;
        try {
            String topic = "vod";
            String entityId = "11111111";
            new IptvStub().postNotify(topic, con, 0, entityId);
            // Commits only after postNotify returns, since its saves went through con; on failure
            // the stack trace is printed and nothing is committed.
            con.commit();
            i++;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The nested finally closes the Spring context even if closing the connection
                // throws.
                con.close();
            } finally {
                context.close();
            }
        }
    }
}
