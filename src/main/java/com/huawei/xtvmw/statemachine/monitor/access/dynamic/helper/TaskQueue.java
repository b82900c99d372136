/*
 * A concurrent queue of BufferableData that carries a counter starting at 5, which callers raise
 * with acquireSemaphore and lower with releaseSemaphore. COMPARATOR orders queues by that counter,
 * lowest first.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import java.util.Comparator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 描述： 数据任务队列，并带有一个可增减的容量计数
 */
class TaskQueue extends ConcurrentLinkedQueue<BufferableData>
{
    /**
     * Null sorts before any queue; counters 3 and 7 give 3 - 7 = -4, so the queue at 3 comes
     * first.
     */
    static final Comparator<TaskQueue> COMPARATOR = new Comparator<TaskQueue>()
    {
        public int compare(TaskQueue obj1, TaskQueue obj2)
        {
            if (null == obj1 && null == obj2)
            {
                return 0;
            }
            
            if (null == obj1)
            {
                return -1;
            }
            
            if (null == obj2)
            {
                return 1;
            }
            
            return obj1.getCapbility() - obj2.getCapbility();
        }
    };
    
    private static final long serialVersionUID = -3836668763632006998L;
    
    /**
     * Volatile so getCapbility sees changes made under the lock by the two synchronized methods.
     */
    private volatile int capbility = 5;
    
    int getCapbility()
    {
        return capbility;
    }
    
    synchronized void acquireSemaphore()
    {
        capbility++;
    }
    
    synchronized void releaseSemaphore()
    {
        capbility--;
    }
}
