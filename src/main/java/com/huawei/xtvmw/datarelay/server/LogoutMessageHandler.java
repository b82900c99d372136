/*
 * Processes a LOGOUT message for one client, identified by the payload's drcId. It first finds the
 * client's group. If the client is the group's last member, it stops the group's watchdog, clears
 * the cached active URLs, registration and subscription in ActiveUrlProvider, and deletes the
 * group's registration, subscriptions and running tasks. In every case it then deletes the
 * client's group membership and replies with code 0; any exception sends code 1 instead. The
 * operators and the config come in through the Aware setters and must be present before the first
 * message.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.dataaccess.repository.DrcMessageObjectOperator;
import com.huawei.xtvmw.dataaccess.repository.DrcMessageOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ClientGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.RegistrationOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.LogoutPayload;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;
import com.huawei.xtvmw.datarelay.permanent.RegistrationObject;
import com.huawei.xtvmw.datarelay.service.WatchdogService;

/**
 * 退出消息类
 * 
 */
class LogoutMessageHandler extends OrderedMessageHandler
		implements ClientGroupOperatorAware, ConfigAware, RegistrationOperatorAware, SubscriptionOperatorAware, TaskOperatorAware,DrcMessageOperatorAware {

	private static XtvLogger logger = XtvLoggerFactory.getLogger(LogoutMessageHandler.class);
	private GroupOperator operator = null;
	private Config config = null;
	private RegistrationOperator regOperator = null;
	private SubscriptionOperator subscriptionOperator = null;
	private TaskOperator taskOperator;
	private DrcMessageObjectOperator drcMessageObjectOperator;

	/**
	 * 退出类的构造函数
	 */
	public LogoutMessageHandler() {
		super();

		this.registerEventType("LOGOUT");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.huawei.xtvmw.datarelay.message.OrderedMessageHandler#onDatarelayMessage
	 * (com.huawei.xtvmw.datarelay.message.DrMessage)
	 */
	@Override
	public int onDatarelayMessage(DrMessage message) {
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ")
					.append("The MessageType is '").append(message.getMessageType()).append("'").toString());
		}
		// The cast assumes a LogoutPayload and happens outside the try, so another payload type
		// throws to the caller and no reply is sent.
		LogoutPayload payload = (LogoutPayload) message.getEvent().getPayload();
		String drcId = payload.getDrcId();
		try {
			/*
			 * 如果群组中的调用端只有一个，则将该群组的所有请求静态数据信息删除
			 */
			String groupId = operator.getGroupID(drcId);
			String[] clientInGroup = operator.getGroupObjects(groupId);
			// True when the client list is null or holds at most one entry. For example, [d1] or
			// an empty array triggers the group cleanup, while [d1, d2] only removes d1's
			// membership below.
			if ((null != clientInGroup && clientInGroup.length <= 1) || null == clientInGroup) {
				WatchdogService service = (WatchdogService) ServiceServer.getInstance("datarelay.WatchdogService");
				service.stop(groupId);
				ActiveUrlProvider.getActiveUrlProvider().removeActiveUrls();
				/*
				 * 删除本组的注册信息
				 */
				String serverGroupId = config.getSingleProperty("group.id");

				RegistrationObject registrationObject = new RegistrationObject(serverGroupId, groupId);
				regOperator.delete(registrationObject);
				subscriptionOperator.delete(groupId);
				ActiveUrlProvider.getActiveUrlProvider().removeRegistion();
				ActiveUrlProvider.getActiveUrlProvider().removeSubscription();
				/*
				 * 删除本组正在执行工单
				 */
				taskOperator.delete(groupId);	
			}
			// The service URL is read before the membership record is deleted; it is used both in
			// the record key and in the log.
			String serviceUrl = operator.getServiceURL(drcId);
			GroupObject groupObject = new GroupObject(groupId, drcId, serviceUrl);
			operator.delete(groupObject);
			returnMessage(message, 0);
			
			if (logger.isErrorEnable()) {
				logger.error(new StringBuffer().append("LogoutOperator Message come from ").append(serviceUrl)
						.append(" has successed").toString());
			}
		} catch (Exception e) {
			// Steps finished before the failure are not rolled back; reply code 1 only signals
			// that the logout did not complete.
			logger.error("#exception#", e);
			returnMessage(message, 1);
		}
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append(" Exit func [onDatarelayMessage] ").toString());
		}
		// The outcome goes back through returnMessage, and the handler chain always gets CONTINUE.
		return CONTINUE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.huawei.xtvmw.datarelay.dataaccess.helper.
	 * ClientGroupOperatorAware
	 * #setCleintGroupOperator(com.huawei.xtvmw.datarelay.dataaccess.
	 * GroupOperator)
	 */
	@Override
	public void setCleintGroupOperator(GroupOperator myOperator) {
		// Group operator used for every membership lookup and delete in onDatarelayMessage.
		this.operator = myOperator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.huawei.xtvmw.commons.config.ConfigAware#setConfig(com.huawei.
	 * xtvmw.commons.config.Config)
	 */
	@Override
	public void setConfig(Config myConfig) {
		// Config that supplies group.id for the registration key; it is needed only on the
		// last-client path.
		this.config = myConfig;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.huawei.xtvmw.datarelay.dataaccess.helper.
	 * RegistrationOperatorAware
	 * #setRegistrationOperator(com.huawei.xtvmw.datarelay.
	 * dataaccess.RegistrationOperator)
	 */
	@Override
	public void setRegistrationOperator(RegistrationOperator myOperator) {
		// Used only when the last client leaves, to delete the registration that pairs the server
		// group with the client group.
		this.regOperator = myOperator;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.huawei.xtvmw.datarelay.dataaccess.helper.
	 * SubscriptionOperatorAware
	 * #setSubscriptionOperator(com.huawei.xtvmw.datarelay.
	 * dataaccess.SubscriptionOperator)
	 */
	@Override
	public void setSubscriptionOperator(SubscriptionOperator myOperator) {
		this.subscriptionOperator = myOperator;
	}

	@Override
	public void setTaskOperator(TaskOperator operator) {
	    this.taskOperator = operator; 
	}

	@Override
	public void setDrcMessageObjectOperator(DrcMessageObjectOperator drcMessageObjectOperator) {
		this.drcMessageObjectOperator = drcMessageObjectOperator;
		
	}

}
