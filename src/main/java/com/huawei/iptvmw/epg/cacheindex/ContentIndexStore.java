/*
 * In-memory index store for Content keyed by String, built on the asynchronous store base with a
 * name, a disk path and a flush interval in seconds. The constructor keeps the given list of index
 * entries and registers each one with addIndex. The nested Template is filled through its setters
 * and then builds stores by name, passing its current disk path, interval and index list to each
 * new store.
 */
package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.xtvmw.repository.IndexEntry;
import com.huawei.xtvmw.repository.spi.AysnIndexStore;
import com.huawei.xtvmw.repository.spi.IndexStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 优化数据库查询， 建立内存索引 <p>
 * 
 */
public class ContentIndexStore extends AysnIndexStore<String, Content>
{
    /**
     * 索引组件
     */
    private List<IndexEntry> indexes = new ArrayList<IndexEntry>();

    /**
     * 创建实例 <p>
     * 
     * @param name 缓存的名称
     * @param diskPath 缓存磁盘地址
     * @param flushInterval 检测实效的时间间隔，秒
     * @param indexes 索引对象
     */
    public ContentIndexStore(String name, String diskPath, int flushInterval, List<IndexEntry> indexes) {
        super(name, diskPath, flushInterval);
        this.indexes = indexes;
        // Every entry in the supplied list is registered; a null list throws NullPointerException
        // at this loop.
        for (IndexEntry index : indexes)
        {
            addIndex(index);
        }
    }

    /**
     * 设置索引集合
     * 
     * @param indexes 索引集合
     */
    public void setIndexes(List<IndexEntry> indexes)
    {
        // Only the kept list reference changes; entries already registered through addIndex are
        // neither removed nor added by this call.
        this.indexes = indexes;
    }

    /**
     * 缓存的模板类
     * 
     * 
     */
    public static class Template implements IndexStore.Template
    {
        /**
         * 默认的刷新时间
         */
        private static final int DEFAULT_FLUSH_INTERVAL = 30;
        /**
         * 磁盘路径
         */
        private String diskPath;
        /**
         * 缓存刷新间隔
         */
        private int flushInterval = DEFAULT_FLUSH_INTERVAL;
        /**
         * 索引
         */
        private List<IndexEntry> indexes = new ArrayList<IndexEntry>();

        /**
         * 根据名字创建实例 <p>
         * 
         * @param name Store名称
         * @return IndexStore<String, Content>的实例
         * @see com.huawei.xtvmw.repository.spi.IndexStore.Template#createIndexStore(String)
         */
        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public IndexStore<String, Content> createIndexStore(String name)
        {
            // Uses whatever the setters left: diskPath stays null and the interval 30 seconds if
            // never set, and every store built by this template receives the same index list
            // object.
            IndexStore<String, Content> indexStore = new ContentIndexStore(name, diskPath, flushInterval, indexes);
            for (IndexEntry index : indexes)
            {
                indexStore.addIndex(index);
            }

            return indexStore;
        }

        /**
         * 设置磁盘路径 <p>
         * 
         * @param diskPath 磁盘路径
         */
        public void setDiskPath(String diskPath)
        {
            this.diskPath = diskPath;
        }
        
        /**
         * 设置刷新间隔时间单位秒 <p>
         * 
         * @param flushInterval 刷新间隔
         */
        public void setFlushInterval(int flushInterval)
        {
            // The value is taken as seconds and is not checked, so zero or negative values pass
            // straight to new stores.
            this.flushInterval = flushInterval;
        }

        /**
         * 设置索引 <p>
         * 
         * @param indexes 索引对象
         */
        public void setIndexes(List<IndexEntry> indexes)
        {
            // The list is held by reference, so later changes to it are seen by stores created
            // afterwards.
            this.indexes = indexes;
        }

    }
}
