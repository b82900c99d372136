/*
 * Fans a breakpoint request out to each position where the source user is found. For each
 * UserPosition that PosService returns for the source userId, the payload is cloned, its targets
 * are narrowed to that one user and session, and it is wrapped in a message of the type
 * BreakpointDispatchHandler registers for, addressed to the position's relay URL. Each message is
 * fired through the injected multicaster, so posService and multicaster must both be set before
 * messages arrive.
 */
package com.huawei.iptvmw.datarelay.breakpoint.handler;

import com.huawei.iptvmw.datarelay.breakpoint.BreakpointMessageType;
import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject;
import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject.MsgInfo;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.userpos.PosService;
import com.huawei.xtvmw.commons.userpos.UserPosition;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * <p/>
 * <p>断点处理器：用于处理整个断点请求流程</p>
 *
 */
public class BreakpointHandler extends OrderedMessageHandler implements
        DrMessageMulticasterAware {

    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(BreakpointHandler.class);

    /**
     * <br>转发节目开发规范MultiCaster接口，用于消息的内部转发。
     */
    private DrMessageMulticaster multicaster;

    /**
     * 用户信息服务
     */
    private PosService posService = null;

    /**
     * 构造函数
     */
    public BreakpointHandler() {
        // 注册用户消息类型
        this.registerEventType(BreakpointMessageType.BREAKPOINT_MSG);
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
	{
		if (logger.isDebugEnable())
		{
			logger.debug(new StringBuffer().append(" Handling [")
					.append("BreakpointMessage")
					.append("] ")
					.append("The MessageType is '").append(message.getMessageType())
					.append("'")
					.toString());
		}
		
		PreservableEvent event = message.getEvent();
		// Precondition: the payload must be a BreakpointObject carrying a MsgInfo, since the
		// position lookup reads its userId.
		BreakpointObject payload = (BreakpointObject) event.getPayload();

		// 获取用户位置
        List<UserPosition> positions = getRelatedPositions(message);
		
        if(logger.isDebugEnable()){
        	StringBuffer logBuf = new StringBuffer();
        	logger.debug(logBuf.append("BreakpointOjbect.toString=").append(payload.toString()).toString());
        }
        
        // A null or empty position list sends nothing, and the method still returns CONTINUE.
        if (!CollectionUtils.isEmpty(positions))
        {
            for (UserPosition position : positions)
            {
                // Capacity 1 because each copy targets exactly one user position.
                List<MsgInfo> targets = new ArrayList<MsgInfo>(1);
                MsgInfo msgInfo = new MsgInfo(position.getUserID(), position.getSessionID());
                targets.add(msgInfo);
                // A fresh clone per position lets each dispatched event carry its own target list;
                // the operation and source info stay shared between all clones.
                BreakpointObject cloneObject = payload.cloneObject();
                cloneObject.setTargetMsgs(targets);
                
                // Keeps the incoming event type and topic; only the payload differs per position.
                GenericEvent dispatchEvent = new GenericEvent(event.getType(),
    					event.getTopic(), cloneObject);

                
				// 转发地址
				String drcAddress = new StringBuffer().append("http://")
						.append(position.getEpgip()).append(":")
						.append(position.getEpgport())
						.append("/drc/DatarelayService").toString();
				
				
				
				DrMessage innerMessage = new DrMessage(
						BreakpointMessageType.BREAKPOINT_DISPATCH, dispatchEvent);
				innerMessage.setMode(0);
				innerMessage.setTarget(drcAddress);

				// 发送MESSAGE到DataRelayMessageMulticaster
				multicaster.fireDatarelayMessage(innerMessage);
				
                if (logger.isDebugEnable()) {
                    logger.debug("position info, userid=" + position.getUserID() + ",sessionid=" + position.getSessionID());
                    logger.debug("send datarelay Handling [BreakpointMessage] with userid:"+cloneObject + "positon:" + drcAddress);
                }
            }
        }
		
		if (logger.isDebugEnable())
		{
			logger.debug(new StringBuffer().append(" Exit Handling [")
					.append("BreakpointMessage")
					.append("] ").toString());
		}
		
		return CONTINUE;
	}

	/**
	 * 设置multicaster
	 *
	 */
	@Override
	public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster)
	{
		// Injected by the framework through DrMessageMulticasterAware; it must be set before any
		// message that yields positions.
		multicaster = messageMulticaster;
	}
	
	/**
     * <br>获取用户位置
     * @param message <br>DrMessage 断点源数据类型
     * @return 用户位置列表
     */
    public List<UserPosition> getRelatedPositions(DrMessage message) {
    	PreservableEvent event = message.getEvent();
		BreakpointObject payload = (BreakpointObject) event.getPayload();
        MsgInfo srcInfo = payload.getMsgInfo();
        // The source userId is the only lookup key; the target list in the incoming payload is not
        // consulted.
        String userId = srcInfo.getUserId();

        if(logger.isDebugEnable())
        	logger.debug("BreakpointHandler.getRelatedPositions(userid=" + userId );

        // 用posService，通过userId，查询用户位置信息
        return posService.getUserPos4ITV(userId);
    }

    /**
     * <br>用户信息获取服务
     * @return 用户信息服务
     */
    public PosService getPosService() {
        return posService;
    }

    /**
     * <br>用户信息获取服务
     * @param posService 用户初始化信息类型
     */
    public void setPosService(PosService posService) {
        this.posService = posService;
    }

}
