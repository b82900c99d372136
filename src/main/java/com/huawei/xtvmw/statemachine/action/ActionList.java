package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;

import java.util.List;

/**
 * 状态退出和进入的每个Action Class
 * <p>
 * 本Class把需要在进入或退出状态时执行的所有脚本或方法以InnerAction的list方式保持起来
 * 
 * 
 */
public abstract class ActionList {
   
    /**
     * 在 ActionList对象的首部插入这个InnerAction对象
     * 
     * 
     */
    public abstract void addFist(InnerAction action);

    /**
     * 在ActionList 对象的尾部插入这个innerAction对象
     * 
     * 
     */
    public abstract void addLast(InnerAction action);

    /**
     * 从指定的位置index插入InnerAction对象
     * 
     * @param index
     *            位置
     * @param action
     *            需要插入的InnerAction对象
     * 
     */
    public abstract void add(int index, InnerAction action);

    /**
     * 删除这个List对象的头部InnerAction, 并且返回该
     * 
     * 
     * @return 返回删除的InnerAction对象
     * 
     */
    public abstract InnerAction removeFirst();

    /**
     * 删除这个List对象的尾部InnerAction, 把最后一个Action删除,并且返回该
     * 
     * 
     * @return 返回删除的InnerAction对象
     * 
     */
    public abstract InnerAction removeLast();

    /**
     * 删除这个List对象的指定位置index上InnerAction 对象,并且返回
     * 
     * @param index
     *            被删除对象的位置
     * @return 返回被删除的InnerAction对象
     * 
     */
    public abstract InnerAction remove(int index);

    /**
     * 在指定位置上添加InnerAction实体
     * 
     * @param index
     *            添加的InnerAction位置
     * @param action
     *            添加的InnerAction实体
     * 
     */
    public abstract void set(int index,  InnerAction action);

    /**
     * 返回列表中的action个数
     * 
     * @return 返回列表的大小
     * 
     */
    public abstract int size();

    /**
     * 从列表中删除所有的innerAction对象
     */
    public abstract void clear();

    /**
     * 执行列表对象中的全部innerAction
     * 
     * @param context
     *            上下文对象
     * @param event
     *            当前 事件对象
     * @param conversation
     *            状态机所处上下文会话
     */
    public abstract void execute(AbstractStateContext context, Event event,
            AbstractConversation conversation);

    /**
     * Overload of remove(int) keyed by an Action instead of a position. Because InnerAction also
     * implements Action, either a wrapper or a plain Action can be passed. The boolean result
     * takes the place of the removed element that the index form returns.
     */
    public abstract boolean remove(Action action);

    /**
     * 返回列表中的action的list
     * 
     * @return 返回InnerAction集合
     * 
     */
    public abstract List<InnerAction> getActionList();

}
