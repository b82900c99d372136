/*
 * Client for datarelay management operations. Each public operation wraps a request payload in a
 * GenericEvent with a fixed type and mode 1, then sends it through postEvent. postEvent calls a
 * remote stub when service addresses are known; otherwise it calls the locally registered
 * "datarelay.service". The RefreshableConfig is static and shared by all managers; when set, it
 * supplies the addresses afresh on every call. A missing result becomes null or false, and a
 * returned payload is cast to the response type the operation expects.
 */
package com.huawei.xtvmw.datarelay.management;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.config.DummyApplicationContext;
import com.huawei.xtvmw.datarelay.dataaccess.EventFilter;
import com.huawei.xtvmw.datarelay.exception.RemoteRuntimeException;
import com.huawei.xtvmw.datarelay.management.payload.ClientSnapshotRequest;
import com.huawei.xtvmw.datarelay.management.payload.ConfigGetRequest;
import com.huawei.xtvmw.datarelay.management.payload.ConfigGetResponse;
import com.huawei.xtvmw.datarelay.management.payload.ConfigSetRequest;
import com.huawei.xtvmw.datarelay.management.payload.EventOperRequest;
import com.huawei.xtvmw.datarelay.management.payload.EventSnaphotRequest;
import com.huawei.xtvmw.datarelay.management.payload.EventSnaphotResponse;
import com.huawei.xtvmw.datarelay.management.payload.FluxResponse;
import com.huawei.xtvmw.datarelay.management.payload.GroupSnapshotResponse;
import com.huawei.xtvmw.datarelay.management.payload.SubscribeRequest;
import com.huawei.xtvmw.datarelay.management.payload.TopicsQueryRequest;
import com.huawei.xtvmw.datarelay.management.payload.TopicsQueryResponse;
import com.huawei.xtvmw.datarelay.payload.LogoutPayload;
import com.huawei.xtvmw.datarelay.payload.RegistrePayload;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import org.springframework.util.Assert;

/**
 * <p>datarelay服务管理者</p>
 *
 */
public class DatarelayManager {
    /**
     * Shared by every instance; the latest constructor that assigns it wins, and the no-argument
     * constructor only fills it when still unset.
     */
    private static RefreshableConfig config = null;
    private String[] serviceURL = null;

    /**
     * 构造函数，可配置服务地址
     * @param serviceURL serviceURL
     */
    public DatarelayManager(String... serviceURL) {
        this.serviceURL = serviceURL;
        // Assert.notEmpty throws IllegalArgumentException for a null or zero-length array.
        Assert.notEmpty(serviceURL, "property 'serviceURL' must be set.");
    }
    
    /**
     * 构造函数，可配置config
     * @param config config
     * @param serviceURL serviceURL
     */
    public DatarelayManager(RefreshableConfig config, String... serviceURL) {
        this.serviceURL = serviceURL;
        Assert.notEmpty(serviceURL, "property 'serviceURL' must be set.");
        // Replaces the shared config for all managers; a null argument clears it, leaving
        // postEvent on the addresses given here.
        DatarelayManager.config = config;
    }

    /**
     * 构造函数，可配置config
     * @param config config
     */
    public DatarelayManager(RefreshableConfig config) {
        // The config is stored before the check, so a null argument clears the shared config even
        // though the constructor then throws.
        DatarelayManager.config = config;
        Assert.notNull(config, "property 'config' must be set.");
        this.serviceURL = config.getProperty("remote.address");
    }
    
    /**
     * 构造函数，不配置服务地址，将根据配置文件自动获取
     */
    public DatarelayManager() {
        // serviceURL stays null here, so addresses come only from the config when postEvent runs.
        initialize();
    }

    private synchronized void initialize() {
        new DummyApplicationContext();

        // Looked up only when no config is set yet, so later managers reuse the first config
        // found.
        if (null == config) {
            ServiceObject serviceObject = ServiceServer.findServiceObject("datarelay.config.service");
            // Both checks throw IllegalArgumentException when the config service or its instance
            // is absent.
            Assert.notNull(serviceObject, "config does not find.");
            config = (RefreshableConfig) serviceObject.getInstance();
            Assert.notNull(config, "config does not find.");
        }
    }

