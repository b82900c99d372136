package com.huawei.xtvmw.commons.lang;

/**
 * A functor interface that transforms an object of one type to another.
 * 
 * 
 * @param <T> T
 * @param <E> E
 */
public interface Transformer<T, E> {
    /**
     * transform.
     *
     * @param input input
     * @return E
     */
    E transform(T input);
}
