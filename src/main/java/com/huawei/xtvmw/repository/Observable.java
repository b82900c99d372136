package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**<p>
 * 是否可被观察的
 * 
 */
public interface Observable
{
    /**
     * 添加监听器
     * 
     * @param o 监听器
     */
    void addObserver(Observer o);

    /**
     * 清空监听器
     */
    void clearObservers();

    /**
     * 删除监听器
     * 
     * @param o 监听器
     */
    void deleteObserver(Observer o);

    /**
     * 通知监听器数据发生变化
     */
    void notifyUpdate();

    /**
     * 适配器
     * 
     * 
     */
    class ObserverAdapter implements Observable, Observer
    {
        /**
         * 监听器集合
         */
        private Set<Observer> observers = new CopyOnWriteArraySet<Observer>();

        /**
         * 增加新监听器
         * 
         * @param o 监听器 表示Repository中的数据发生变化后的监听对象
         */
        @Override
        public void addObserver(Observer o)
        {
            // The backing set holds each observer once, so adding an observer that is already
            // present has no effect.
            observers.add(o);
        }

        /**
         * 清除所有监听器 <p>
         */
        @Override
        public void clearObservers()
        {
            // Observers removed here get no further events, though a notification already running
            // may still reach them.
            observers.clear();
        }

        /**
         * 删除监听器
         * 
         * @param o 监听器
         */
        @Override
        public void deleteObserver(Observer o)
        {
            observers.remove(o);
        }

        /**
         * 删除实体的Id的集合对应的监听器
         * 
         * @param entityIdList 实体的ID的集合
         */
        @Override
        public void onDelete(Collection<String> entityIdList)
        {
            // The isEmpty check only avoids creating an iterator. An observer that throws stops
            // delivery to those not yet called.
            if (!observers.isEmpty())
            {
                // Delivery runs over a snapshot of the copy-on-write set, so observers added or
                // removed from inside a callback take effect from the next notification.
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onDelete(entityIdList);
                }
            }
        }

        /**
         * 删除单个Entity的监听器
         * 
         * @param id 实体类ID
         */
        @Override
        public void onDelete(String id)
        {
            // The single id is passed on unchanged; a null id reaches every observer as null.
            if (!observers.isEmpty())
            {
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onDelete(id);
                }
            }
        }

        /**
         * 实体集合被新增或更新后的监听器
         * 
         * @param entityList 实体的结合
         */
        @Override
        public void onSave(Collection<? extends Entity> entityList)
        {
            // Every observer receives the same collection instance, so a change one observer makes
            // to it is seen by the next.
            if (!observers.isEmpty())
            {
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onSave(entityList);
                }
            }
        }

        /**
         * 实体被新增或更新后的监听器
         * 
         * @param entity 实体类
         */
        @Override
        public void onSave(Entity entity)
        {
            // Because the adapter is also an Observer, it can be registered with another
            // Observable to relay these events further.
            if (!observers.isEmpty())
            {
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onSave(entity);
                }
            }
        }

        /**
         * 实体集合被更新后的监听器
         * 
         * @param entityList Entity
         */
        @Override
        public void onUpdate(Collection<? extends Entity> entityList)
        {
            // Every observer receives the same collection instance, so a change one observer makes
            // to it is seen by the next.
            if (!observers.isEmpty())
            {
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onUpdate(entityList);
                }
            }
        }

        /**
         * 实体被更新后监听器
         * 
         * @param entity 实体对象
         */
        @Override
        public void onUpdate(Entity entity)
        {
            if (!observers.isEmpty())
            {
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onUpdate(entity);
                }
            }
        }

        /**
         * 调整机制更新数据时，通知监听器，数据发生了更新
         */
        @Override
        public void onRefresh()
        {
            // The adapter has no state of its own to refresh; it only passes the event on.
            if (!observers.isEmpty())
            {
                for (Iterator<Observer> iterator = observers.iterator(); iterator.hasNext();)
                {
                    Observer observer = iterator.next();
                    observer.onRefresh();
                }
            }
        }

        /**
         * Observers receive this as onRefresh; no onUpdate callback is fired.
         */
        @Override
        public void notifyUpdate()
        {
            onRefresh();
        }
    }
}
