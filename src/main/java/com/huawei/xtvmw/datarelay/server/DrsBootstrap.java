/*
 * Spring lifecycle bean that fires one SMT_BOOTSTRAP message into the injected multicaster on its
 * first start, which sets off the startup handlers. On that start it also registers a JVM shutdown
 * hook that stops the Spring context. The main method builds the XML-defined server context and
 * calls start on it, and that call is what drives start here. The context arrives through
 * setApplicationContext and the multicaster through its setter; both must be set before start for
 * the hook to be added and the message to be sent.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvLifecycle;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.Ordered;

/**
 * 服务端消息分发组件总线，并且在启动时，向启动工单入职总线发送一则启动消息，启动启动工单。
 *
 */
public class DrsBootstrap implements XtvLifecycle, DrMessageMulticasterAware, 
		Ordered,ApplicationContextAware {

	private static XtvLogger logger = XtvLoggerFactory.getLogger(DrsBootstrap.class);
	private ConfigurableApplicationContext context = null;

	/**
	 * Volatile so that isRunning sees the flag set by start or cleared by stop from any thread,
	 * including the shutdown hook's.
	 */
	private volatile boolean running = false;

	private DrMessageMulticaster multicaster = null;

	private int order = 0;

	/**
	 * Keeps a second hook from being added when start runs again after stop.
	 */
	private boolean hookRegistered = false;

	/**
	 * Run the application context.
	 *
	 * @param args
	 *            the args
	 */
	public static void main(String[] args) {
		ConfigurableApplicationContext clientContext = new ClassPathXmlApplicationContext(
				new String[] { "com/huawei/xtvmw/datarelay/server/datarelay-server.xml" });

		clientContext.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.context.Lifecycle#isRunning()
	 */
	@Override
	public boolean isRunning() {
		return running;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.context.Lifecycle#start()
	 */
	@Override
	public void start() {
		if (logger.isDebugEnable()) {
			logger.debug("Entre func [start]");
		}
		// While running, repeated start calls do nothing; after stop clears the flag, a new start
		// fires another bootstrap message.
		if (!running) {
			registerShutdownHook();
			running = true;
			GenericEvent event = new GenericEvent("SMT_BOOTSTRAP", null);
			DrMessage message = new DrMessage(event);
			message.setMode(0);
			message.setPriority(-20);
			multicaster.fireDatarelayMessage(message);

		}
		if (logger.isDebugEnable()) {
			logger.debug("Exit func [start]");
		}
	}

	/**
	 * Register shutdown hook.
	 */
	protected void registerShutdownHook() {
		// 上下文存在且尚未注册hook时，注册一个停止上下文的关闭hook
		if (null != context && !hookRegistered) {
			// At JVM exit the hook calls context.stop, which in turn calls stop on this bean and
			// clears the running flag.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					context.stop();
				}
			});
			hookRegistered = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.context.Lifecycle#stop()
	 */
	@Override
	public void stop() {
		running = false;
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.core.Ordered#getOrder()
	 */
	@Override
	public int getOrder() {
		return order;
	}

	/**
	 * Sets the order.
	 *
	 * @param myOrder
	 *            the new order
	 */
	public void setOrder(int myOrder) {
		this.order = myOrder;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		// A context that is not configurable is ignored, which leaves context null so that
		// registerShutdownHook adds no hook.
		if (applicationContext instanceof ConfigurableApplicationContext) {
			//获取SPRING运行上下文句柄
			this.context = (ConfigurableApplicationContext) applicationContext;
		}
	}
}
