/*
 * Keeps an ordered list of service objects and picks which one to call. It returns the first on a
 * normal call, and on each failure the one after the current one, yielding null after the last.
 * Attach, detach and selection share one lock, so current stays consistent with the list.
 */
package com.huawei.xtvmw.commons.rmi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*远程调用策略的简单静态版本
 * 调用出现异常时，自动选择列表中的下一个服务，
 当没有可用的服务时，返回null.
 * 没有异常时，选择列表中的第一个服务。

 */
public class StaticInvocationStrategy implements WareableInvocationStrategy {

    private List<Object> objectList = new ArrayList<Object>();

    /**
     * May hold a fresh Object placeholder that is never in the list, so the next failure lookup
     * finds index -1 and restarts at the first object.
     */
    private Object current = null;
    
    public synchronized void attachServiceObject(Object object) {
        this.objectList.add(object);
    }

    public synchronized void detachServiceObject(Object object) {
        if (object == this.current) {
            // Otherwise current moves to the object that slid into the removed position.
            int index = this.objectList.indexOf(object);
            this.objectList.remove(object);
            
            if (index > -1) {
                if (index >= this.objectList.size() - 1) {
                    this.current = new Object();    //使用不在调用列表中的占位对象，相当于一个空值对象
                } else {
                    this.current = this.objectList.get(index);
                }
            } else {
                this.current = new Object();        //如果index==-1，也就是当前对象不在调用列表，那么设置一个新的对象，相当于一个空值对象
            }
        } else {
            this.objectList.remove(object);
        }
    }

    public synchronized void detachAllServiceObject() {
        this.objectList.clear();
        this.current = new Object();
    }

    public Iterator iterator() {
        return this.objectList.iterator();
    }
    
    public synchronized Object getInvocationObject(Exception e) {
        if (null == e) {
            this.current = this.objectList.isEmpty() ? null : this.objectList.get(0);
        } else {
            // Example: with list [A,B] and current A, a failure gives B; another failure gives
            // null; a further failure finds null at index -1 and starts again at A.
            int index = this.objectList.indexOf(this.current);
            if (-1 == index) {
                this.current = this.objectList.isEmpty() ? null : this.objectList.get(0);
            } else {
                this.current = index >= this.objectList.size() - 1 ? null 
                                : this.objectList.get(index + 1);
            }
        }
        return this.current;
    }
}
