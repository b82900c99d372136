/*
 * Indexes annotated test beans into a search index and queries it by criteria, comparing sorted
 * "alias,id" hit strings. Each test builds an IndexObject from an IndexClass, writes through its
 * Indexer, reads through a searcher that find obtains for each query, and closes the index in a
 * finally block. The tests cover fields inherited from an unannotated superclass, replacing a
 * document by id, deletes by id and id list, callback transactions that commit or roll back, the
 * reader's reference count around a search, and valueOf reusing an index held by an
 * IndexRepository.
 */
package com.huawei.xtvmw.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.TrueCondition;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.spi.LuceneObject;
import com.huawei.xtvmw.searchengine.lucene.spi.ReaderBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Objects of an annotated class are indexed through IndexObject and found by criteria as
 * "alias,id"; deletes and a callback transaction change what is found.
 */
public class SearchEngineJobTest
{
    public static class Asset
    {
        @IdIndex
        private String contentId;

        @PropertyIndex
        private String code;

        Asset(String contentId, String code)
        {
            this.contentId = contentId;
            this.code = code;
        }
    }

    /** Id and code are inherited, as for the repository's content beans. */
    @ClassIndex
    public static class Vod extends Asset
    {
        @PropertyIndex
        private String genre;

        Vod(String contentId, String code, String genre)
        {
            super(contentId, code);
            this.genre = genre;
        }
    }

    /** Its rating is read through its getter; Asset above it declares no methods. */
    @ClassIndex
    public static class Series extends Asset
    {
        Series(String contentId, String code)
        {
            super(contentId, code);
        }

        /**
         * Always returns "pg", so eqCondition("rating", "pg") matches every Series saved.
         */
        @PropertyIndex
        public String getRating()
        {
            return "pg";
        }
    }

    /**
     * Copies the searcher's hits into a list and sorts it, so the assertions do not depend on hit
     * order.
     */
    private static List<String> find(IndexObject index, Criteria<?> criteria)
    {
        List<String> hits = new ArrayList<String>(IndexObject.getSearcher(System.getProperties(), index).search(
            criteria));
        Collections.sort(hits);
        return hits;
    }

    /**
     * Every query in the first test goes through this Vod-typed criteria.
     */
    private static Criteria<Vod> criteria(com.huawei.xtvmw.condition.Condition condition)
    {
        Criteria<Vod> criteria = new Criteria<Vod>(Vod.class);
        criteria.setCondition(condition);
        return criteria;
    }

    @Test
    public void entitiesAreIndexedFoundAndDeleted() throws Exception
    {
        IndexClass indexClass = IndexClass.forClass(Vod.class);
        // "vod" is the alias that starts each hit, as in "vod,1".
        assertEquals("vod", indexClass.getName());
        IndexObject index = IndexObject.valueOf(indexClass);
        try
        {
            final Indexer indexer = IndexObject.getIndexer(index);
            indexer.save(new Vod("1", "c1", "drama"));
            // The list form names the class and saves both beans.
            indexer.save(Vod.class, Arrays.asList(new Vod("2", "c2", "drama"), new Vod("3", "c3", "comedy")));
            // saving the same id again replaces the document
            indexer.save(new Vod("3", "c3", "drama"));

            // After vod 3 was saved again as drama, all three ids match genre drama.
            assertEquals(Arrays.asList("vod,1", "vod,2", "vod,3"), find(index, criteria(Conditions.eqCondition(
                "genre", "drama"))));
            assertEquals(Arrays.asList("vod,2"), find(index, criteria(Conditions.eqCondition("code", "c2"))));

            indexer.delete(Vod.class, "2");
            // Deletes by a single id and by a list of ids; TrueCondition then matches every
            // remaining document, leaving only vod 3.
            indexer.delete(Vod.class, Arrays.asList("1"));
            assertEquals(Arrays.asList("vod,3"), find(index, criteria(new TrueCondition())));

            // the nested calls join the callback's transaction and commit with it
            indexer.execute(new Indexer.Callback()
            {
                public void doInTransaction(Indexer inner)
                {
                    inner.save(new Vod("4", "c4", "news"));
                    inner.delete(Vod.class, "3");
                }
            });
            // The callback's save of vod 4 and delete of vod 3 are both visible once it returns.
            assertEquals(Arrays.asList("vod,4"), find(index, criteria(Conditions.eqCondition("contentId", "4"))));
            assertEquals(Arrays.asList("vod,4"), find(index, criteria(new TrueCondition())));

            // a callback that fails rolls back what it had saved
            try
            {
                // The IllegalStateException thrown inside the callback is expected to reach the
                // caller as a SearchEngineException.
                indexer.execute(new Indexer.Callback()
                {
                    public void doInTransaction(Indexer inner)
                    {
                        inner.save(new Vod("5", "c5", "news"));
                        throw new IllegalStateException("failed");
                    }
                });
                fail("the callback failed");
            }
            catch (SearchEngineException e)
            {
                // the transaction was rolled back
            }
            // the next commit refreshes the searcher, which must not see vod 5
            indexer.save(new Vod("6", "c6", "news"));
            // vod 5, saved in the failed callback, must not be among the hits after the next
            // commit.
            assertEquals(Arrays.asList("vod,4", "vod,6"), find(index, criteria(new TrueCondition())));
        }
        finally
        {
            // Closed in finally so that a failed assertion still releases the index.
            index.close();
        }
    }

    @Test
    public void readerPropertyIsReadWhenASuperclassDeclaresNoMethodsAndSearchesReleaseTheReader() throws Exception
    {
        IndexObject index = IndexObject.valueOf(IndexClass.forClass(Series.class));
        try
        {
            IndexObject.getIndexer(index).save(new Series("7", "c7"));
            Criteria<Series> rated = new Criteria<Series>(Series.class);
            rated.setCondition(Conditions.eqCondition("rating", "pg"));
            // the index has one slice, so the search reads its reader alone
            ReaderBundle bundle = ReaderBundle.compositeBundle(Arrays.asList(((LuceneObject) index).openBundle()));
            // Taken before the search; an unchanged count after it means the search released every
            // reference it had taken on the reader.
            int references = bundle.getIndexReader().getRefCount();
            assertEquals(Arrays.asList("series,7"), find(index, rated));
            assertEquals(references, bundle.getIndexReader().getRefCount());
            // Releases the reference that the bundle opened here holds.
            bundle.close();
        }
        finally
        {
            index.close();
        }
    }

    @Test
    public void valueOfWithRepositoryCreatesOnceAndAdds() throws Exception
    {
        // Stands in for the repository, keyed by bean name in the same way as each of the three
        // methods below.
        final Map<String, IndexObject> held = new HashMap<String, IndexObject>();
        IndexRepository repository = new IndexRepository()
        {
            public IndexObject getIndexObject(IndexClass indexClass)
            {
                return held.get(indexClass.getBeanName());
            }

            public void addIndexObject(IndexObject indexObject)
            {
                held.put(indexObject.getIndexClass().getBeanName(), indexObject);
            }

            public IndexObject removeIndexObject(IndexClass indexClass)
            {
                return held.remove(indexClass.getBeanName());
            }

            public Iterator<IndexObject> iterator()
            {
                return held.values().iterator();
            }
        };
        // The first valueOf finds nothing in the repository and adds the new index; the second
        // must return that same object, leaving one entry.
        IndexObject first = IndexObject.valueOf(IndexClass.forClass(Vod.class), repository);
        assertSame(first, IndexObject.valueOf(IndexClass.forClass(Vod.class), repository));
        assertEquals(1, held.size());
        // Only first is closed, since both calls returned the same object.
        first.close();
    }
}
