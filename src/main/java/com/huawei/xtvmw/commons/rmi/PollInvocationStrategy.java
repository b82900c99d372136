/*
 * Round-robin strategy over attached service objects. Each getInvocationObject call ignores the
 * exception, moves the head to the tail and returns the new head, so successive calls cycle
 * through the list.
 */
package com.huawei.xtvmw.commons.rmi;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 无差别的轮巡访问之间，该类本质上是只在服务器端使用的。在客户端不建议使用，因为对于远程连接原因，该访问过程可能需要耗费比较多的处理时间
 * 
 * 
 */
public class PollInvocationStrategy implements WareableInvocationStrategy {
    /**
     * 重道对象队列
     */
    private LinkedList<Object> objectList = new LinkedList<Object>();

    public void attachServiceObject(Object object) {
        // Duplicates are allowed; each attach appends to the tail.
        this.objectList.add(object);
    }

    public synchronized void detachAllServiceObject() {
        this.objectList.clear();
    }

    public synchronized void detachServiceObject(Object object) {
        // LinkedList.remove(Object) drops only the first equal entry.
        this.objectList.remove(object);
    }

    /**
     * @see com.huawei.xtvmw.commons.rmi.InvocationStrategy#getInvocationObject(java.lang.Exception)
     */
    public synchronized Object getInvocationObject(Exception exception) {
        // For [A,B,C], this call leaves [B,C,A] and returns B. On an empty list, removeFirst
        // throws NoSuchElementException.
        Object firstObject = this.objectList.removeFirst();
        this.objectList.add(firstObject);
        return this.objectList.getFirst();
    }

    /**
     * @see com.huawei.xtvmw.commons.rmi.WareableInvocationStrategy#iterator()
     */
    public Iterator iterator() {
        return this.objectList.iterator();
    }

}
