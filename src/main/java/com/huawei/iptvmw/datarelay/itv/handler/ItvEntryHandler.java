/*
 * Accepts only ITV_DATA_DISPATCH messages and passes each event's topic and ItvObject payload to
 * the injected ItvEntry. The afterPropertiesSet check makes Spring fail startup when no ItvEntry
 * was set, so onDatarelayMessage can call it without a null check.
 */
package com.huawei.iptvmw.datarelay.itv.handler;

import com.huawei.iptvmw.datarelay.itv.ItvObject;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 接收ITV_DATA_DISPATCH消息并交给ItvEntry处理。
 * 
 */
public class ItvEntryHandler implements DrMessageHandler, InitializingBean
{

    // 处理收到的消息
    private ItvEntry itvEntry = null;

    // 限定接收ACCEPT_TYPES中指定的消息类型
    private static final Set<String> ACCEPT_TYPES = new HashSet<String>()
    {
        private static final long serialVersionUID = 1L;

        {
            this.add("ITV_DATA_DISPATCH");
        }
    };

    @Override
    public Set<String> getAcceptType()
    {
        return ACCEPT_TYPES;
    }

    @Override
    public int onDatarelayMessage(DrMessage message)
    {
        // The cast assumes an ItvObject payload, as sent on the ITV dispatch path; any other
        // payload type throws ClassCastException here.
        ItvObject msObject = (ItvObject) message.getEvent().getPayload();
        itvEntry.handle(message.getEvent().getTopic(), msObject);
        // CONTINUE is returned once the entry has handled the message, so later handlers still see
        // it.
        return CONTINUE;
    }

    public void setItvEntry(ItvEntry itvEntry)
    {
        this.itvEntry = itvEntry;
    }

    public void afterPropertiesSet() throws Exception
    {
        Assert.notNull(itvEntry, "property 'itvEntry' must be set.");
    }

}
