/*
 * Fixed-size list whose elements are produced on first access by a ValueEvaluator and then cached
 * in an array. The size is set in the constructor and never changes, and get is synchronized, so
 * concurrent readers of a slot trigger one non-null computation.
 */
package com.huawei.xtvmw.commons.util;

import java.util.AbstractList;

/**
 * 简单的实现延续加载列表
 */
public class SimpleLazyList<E> extends AbstractList<E> {
    /**
     * 值计算器
     */
    private final ValueEvaluator<E> valueEvaluator;
    
    /**
     * 缓存容量
     */
    private final int               count;
    
    /**
     * 用于缓存的对象数组
     */
    private Object[]                objects;
    
    public SimpleLazyList(int count, ValueEvaluator<E> calculator) {
        super();
        this.count = count;
        this.valueEvaluator = calculator;
        this.objects = new Object[count];
    }

    @Override
    public synchronized E get(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
        }
        // A null result is not cached, so an evaluator that returns null is called again on every
        // get for that index.
        if (null == this.objects[index]) {
            // 计算新的值
            this.objects[index] = this.valueEvaluator.get(index);
        } 
        return (E) objects[index];
    }
    
    @Override
    public int size() {
        return count;
    }
    
    public interface ValueEvaluator<E> {
        E get(int index);
    }
}
