/*
 * Serves as the Lucene-backed index repository. It creates a LuceneObject for each IndexClass and
 * hands out indexers and searchers bound to the given LuceneObject instances and properties. It
 * keeps no registry of index objects: adding one is ignored, removal returns null, and iteration
 * yields nothing.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexObject;
import com.huawei.xtvmw.searchengine.IndexRepository;
import com.huawei.xtvmw.searchengine.Indexer;
import com.huawei.xtvmw.searchengine.Searcher;

import java.util.Iterator;
import java.util.Properties;

/**
 * 索引构造器<br>
 * 
 */
public class LuceneIndexBuilder implements IndexRepository
{
    /**
     * 获得索引器 {@inheritDoc}
     */
    @Override
    public Indexer getIndexer(Properties configs, IndexObject indexObject)
    {
        // The cast requires an index object created by getIndexObject here; any other IndexObject
        // subtype makes it throw ClassCastException.
        return new LuceneIndexer((LuceneObject) indexObject, configs);
    }

    /**
     * 获得进行搜索器 {@inheritDoc}
     */
    @Override
    public Searcher getSearcher(Properties configs, IndexObject... indexObjects)
    {
        LuceneObject[] luceneObjects = new LuceneObject[indexObjects.length];
        // Copying into a LuceneObject array type-checks each element. An element that is not a
        // LuceneObject makes arraycopy throw ArrayStoreException.
        System.arraycopy(indexObjects, 0, luceneObjects, 0, indexObjects.length);
        return new LuceneSearcher(luceneObjects, configs);
    }

    /**
     * 获得索引对象实体 {@inheritDoc}
     */
    @Override
    public IndexObject getIndexObject(IndexClass indexClass)
    {
        return new LuceneObject(indexClass);
    }

    @Override
    public void addIndexObject(IndexObject indexObject)
    {
        // ignored
    }

    @Override
    public IndexObject removeIndexObject(IndexClass indexClass)
    {
        return null;
    }
    
    @Override
    public Iterator<IndexObject> iterator()
    {
        return new Iterator<IndexObject>(){
            @Override
            public boolean hasNext()
            {
                return false;
            }

            @Override
            public IndexObject next()
            {
                return null;
            }

            @Override
            public void remove()
            {
            }
        };
    }
}