    /**
     * 获取服务端快照
     * @return GroupObject[]
     * @throws Exception ex
     */
    public GroupObject[] getServerSnapshot() throws Exception {
        // This request carries no payload; the server snapshot needs no parameters.
        GenericEvent event = new GenericEvent("MS_SERVER_SNAPSHOT", null);
        event.setMode(1);

        Result result = postEvent(event);
        if (null == result) {
            return null;
        }
        // A result with a null payload throws NullPointerException on the next line.
        GroupSnapshotResponse response = (GroupSnapshotResponse) result.getPayload();
        return response.getSnaphot();
    }

    /**
     * 获取客户端快照
     * @param serverGroup serverGroup
     * @return GroupObject[]
     * @exception Exception ...
     */
    public GroupObject[] getClientSnapshot(String serverGroup) throws Exception {
        ClientSnapshotRequest request = new ClientSnapshotRequest(serverGroup);
        GenericEvent event = new GenericEvent("MS_CLIENT_SNAPSHOT", request);
        event.setMode(1);

        Result result = postEvent(event);
        if (null == result) {
            return null;
        }
        GroupSnapshotResponse response = (GroupSnapshotResponse) result.getPayload();
        return response.getSnaphot();
    }

    /**
     * 注册客户端.
     * @param groupID groupID
     * @param clientID clientID
     * @param serviceURL serviceURL
     * @return boolean
     * @exception Exception ...
     */
    public boolean registerClient(String groupID, String clientID, String serviceURL) throws Exception {
        // Assert.hasText rejects null, empty and whitespace-only values.
        Assert.hasText(groupID, "groupID must be set.");
        Assert.hasText(clientID, "clientID must be set.");
        Assert.hasText(serviceURL, "serviceURL must be set.");

        RegistrePayload request = new RegistrePayload(groupID, serviceURL, clientID);
        GenericEvent event = new GenericEvent("REGISTER", request);
        event.setMode(1);

        Result result = postEvent(event);
        // A missing result or any non-zero code counts as a failed registration.
        if ((null == result) || (0 != result.getCode())) {
            return false;
        }

        RegistrePayload response = (RegistrePayload) result.getPayload();
        // True only when the returned status equals RegistrePayload.REGISTRINGED; a null payload
        // gives false.
        return (null == response) ? false : (RegistrePayload.REGISTRINGED == response.getStatus());
    }

    /**
     * 注销客户端
     * @param clientID clientID
     * @return boolean
     * @exception Exception ...
     */
    public boolean unresigterClient(String clientID) throws Exception {
        // Unlike registerClient, the client ID is not checked before sending.
        LogoutPayload request = new LogoutPayload(clientID);
        GenericEvent event = new GenericEvent("LOGOUT", request);
        event.setMode(1);

        Result result = postEvent(event);
        // Success means a result whose code is 0.
        return (null == result) ? false : 0 == result.getCode();
    }

    /**
     * 获取客户端已订阅主题列表
     * @param clientGroup clientGroup
     * @return String[]
     */
    public String[] getSubscribedTopics(String clientGroup) throws Exception {
        TopicsQueryRequest request = new TopicsQueryRequest(clientGroup);
        GenericEvent event = new GenericEvent("MS_TOPIC_QUERY", request);
        event.setMode(1);

        Result result = postEvent(event);
        if (null == result) {
            return null;
        }
        // Like the snapshots, the payload is cast without a code check.
        TopicsQueryResponse response = (TopicsQueryResponse) result.getPayload();
        return response.getTopics();
    }

    /**
     * 订阅主题
     * @param clientGroup clientGroup
     * @param topics topics
     * @return boolean
     */
    public boolean subscribeTopic(String clientGroup, String[] topics) throws Exception {
        // The topic array is passed into the request as given.
        SubscribeRequest request = new SubscribeRequest(clientGroup, topics);
        GenericEvent event = new GenericEvent("MS_SUBSCRIBE_TOPIC", request);
        event.setMode(1);
        Result result = postEvent(event);
        return (null == result) ? false : 0 == result.getCode();
    }

    /**
     * 取消订阅主题
     * @param clientGroup clientGroup
     * @param topics topics
     * @return boolean
     */
    public boolean unsubscribeTopic(String clientGroup, String[] topics) throws Exception {
        SubscribeRequest request = new SubscribeRequest(clientGroup, topics);
        GenericEvent event = new GenericEvent("MS_UNSUBSCRIBE_TOPIC", request);
        event.setMode(1);

        Result result = postEvent(event);
        return (null == result) ? false : 0 == result.getCode();
    }

