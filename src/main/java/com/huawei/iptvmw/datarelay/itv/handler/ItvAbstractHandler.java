/*
 * Fans an ITV message out to the positions a subclass resolves for it, with one copy per position.
 * onDatarelayMessage asks the abstract getRelatedPositions for those positions. For each one it
 * clones the ItvObject payload, gives the clone a single target holding that position's user and
 * session IDs, and fires an itv_inner_dispatch message addressed to the position's EPG host
 * through the injected multicaster. The multicaster must be set before any message arrives.
 * getDatarelayProxy separately builds an HTTP invoker proxy to a DatarelayService at a given host
 * and port.
 */
package com.huawei.iptvmw.datarelay.itv.handler;

import com.huawei.iptvmw.datarelay.itv.ItvObject;
import com.huawei.iptvmw.datarelay.itv.ItvObject.ItvMsgInfo;
import com.huawei.xtvmw.commons.acs.AcsJmxService;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.interceptor.OvertimableHttpInvokerRequestExecutor;
import com.huawei.xtvmw.commons.userpos.UserPosition;
import com.huawei.xtvmw.datarelay.DatarelayService;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.util.CollectionUtils;

public abstract class ItvAbstractHandler extends OrderedMessageHandler implements DrMessageMulticasterAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ItvAbstractHandler.class);

    /**
     * Injected through setDrMessageMulticaster; onDatarelayMessage dereferences it once per
     * position, so it must be set before the first message is handled.
     */
    private DrMessageMulticaster multicaster;

    /**
     * Overwritten with each handled message's positions; as an instance field it is shared by
     * every message this handler object processes.
     */
    private List<UserPosition> relatedPositions;

    private AcsJmxService acsJmxService;

    @Override
    public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster)
    {
        this.multicaster = messageMulticaster;
    }

    public void setAcsJmxService(AcsJmxService acsJmxService)
    {
        this.acsJmxService = acsJmxService;
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {

        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Handling [ItvMessage] ").append("The MessageType is '")
                    .append(message.getMessageType()).append("'").toString());
        }
        PreservableEvent event = message.getEvent();
        ItvObject payload = (ItvObject) event.getPayload();
        // Positions come from the subclass; a null or empty result means nothing is dispatched,
        // but the method still returns CONTINUE.
        relatedPositions = getRelatedPositions(message);
        if (logger.isDebugEnable())
        {
            StringBuffer logBuf = new StringBuffer();
            logger.debug(logBuf.append("ItvOjbect.toString=").append(payload.toString()).toString());
        }

        if (!CollectionUtils.isEmpty(relatedPositions))
        {
            for (UserPosition position : relatedPositions)
            {
            	// A fresh one-element list is built per position, so each dispatched object names
            	// only its own recipient.
            	List<ItvMsgInfo> targetMsg = new ArrayList<ItvMsgInfo>();
            	
            	ItvMsgInfo info = new ItvMsgInfo(position.getUserID(),position.getSessionID());
                targetMsg.add(info);

                // 构造分发给各个用户的事件
                ItvObject cloneObject = payload.cloneObject();
                // The target list is set on the object returned by cloneObject for this position,
                // not on the received payload itself.
                cloneObject.setTargetMsgs(targetMsg);
                GenericEvent dispatchEvent = new GenericEvent(event.getType(), event.getTopic(), cloneObject);

                String drcAddress = "http://" + position.getEpgip() + ":" + position.getEpgport()
                        + "/drc/DatarelayService";

                // The itv_inner_dispatch type is the one ItvDispatchMsgHandler registers by
                // default, and that handler posts the event to the URL set as target.
                DrMessage innerMessage = new DrMessage("itv_inner_dispatch", dispatchEvent);
                innerMessage.setMode(0);
                innerMessage.setTarget(drcAddress);
                this.multicaster.fireDatarelayMessage(innerMessage);

                if (logger.isDebugEnable())
                {
                	logger.debug("position info, userid="+position.getUserID()+",sessionid="+position.getSessionID());
                    logger.debug("send datarelay Handling [ItvMessage] with userid:" + cloneObject + "positon:"
                            + drcAddress);
                }
            }
        }

        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append(" Exit Handling [ItvMessage] ").toString());
        }

        // CONTINUE is returned whether or not any position was found.
        return CONTINUE;
    }

    /**
     * 获取指定地址的DatarelayService远程代理，失败时返回null
     * 
     * @param ip
     * @param port
     */
    public DatarelayService getDatarelayProxy(String ip, String port)
    {
        // Targets the /drs/ path, unlike the /drc/ path used for dispatch, with a 10 second
        // request timeout; any Throwable while building is printed to stderr, so callers must
        // handle a null result.
        DatarelayService dsProxy = null;
        try
        {
            // 创建http调用工厂
            HttpInvokerProxyFactoryBean factoryBean = new HttpInvokerProxyFactoryBean();
            String serviceUrl = "http://" + ip + ":" + port + "/drs/DatarelayService";

            // serviceUrl 设置成远程服务的 URL
            factoryBean.setServiceUrl(serviceUrl);

            // 远程服务接口类
            factoryBean.setServiceInterface(DatarelayService.class);
            OvertimableHttpInvokerRequestExecutor httpInvokerRequestExecutor = new OvertimableHttpInvokerRequestExecutor();

            // 设置超时时间10s
            httpInvokerRequestExecutor.setTimeout(10 * 1000);
            factoryBean.setHttpInvokerRequestExecutor(httpInvokerRequestExecutor);
            // afterPropertiesSet must run after the URL, interface and executor are set, because
            // it creates the proxy that getObject returns.
            factoryBean.afterPropertiesSet();

            // 将代理类返回给调用者
            dsProxy = (DatarelayService) factoryBean.getObject();
        }
        catch (Throwable e)
        {
            dsProxy = null;
            e.printStackTrace();
        }
        return dsProxy;
    }

    /**
     * Implementations return the user positions the message should reach; each returned position
     * receives one dispatched copy, and a duplicate position receives a duplicate copy.
     */
    public abstract List<UserPosition> getRelatedPositions(DrMessage message);
}
