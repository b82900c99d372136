/*
 * Holds the message type strings that handlers register for and that senders put on management
 * messages. Each value equals its constant's name. The class is abstract and holds only static
 * constants, so it acts as a namespace rather than something to instantiate.
 */
package com.huawei.xtvmw.datarelay.management.payload;

/**
 * TopicsQueryHandler registers MS_TOPIC_QUERY and UnsubscribeTopicHandler registers
 * MS_UNSUBSCRIBE_TOPIC from this class.
 */
public abstract class DatarelayManageTopics {

	/**
	 * 快照实体查看命令
	 */
	public static final String MS_EVENT_SNAPSHOT = "MS_EVENT_SNAPSHOT";

	/**
	 * 快照实体group查看命令
	 */
	public static final String MS_CLIENT_SNAPSHOT = "MS_CLIENT_SNAPSHOT";

	/**
	 * 快照实体group查看命令
	 */
	public static final String MS_SERVER_SNAPSHOT = "MS_SERVER_SNAPSHOT";

	/**
	 * topic查询命令
	 */
	public static final String MS_TOPIC_QUERY = "MS_TOPIC_QUERY";

	/**
	 * 订阅命令
	 */
	public static final String MS_SUBSCRIBE_TOPIC = "MS_SUBSCRIBE_TOPIC";

	/**
	 * 退订命令
	 */
	public static final String MS_UNSUBSCRIBE_TOPIC = "MS_UNSUBSCRIBE_TOPIC";

	/**
	 * 取消事件命令
	 */
	public static final String MS_EVENT_CANCEL = "MS_EVENT_CANCEL";

	/**
	 * 重投事件命令
	 */
	public static final String MS_EVENT_REPOST = "MS_EVENT_REPOST";

	/**
	 * 忽略事件命令
	 */
	public static final String MS_EVENT_DISPATCH = "MS_EVENT_DISPATCH";

	/**
	 * 设置配置属性
	 */
	public static final String MS_SET_CONFIG = "MS_SET_CONFIG";

	/**
	 * 获取配置属性
	 */
	public static final String MS_GET_CONFIG = "MS_GET_CONFIG";

	/**
	 * 获取流量
	 */
	public static final String MS_GET_FLUX = "MS_GET_FLUX";
}
