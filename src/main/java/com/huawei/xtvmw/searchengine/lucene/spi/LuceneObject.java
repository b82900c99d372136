/*
 * Holds one index class's data in a fixed number of in-memory directory slices, and caches one
 * IndexReader per slice for searching. openBundle opens missing readers on demand under a shared
 * read lock and gathers the current ones. reopenReaders, which the indexer calls after each
 * commit, swaps in changed readers under the exclusive write lock, so it never runs while a bundle
 * is being gathered. close releases the cached readers and closes every directory.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * <code>IndexObject</code>在Lucene中的实现, 对应Lucene中<code>Directory</code>
 */
public class LuceneObject extends IndexObject
{
    private final IndexClass indexClass;
    /**
     * One RAMDirectory per slice. The length is always a power of two, which the indexer's hash
     * masking depends on.
     */
    private Directory[] directory;
    /**
     * Slot i caches the reader for directory i. It is null if no reader has been opened yet or the
     * last open or reopen failed.
     */
    private AtomicReferenceArray<IndexReader> dirreaders;
    private int sliceSize;

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock rLock = rwLock.readLock();
    private Lock wLock = rwLock.writeLock();

    /**
     * 构造方法
     * 
     * @param indexClass 索引类模型
     */
    public LuceneObject(IndexClass indexClass)
    {
        this.indexClass = indexClass;
        // For example, a configured count of 3 becomes 4 slices, 8 stays 8, and 0 or any negative
        // count becomes 1.
        sliceSize = getSliceSize(indexClass.getSliceNums());

        directory = new Directory[sliceSize];
        dirreaders = new AtomicReferenceArray<IndexReader>(sliceSize);
        for (int i = 0; i < sliceSize; i++)
        {
            directory[i] = new RAMDirectory();
        }
    }

    /**
     * 关闭所有分片目录
     */
    @Override
    public void close() throws IOException
    {
        for (int i = 0; i < sliceSize; i++)
        {
            // getAndSet clears the slot before releasing the reader, so a second close does not
            // release the same reader again.
            IndexReader reader = dirreaders.getAndSet(i, null);
            if (null != reader)
            {
                reader.decRef();
            }
            directory[i].close();
        }
    }

    /**
     * 获得数据模型
     */
    @Override
    public IndexClass getIndexClass()
    {
        return indexClass;
    }

    /**
     * 获得当前存放位置
     * 
     * @return
     */
    Directory[] getDirectorys()
    {
        return directory;
    }

    Directory dir(int i)
    {
        return directory[i];
    }

    /**
     * 获得搜索的包裹
     * 
     * @return
     */
    public ReaderBundle openBundle()
    {
        rLock.lock();
        try
        {
            List<IndexReader> readers = new ArrayList<IndexReader>(sliceSize);
            IndexReader reader;
            for (int i = 0; i < sliceSize; i++)
            {
                reader = dirreaders.get(i);
                if (null == reader)
                {
                    // Locking on the slice's directory lets only one thread open a missing reader
                    // for that slice. Re-reading the slot inside the lock stops a second thread
                    // from opening it again.
                    synchronized (directory[i])
                    {
                        reader = dirreaders.get(i);
                        if (null == reader)
                        {
                            try
                            {
                                // A slice that has never received a commit has no index yet, so it
                                // is left out of the bundle.
                                if (IndexReader.indexExists(directory[i]))
                                {
                                    reader = IndexReader.open(directory[i]);
                                    dirreaders.set(i, reader);
                                }
                            }
                            catch (Exception e)
                            {
                                // The slot is cleared on failure, so a later openBundle tries to
                                // open the reader again.
                                CommonUtils.closeQuietly(dirreaders.get(i));
                                dirreaders.set(i, null);
                            }
                        }
                    }
                }

                if (null != reader)
                {
                    readers.add(reader);
                }
            }

            return ReaderBundle.openBundle(readers);
        }
        finally
        {
            rLock.unlock();
        }
    }

    /**
     * 刷新索引<br>
     */
    public void reopenReaders()
    {
        wLock.lock();
        try
        {
            IndexReader reader, oldReader;
            for (int i = 0; i < sliceSize; i++)
            {
                // 先转存, 再释放
                reader = dirreaders.get(i);
                oldReader = reader;
                if (null != reader)
                {
                    try
                    {
                        // openIfChanged returns null when the index has not changed, and the
                        // cached reader is then kept. Slices with no cached reader are skipped
                        // here; openBundle opens them when next needed.
                        reader = IndexReader.openIfChanged(reader);
                        if (null != reader)
                        {
                            // The old reader is released only after a newer one has been obtained.
                            oldReader.decRef();
                            dirreaders.set(i, reader);
                        }
                    }
                    catch (Exception e)
                    {
                        // After a failed reopen, the slot is cleared so the next openBundle opens
                        // a fresh reader.
                        CommonUtils.closeQuietly(oldReader);
                        dirreaders.set(i, null);
                    }
                }
            }
        }
        finally
        {
            wLock.unlock();
        }
    }

    /**
     * 计算分片数, 取不小于指定值的最小2的幂
     * 
     * @param sliceSize
     * @return
     */
    private int getSliceSize(int sliceSize)
    {
        int capacity = 1;
        // Doubles from 1 until the count reaches the requested number, giving the smallest power
        // of two not below it.
        while (capacity < sliceSize)
        {
            capacity <<= 1;
        }

        return capacity;
    }
}
