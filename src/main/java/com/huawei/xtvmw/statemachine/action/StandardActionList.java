/*
 * Keeps an ordered list of InnerAction objects and runs all of them inside one transactional state
 * context. The mutators work on the private LinkedList field. That field is created as a
 * LinkedList and never reassigned here, so their instanceof checks always pass and the null
 * fallbacks are not reached. execute begins a transaction from the given context and runs each
 * action in list order against the transactional context. It calls update only after every action
 * returns, and it destroys the transactional context in finally whether or not an action threw.
 */
package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.context.transaction.TransactionalStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;

import java.util.LinkedList;
import java.util.List;

/**
 * 此类用来对Action进行管理和执行。
 */
public class StandardActionList extends ActionList
{
    /**
     * 打印日志
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardActionList.class);
    
    /**
     * action的存储结构
     */
    private List<InnerAction> actionList = new LinkedList<InnerAction>();
    
   
    /**
     * 功能：添加InnerAction到第一位 参数：InnerAction 返回值：无.
     * 
     * @param inneraction
     *            InnerAction
     */
    public void addFist(InnerAction inneraction)
    {
        // The list-only methods addFirst, addLast and removeFirst need the LinkedList type. The
        // check always succeeds for this class's own field.
        if (actionList instanceof LinkedList)
        {
            LinkedList<InnerAction> list = (LinkedList<InnerAction>) actionList;
            list.addFirst(inneraction);
        }
        
    }
    
    /**
     * 功能：添加InnerAction到最后一位. 参数：InnerAction 返回值：无.
     * 
     * @param inneraction
     *            InnerAction
     */
    public void addLast(InnerAction inneraction)
    {
        if (actionList instanceof LinkedList)
        {
            LinkedList<InnerAction> list = (LinkedList<InnerAction>) actionList;
            list.addLast(inneraction);
        }
    }
    
    /**
     * 功能：在指定位置添加InnerAction. 参数：InnerAction， int 返回值：无.
     * 
     * @param index
     *            int，inneraction InnerAction.
     */
    public void add(int index, InnerAction inneraction)
    {
        if (actionList instanceof LinkedList)
        {
            LinkedList<InnerAction> list = (LinkedList<InnerAction>) actionList;
            // Throws IndexOutOfBoundsException when index is below 0 or above size(); an index
            // equal to size() appends.
            list.add(index, inneraction);
        }
    }
    
    /**
     * 功能：删除第一个InnerAction. 参数：无 返回值：InnerAction.
     * 
     * @return 删除的第一个InnerAction
     */
    public InnerAction removeFirst()
    {
        if (actionList instanceof LinkedList)
        {
            LinkedList<InnerAction> list = (LinkedList<InnerAction>) actionList;
            // On an empty list this throws NoSuchElementException instead of returning null.
            return list.removeFirst();
        }
        return null;
    }
    
    /**
     * 功能：删除最后一个InnerAction. 参数：无 返回值：InnerAction.
     * 
     * @return 删除的最后一个InnerAction
     */
    public InnerAction removeLast()
    {
        if (actionList instanceof LinkedList)
        {
            LinkedList<InnerAction> list = (LinkedList<InnerAction>) actionList;
            // On an empty list this throws NoSuchElementException as well.
            return list.removeLast();
        }
        return null;
    }
    
    /**
     * 功能：删除指定位置的InnerAction. 参数：int 返回值：InnerAction.
     * 
     * @param index
     *            int
     * @return InnerAction
     */
    public InnerAction remove(int index)
    {
        
        if (actionList instanceof LinkedList)
        {
            LinkedList<InnerAction> list = (LinkedList<InnerAction>) actionList;
            return list.remove(index);
        }
        
        return null;
        
    }
    
    /**
     * 功能：在指定位置设置InnerAction. 参数：inneraction InnerAction, index int 返回值：无.
     * 
     * @param index
     *            int
     * @param inneraction
     *            InnerAction
     */
    public void set(int index, InnerAction inneraction)
    {
        // Replaces the element at the index. The index must be in the range 0 to size() - 1, or
        // the list throws.
        actionList.set(index, inneraction);
    }
    
    /**
     * 功能：获取actionlist大小. 参数：无 返回值：int .
     * 
     * @return actionlist的大小
     */
    public int size()
    {
        return actionList.size();
    }
    
    /**
     * 功能：清除actionlist. 参数：无 返回值：无 .
     */
    public void clear()
    {
        actionList.clear();
    }
    
    /**
     * 功能：在事务上下文中依次执行所有InnerAction. 返回值：无 .
     */
    public void execute(AbstractStateContext context, Event event, AbstractConversation conversation)
    {
        
        if (log.isDebugEnable())
            log.debug(new StringBuffer().append("Entre func [execute]")
                    .append(", context= ").append(context).append(", event= ").append(
                            event).toString());
        
        AbstractStateContext stateContext = null;
        // When the event is null or the list is empty, no transaction is begun and nothing runs.
        if (event != null && !actionList.isEmpty())
        {
            try
            {
                // Every action receives the transactional context and that context's own current
                // state and conversation, not the original context's.
                stateContext = TransactionalStateContext.beginTransaction(context, context.getCurrentState(), conversation);
                
                for (InnerAction action : actionList)
                {
                    // An exception from any action stops the loop and skips update, so the changes
                    // made so far are not applied through update.
                    action.executeAction(stateContext, event, stateContext.getCurrentState(), stateContext.getConversation());
                }
                stateContext.update();
            }
            finally
            {
                if (log.isDebugEnable()) log.debug("Exit func [execute]");
                // The null check covers a beginTransaction that throws before stateContext is
                // assigned.
                if (stateContext != null) stateContext.destroy();
            }
        }
        else if (log.isDebugEnable())
        {
            log.debug("Exit func [execute]");
        }
        
    }
    
    /**
     * Removes only the first element that the argument's equals method treats as equal, and
     * reports whether anything was removed.
     */
    public boolean remove(Action action)
    {
       
        return this.actionList.remove(action);
    }    

    /**
     * Returns the live internal list, so changes made through it alter what execute runs.
     */
    public List<InnerAction> getActionList()
    {
        return this.actionList;
    }

}
