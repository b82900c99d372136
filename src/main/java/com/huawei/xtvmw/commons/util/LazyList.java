/*
 * Read-only List that computes each element on every get call. It checks the index against a fixed
 * size and then passes it to a ValueEvaluator. Results are never cached, so repeated access calls
 * the evaluator again. AbstractList builds iteration, contains and the other read operations on
 * top of get and size.
 */
package com.huawei.xtvmw.commons.util;

import java.util.AbstractList;

/**
 * <p>类似 {@link java.util.ArrayList} 的只读列表, 不过在访问每个元素的时候会调用 {@link LazyList.ValueEvaluator} 来取值</p>
 */
public class LazyList<E> extends AbstractList<E> {
    private final ValueEvaluator<E> valueEvaluator;
    private final int count;

    public LazyList(final int count, final ValueEvaluator<E> valueEvaluator){
        this.count = count;
        this.valueEvaluator = valueEvaluator;
    }

    @Override
    public E get(final int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
        }

        return valueEvaluator.get(index);
    }

    @Override
    public int size() {
        return count;
    }

    public static interface ValueEvaluator<E> {
         E get(int index);
    }
}
