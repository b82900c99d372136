/*
 * Base class for index entries over Content that key each item by a list of Comparable values.
 * Subclasses build that list in getIndexProperty. The shared comparator orders two key lists by
 * their first element alone, so any values a subclass appends after it never affect order here.
 */
package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.xtvmw.repository.IndexEntry;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Content对象的检索项的抽象接口类
 * 
 */
public abstract class ContentCacheIndex implements IndexEntry<Content, List<Comparable>>
{
    /**
     * 序列化ID 
     */
    private static final long serialVersionUID = 4365264922797464459L;
    
    /**
     * 排序比较器 <p>
     * 
     */
    static class ContentComparator implements Comparator<List<Comparable>>, Serializable
    {
        
        /**
         * 序列化ID 
         */
        
        private static final long serialVersionUID = -6326646412446650083L;

        /**
         * 比较两个LIST，获取第一个参数进行比较. <p>
         * 
         * @param o1 list的元素
         * @param o2 list的元素
         * @return 比较大小的结果
         */
        @Override
        public int compare(List<Comparable> o1, List<Comparable> o2) {
            // Only element 0 decides the result, so lists that differ only in later elements
            // compare as equal; an empty list throws IndexOutOfBoundsException.
            return o1.get(0).compareTo(o2.get(0));
        }
    }
    
    /**
     * 返回第一个逗号之后的部分，没有逗号或逗号在首位时返回null
     * 
     * @param value 原始值
     * @return 扩展属性值
     */
    public String getExtendedPropertyValue(String value) {
        int subIndex = value.indexOf(",");
        // The value must be non-null; a comma at index 0 also yields null because the test needs
        // subIndex > 0, e.g. "a,b,c" gives "b,c" and ",x" gives null.
        if (subIndex > 0)
        {
            return value.substring(subIndex + 1);
        }
        return null;
    }
    
    /**
     * 获取比较器对象 <p>
     * 
     * 
     * @return 比较器对象
     */
    @Override
    public Comparator<List<Comparable>> getComparator()
    {
        // The comparator holds no state, so a fresh instance per call behaves the same as a shared
        // one.
        return new ContentComparator();
    }
}
