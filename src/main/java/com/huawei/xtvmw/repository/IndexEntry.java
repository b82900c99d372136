package com.huawei.xtvmw.repository;

import java.io.Serializable;
import java.util.Comparator;

/**<p>
 * 索引单元实现接口定义
 * 
 */
public interface IndexEntry<V, E> extends Serializable
{

    /**
     * 实例的名称 <p>
     * 
     * @return 实例的名称
     */
    String getName();

    /**
     * 获取索引值的比较器 <p>
     * 
     * @return 比较器
     */
    Comparator<E> getComparator();

    /**
     * 获得v的某一项索引 <p>
     * 
     * @param v 需要获取的索引对象
     * @return 某一项对象值
     */
    E getIndexProperty(V v);
}
