package com.huawei.xtvmw.datarelay.message;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.service.DrExecutorService;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * <p>DrMessage异步传播模式广播器。
 * 消息交由DrMessageProcessor在执行器中处理，不等待其结果，立即返回。
 * MessageType为COMPLETE_NOTIFY的消息交由客户端执行器处理，其他消息交由普通执行器处理。</p>
 */
public class AsynchronusDrMessageMulticaster implements DrMessageMulticaster, DrMessageHandlerProviderAware, InitializingBean,DrMessageControllerProviderAware{
	private static XtvLogger logger = XtvLoggerFactory.getLogger(AsynchronusDrMessageMulticaster.class);
	
	private DrMessageHandlerProvider handlerProvider = null;
	private DrMessageControllerProvider controllerProvider = null;
	
	/**
	 * Hands the message to an executor and returns at once. Callers learn of completion only
	 * through getResult() on the message. Exceptions raised while submitting are logged and not
	 * rethrown; the message is then released.
	 */
	public void fireDatarelayMessage(DrMessage message) {
		try {
			// A null message type throws here, and the catch below logs it.
			if (message.getMessageType().equalsIgnoreCase("COMPLETE_NOTIFY")){
				DrExecutorService.executeClient(new DrMessageProcessor(message, handlerProvider, controllerProvider));
			}
			else{
				DrExecutorService.executeRunnable(new DrMessageProcessor(message, handlerProvider, controllerProvider));
			}
		} catch (Exception e) {
			logger.error("#exception#",e);
			// Nothing will process the message, so waiters are released now.
			message.returns();
		}
	}

	/**
	 * Mode 0 is the key under which DrMessageMulticasterAssembler registers this instance.
	 */
	public int[] getSupportedModes() {
		// 异步模式
		return new int[] { 0 };
	}

	public void setDrMessageHandlerProvider(DrMessageHandlerProvider provider) {
		this.handlerProvider = provider;
	}

	/**
	 * Fails bean initialisation unless both providers were injected before this call.
	 */
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(this.handlerProvider,"property 'handlerProvider' must be set.");
		Assert.notNull(this.controllerProvider,"property 'controllerProvider' must be set.");
	}

	public void setDrMessageControllerProvider(
			DrMessageControllerProvider provider) {
		this.controllerProvider = provider;
		
	}
}
