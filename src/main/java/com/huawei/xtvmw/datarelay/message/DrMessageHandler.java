package com.huawei.xtvmw.datarelay.message;

import java.util.Set;

/**
 * DrMessage消息处理器。
 * 当收到消息时，返回的CODE是DrMessageController的getMessageCode()
 *
 */
public interface DrMessageHandler {
	/**
	 * These codes go to DrMessageControllerProvider. SynchronusDrMessageMulticaster moves on only
	 * for CONTINUE and stops for any other code.
	 */
	int CONTINUE = 0;//继续搜索下一个合适的Handler.
	
	int COMPLETE = 1;//终止搜索。
	
	int HANGUP = 2;//挂起此次消息。
	
	int SCHEDULE = 3;//定时执行此次消息。

	int SCHEDULE_VERIFY = 4;
	
	/**
	 * 处理消息
	 * @param message 需要被处理的消息
	 */
	int onDatarelayMessage(DrMessage message);
	
	/**
	 * 返回值表明此Handler可以接受的消息类型
	 * @return 消息类型集合(String)
	 */
	Set<String> getAcceptType();
	
}
