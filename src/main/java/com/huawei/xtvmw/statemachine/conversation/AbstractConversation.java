/*
 * Contract for a conversation: beyond the Conversation interface it adds the owning state context
 * id, its own ConversationId, locking, and an active flag toggled by active() and deActive().
 */
package com.huawei.xtvmw.statemachine.conversation;

import com.huawei.xtvmw.statemachine.Conversation;
import com.huawei.xtvmw.statemachine.StateContextId;

public abstract class AbstractConversation implements Conversation {

	/**
	 * 得到拥有本对象的上下文id
	 */
	public abstract StateContextId getStateContextId() ;
	
	/**
	 * 给对象加锁
	 */
	public abstract void lock() ;
	/**
	 * 给对象解锁
	 */
	public abstract void unlock() ;
	/**
	 * 激活
	 */
	public abstract void active() ;
	
	/**
	 * 取消激活
	 */
	public abstract void deActive() ;

	/**
	 * 得到本对象的对话ID
	 */
	public abstract ConversationId getConversationId() ;

	/**
	 * 判断本对话是否处于活动状态
	 */
	public abstract boolean isActive() ;
}
