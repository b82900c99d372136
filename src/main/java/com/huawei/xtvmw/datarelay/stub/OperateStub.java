/*
 * Sends management requests (subscribe to topics, clear events, query topics) as mode-1
 * GenericEvents. A request goes to a remote datarelay through a new DatarelayStub when a URL is
 * known, either from the constructor or from the config property "remote.address". Otherwise it
 * goes to the locally registered "datarelay.service". Both constructors look up the registered
 * config service.
 */
package com.huawei.xtvmw.datarelay.stub;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.client.payload.ClientSubscribeRequest;
import com.huawei.xtvmw.datarelay.config.DummyApplicationContext;
import com.huawei.xtvmw.datarelay.management.payload.EventClearRequest;
import com.huawei.xtvmw.datarelay.management.payload.TopicsQueryRequest;
import com.huawei.xtvmw.datarelay.management.payload.TopicsQueryResponse;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

public class OperateStub {

	private String[] serviceURL = null;

	private static volatile boolean initialized = false;

	private RefreshableConfig config = null;

	public OperateStub(String... serviceURL) {

		this.serviceURL = serviceURL;
		// An empty or null URL array throws IllegalArgumentException.
		Assert.notEmpty(serviceURL, "property 'serviceURL' must be set.");

		// The caller's own context (datarelay-stub.config): it serves nothing.
		new DummyApplicationContext();
		this.getConfig();

	}

	/**
	 * Loads the stub context first so that the config service is registered before getConfig looks
	 * it up.
	 */
	public OperateStub() {

		this.initialize();
		this.getConfig();

	}

	/**
	 * Throws IllegalArgumentException when "datarelay.config.service" is not registered; the
	 * result is stored for postEvent.
	 */
	public RefreshableConfig getConfig() {

		ServiceObject configService = ServiceServer
				.findServiceObject("datarelay.config.service");
		Assert.notNull(configService, "serviceObject can not find !");
		RefreshableConfig refreshConfig = (RefreshableConfig) configService
				.getInstance();

		this.config = refreshConfig;
		return refreshConfig;
	}

	/**
	 * The flag is shared by all instances, so the context is loaded once no matter how many
	 * instances are built with the no-arg constructor.
	 */
	protected synchronized void initialize() {

		// The method's own lock covers only this instance; the class lock makes the flag check and
		// set atomic across all instances.
		synchronized (OperateStub.class) {
			if (!initialized) {
				@SuppressWarnings("unused")
				ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
						new String[] { "com/huawei/xtvmw/datarelay/stub/datarelay-stub.xml" });
			}
			initialized = true;
		}
	}

	public boolean subscribeTopic(String[] topics) throws Exception {

		ClientSubscribeRequest request = new ClientSubscribeRequest(topics);

		GenericEvent event = new GenericEvent("RC_SUBSCRIBE",
				request);
		event.setMode(1);
		Result result = this.postEvent(event);
		// A null result counts as failure; otherwise success means code 0.
		return null == result ? false : 0 == result.getCode();
	}


	public boolean clearExtraEvent(long timeSamp) throws Exception {

		EventClearRequest request = new EventClearRequest(timeSamp);
		GenericEvent event = new GenericEvent("RC_CRAWER",
				request);
		
		event.setMode(1);
		Result result = this.postEvent(event);
		return null == result ? false : 0 == result.getCode();
	}


	public String[] getSubscribedTopics() throws Exception {

		TopicsQueryRequest request = new TopicsQueryRequest();
		GenericEvent event = new GenericEvent(
				"MS_TOPIC_QUERY", request);

		event.setMode(1);

		Result result = this.postEvent(event);

		if (null == result) {
			return null;
		}

		// The payload is cast to TopicsQueryResponse, so a result carrying another payload type
		// throws ClassCastException.
		return ((TopicsQueryResponse) result.getPayload()).getTopics();
	}

	/**
	 * A URL read from config is kept in the field, so later calls skip the lookup; a new
	 * DatarelayStub, and so a new proxy, is built on every call.
	 */
	private Result postEvent(Event event) throws Exception {

		if (null == this.serviceURL) {
			this.serviceURL = this.config.getProperty("remote.address");
		}
		if (null != this.serviceURL) {
			return new DatarelayStub(this.serviceURL).postEvent(event);
		}

		// Used only when neither the constructor nor the config gives a URL.
		DatarelayService datarelayService = (DatarelayService) ServiceServer
				.getInstance("datarelay.service");
		return datarelayService.handle(event);
	}
}
