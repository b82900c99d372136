/*
 * Calculator for distribution mode 0 that picks target addresses by message type.
 * Dispatch-with-drc and plain dispatch messages go to every active subscription of the topic.
 * Other types go only to the drc entries not yet finished for the event, or nowhere once the event
 * is finished.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.TaskOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.server.ActiveUrlProvider;
import com.huawei.xtvmw.datarelay.service.DbExecutorService;

class GeneralMessageCalculator implements BroadCastorCalculator,
        TaskOperatorAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(GeneralMessageCalculator.class);
    
    private int acceptType = 0;
    
    private TaskOperator taskOperator = null;
    
    @Override
    public String[] getBroadCasterByType(DrMessage message) throws Exception
    {
    	
    	if (logger.isDebugEnable()) {
    		logger.debug(new StringBuffer().append("Enter func [getBroadCasterByType]")
            		.append(StringUtil.toString(message)).toString());
    	}
    	
        String topic = message.getEvent().getTopic();
        // The empty array is replaced at once by the provider's subscription list. The type checks
        // below call equals on the message type, which throws NullPointerException if it is null.
        String[] drcGroupIds = new String[0];
        //获取推送的地址
        drcGroupIds = ActiveUrlProvider.getActiveUrlProvider()
                .getSubscription(topic);
        
        //判断是否为分发（有drc）消息，如果是将其直接发送
        if (message.getMessageType()
                .equals("CS_DISPATCHDRC_MESSAGE"))
        {
            return drcGroupIds;
        }
        else if (!message.getMessageType()
                .equals("CS_DISPATCH"))
        {
        	// For any other message type, the event ID drives the choice using the finished state
        	// kept by DbExecutorService.
        	long eventId = message.getEvent().getEventID();
        	String[] unfinishedGroupIds = null;//未完成分发的地址
        	//判断eventId是否已经完成分发
        	if (DbExecutorService.getInstance().isEventFinished(eventId)) {
        		
        		// A finished event yields an empty array, so nothing is sent again.
        		return new String[0];
        		
        	} else {
                    //查找真正未分发的drc列表，进行分发
        		unfinishedGroupIds = ActiveUrlProvider.getActiveUrlProvider().getUnFinishedDrcs(eventId);
        		// An empty unfinished list falls back to all subscriptions: with 3 subscriptions
        		// and 0 unfinished, all 3 are returned; with 1 unfinished, only that one is
        		// returned.
        		if(0 == unfinishedGroupIds.length) {
        		    //没有未分发的drc，返回全部订阅地址
        			return drcGroupIds;
        		} else {
        			//获取真正未处理的drc，进行分发
        			return unfinishedGroupIds;
        		}
        	}
        }
        else
        {
            // The CS_DISPATCH branch only logs the count and falls through to return all
            // subscriptions.
            if (logger.isInfoEnable()) {
                logger.info(new StringBuffer().append("With Topic")
                        .append(topic)
                        .append(" There is")
                        .append(drcGroupIds.length)
                        .append(" DatarelayClients need to notify")
                        .toString());
            }
        }
        
        return drcGroupIds;
    }
    
    @Override
    public int getSupportModel()
    {
        return this.acceptType;
    }
    
    @Override
    public void setTaskOperator(TaskOperator operator)
    {
        this.taskOperator = operator;
    }
}