    /**
     * 获取服务器已接收事件快照
     * @param serverGroup serverGroup
     * @param filter filter
     * @return PreservableEvent[]
     * @exception Exception ...
     */
    public PreservableEvent[] getEventSnaphot(String serverGroup, EventFilter filter) throws Exception {
        // The filter travels inside the request; a null filter is passed through as is.
        EventSnaphotRequest request = new EventSnaphotRequest(serverGroup, filter);
        GenericEvent event = new GenericEvent("MS_EVENT_SNAPSHOT", request);
        event.setMode(1);

        Result result = postEvent(event);
        if (null == result) {
            return null;
        }
        EventSnaphotResponse response = (EventSnaphotResponse) result.getPayload();
        return response.getSnaphot();
    }

    /**
     * 删除已接受事件
     * @param eventID eventID
     * @return boolean
     */
    public boolean cancelEvent(long eventID) throws Exception {
        // cancelEvent and repostEvent build the same request and differ only in event type.
        EventOperRequest request = new EventOperRequest(eventID);
        GenericEvent event = new GenericEvent("MS_EVENT_CANCEL", request);
        event.setMode(1);

        Result result = postEvent(event);
        return (null == result) ? false : 0 == result.getCode();
    }

    /**
     * 重新派发已接受事件
     * @param eventID eventID
     * @return boolean
     */
    public boolean repostEvent(long eventID) throws Exception {
        EventOperRequest request = new EventOperRequest(eventID);
        GenericEvent event = new GenericEvent("MS_EVENT_REPOST", request);
        event.setMode(1);

        Result result = postEvent(event);
        return (null == result) ? false : 0 == result.getCode();
    }

    /**
     * 设置配置
     * @param propertyName propertyName
     * @param premanent premanent
     * @param propertyValue propertyValue
     * @return boolean
     */
    public boolean setConfiguration(String propertyName, boolean premanent, String... propertyValue) throws Exception {
        // The request constructor takes the values before the permanent flag, the reverse of this
        // method's parameter order.
        ConfigSetRequest request = new ConfigSetRequest(propertyName, propertyValue, premanent);
        GenericEvent event = new GenericEvent("MS_SET_CONFIG", request);
        event.setMode(1);

        Result result = postEvent(event);
        return (null == result) ? false : 0 == result.getCode();
    }

    /**
     * 获取配置
     * @param propertyName propertyName
     * @return String[]
     */
    public String[] getConfiguration(String propertyName) throws Exception {
        ConfigGetRequest request = new ConfigGetRequest(propertyName);
        GenericEvent event = new GenericEvent("MS_GET_CONFIG", request);
        event.setMode(1);

        Result result = postEvent(event);
        if (null == result) {
            return null;
        }
        ConfigGetResponse response = (ConfigGetResponse) result.getPayload();
        // Returns the values of the requested property as reported in the response payload.
        return response.getPropertyValues();
    }

    /**
     * 负载统计
     * @return FluxResponse
     * @exception Exception ...
     */
    public FluxResponse getFluxParameters() throws Exception {

        GenericEvent event = new GenericEvent("MS_GET_FLUX", null);
        event.setMode(1);

        Result result = postEvent(event);
        // Unlike the other queries, failure or a non-zero code yields an empty FluxResponse rather
        // than null.
        if (null != result && 0 == result.getCode()) {
            return (FluxResponse) result.getPayload();
        }
        return new FluxResponse();
    }

    /**
     * Wraps every exception from the config read, remote call, local lookup or handling in
     * RemoteRuntimeException with code "01". Casts done by callers on the result sit outside this
     * try and are not wrapped.
     */
    private Result postEvent(Event event) throws Exception {
        try {
            // Re-read on every call, so a refreshed remote.address switches between remote and
            // local handling without a new manager. When a config is set, this overwrites any
            // address given to a constructor.
            if (null != config) {
                serviceURL = config.getProperty("remote.address");
            }

            // 配置了远程地址则走远程调用，否则调用本地服务
            if ((null != serviceURL) && (serviceURL.length > 0)) {
                // A new stub is built on each call; a null or zero-length address array falls
                // through to the local service.
                DatarelayStub stub = new DatarelayStub(serviceURL);
                return stub.postEvent(event);
            }

            // The local service is looked up by name on every call.
            DatarelayService service = (DatarelayService) ServiceServer.getInstance("datarelay.service");
            return service.handle(event);
        } catch (Exception ex) {
            throw new RemoteRuntimeException("01", ex);
        }
    }
}
