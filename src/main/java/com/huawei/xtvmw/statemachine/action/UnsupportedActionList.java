/*
 * An ActionList that accepts and ignores every change and runs nothing. Its adds and set do
 * nothing, its removals return null or false, size is always 0 and getActionList returns null.
 * execute only writes an info log, starts no transaction and calls no action.
 */
package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;

import java.util.List;

public final class UnsupportedActionList extends ActionList
{
    /**
     * 打印日志
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(UnsupportedActionList.class);
    /**
     * 功能：不作任何事 参数：InnerAction 返回值：无 .
     * 
     * @param inneraction
     *            inneraction
     */
    public void addFist(InnerAction inneraction)
    {
        //不作任何事
    }
    
    /**
     * 功能：不作任何事 参数：InnerAction 返回值：无 .
     * 
     * @param inneraction
     *            inneraction
     */
    public void addLast(InnerAction inneraction)
    {
        //不作任何事
        
    }
    
    public void add(int index, InnerAction inneraction)
    {
        //不作任何事
        
    }
    
    /**
     * 功能：不作任何事. 参数：无 返回值：InnerAction.
     * 
     * @return 始终为null
     */
    public InnerAction removeFirst()
    {
        //不作任何事
        return null;
    }
    
    public InnerAction removeLast()
    {
        //不作任何事
        return null;
    }
    
    public InnerAction remove(int index)
    {
        //不作任何事
        return null;
    }
    
    public void set(int index, InnerAction inneraction)
    {
        //不作任何事
        
    }
    
    /**
     * Returns 0 even after add calls, because no element is ever stored.
     */
    public int size()
    {
        //不作任何事
        return 0;
    }
    
    public void clear()
    {
        //不作任何事
    }
    
    public boolean remove(Action action)
    {
        
        return false;
    }
    
    /**
     * Returns null rather than an empty list, so a caller that iterates the result must check for
     * null first.
     */
    public List<InnerAction> getActionList()
    {
        //不作任何事
        return null;
    }
    
    public void execute(AbstractStateContext sc, Event event, AbstractConversation conversation)
    {
        if (log.isInfoEnable()) log.info(new StringBuffer()
                .append("Entre func [execute]")
                .append("in UnsuportedActionList").toString());
    }

	
}
