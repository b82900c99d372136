/*
 * Runs a periodic re-check loop when the SMT_BOOTSTRAP message arrives: after each configured
 * interval it broadcasts one SMT_DISPATCH_VERIFICATION message through the injected multicaster.
 * The multicaster and the config must both be set through their setters before the bootstrap
 * message is handled, because the loop reads them directly. The handling thread stays inside the
 * loop until a Throwable ends it.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

class DispatchVerificationStartUpHandler extends OrderedMessageHandler
		implements DrMessageMulticasterAware, ConfigAware {
	/**
	 * Converts the configured interval from seconds to the milliseconds that Thread.sleep expects.
	 */
	public static final int TIMEUNIT = 1000; 
	/**
	 * Interval in seconds used when reVerify.interval is not configured: 1800 s, that is 30
	 * minutes.
	 */
	public static final int DEFAULT = 60 * 30; 
	private static XtvLogger logger = XtvLoggerFactory.getLogger(DispatchVerificationStartUpHandler.class);

	private DrMessageMulticaster multicaster = null;
	private Config config;

	public DispatchVerificationStartUpHandler() {
		super();
		registerEventType("SMT_BOOTSTRAP");	
		setOrder(20);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.huawei.xtvmw.datarelay.message.OrderedMessageHandler#onDatarelayMessage
	 * (com.huawei.xtvmw.datarelay.message.DrMessage)
	 */
	@Override
	public int onDatarelayMessage(DrMessage message) {
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append("Entre func [onDatarelayMessage]")
					.append(" Message type is '").append(message.getMessageType()).append("'").toString());
		}
		ConfigReader reader = new ConfigReader(config);
		try {
			// The event and the message are built once and fired again on every cycle.
			GenericEvent event = new GenericEvent("SMT_DISPATCH_VERIFICATION", null);
			DrMessage drMessage = new DrMessage("SMT_DISPATCH_VERIFICATION", event);
			// 每次先休眠一个校验周期，再广播一次分发校验消息
			while (true) {
				logger.info(new StringBuffer().append("The DispatchCheckup task is running.... ").toString());
				// With the default, 1800 * 1000 = 1,800,000 ms of sleep come before each
				// broadcast; the interval is looked up again on each pass.
				Thread.sleep(reader.getLong("reVerify.interval", DEFAULT) * TIMEUNIT);
				drMessage.setMode(1);
				multicaster.fireDatarelayMessage(drMessage);

			}
		} catch (Throwable e) {
			// The loop has no normal exit, so only a Throwable reaches this point and the final
			// return, such as an InterruptedException from the sleep or a failure while firing.
			logger.error("#exception#", e);
		}
		if (logger.isDebugEnable()) {
			logger.debug("Exit func [onDatarelayMessage]");
		}
		return SCHEDULE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware#
	 * setDrMessageMulticaster
	 * (com.huawei.xtvmw.datarelay.message.DrMessageMulticaster)
	 */
	@Override
	public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster) {
		this.multicaster = messageMulticaster;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

}
