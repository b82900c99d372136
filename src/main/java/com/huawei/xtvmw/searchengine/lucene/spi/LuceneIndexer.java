/*
 * Writes entity documents into the sliced index of one LuceneObject, with every write running
 * inside a transaction. Each save or delete wraps its work in a TransactionCallback and passes it
 * to the private execute. That method opens a TransactionObject, runs the callback, commits, and
 * then has the LuceneObject reopen its readers so searches see the change; on failure it rolls
 * back. A document's key is its "$" field value, and the key's hashCode picks the slice writer, so
 * a given key always reaches the same slice. Transactions nest per thread and per LuceneObject
 * through a ThreadLocal map: an inner one borrows the outer one's writers and leaves committing
 * and closing to it.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.Indexer;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.AnalyzerFactory;
import com.huawei.xtvmw.searchengine.lucene.DocumentBuilder;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.util.Version;

/**
 * 索引器<br>
 */
class LuceneIndexer implements Indexer
{
    private static final XtvLogger logger = XtvLoggerFactory.getLogger(LuceneIndexer.class);
    
    /**
     * Shared by every writer this class opens. With it, a field's norm is just its boost, and the
     * other scoring factors it overrides all return 1.
     */
    private static final FieldBoostSimilarity FIELDBOOSTSIMILARITY = new FieldBoostSimilarity();

    private LuceneObject luceneObject;
    private LuceneConfig configs;
    /**
     * Built once per indexer. Fields with index type 2 use the analyzer created for their alias,
     * and every other field falls back to a StandardAnalyzer.
     */
    private Analyzer defaultAnalyzer;

    /**
     * @param luceneObject
     * @param configs
     */
    public LuceneIndexer(LuceneObject luceneObject, Properties configs)
    {
        this.luceneObject = luceneObject;
        this.configs = new LuceneConfig(configs);
        AnalyzerFactory analyzerFactory = AnalyzerFactory.getDefault();
        Map<String, Analyzer> analyzerMap = new HashMap<String, Analyzer>();

        List<IndexProperty> properties = this.luceneObject.getIndexClass().getProperties();
        for (IndexProperty property : properties)
        {
            // 2 tokenize
            if (2 == property.getIndexType())
            {
                // Keyed by alias, since the wrapper looks up each analyzed field by the name it
                // was written under.
                analyzerMap.put(property.getAlias(),
                    analyzerFactory.createAnalyzer(property.getAnalyzer(), this.configs));
            }
        }

        defaultAnalyzer = new PerFieldAnalyzerWrapper(
            new StandardAnalyzer(Version.LUCENE_36), analyzerMap);
    }

    /**
     * {@inheritDoc}
     * @throws SearchEngineException 
     */
    @Override
    public void execute(final Callback callback) throws SearchEngineException
    {
        // The callback receives this indexer, so its save and delete calls open nested
        // transactions on the same thread. Those reuse the transaction opened here, and all their
        // writes are committed once, after the callback returns.
        execute(new TransactionCallback()
        {
            @Override
            public void doInTransaction(TransactionObject transactionObject)
                throws SearchEngineException
            {
                callback.doInTransaction(LuceneIndexer.this);
            }
        });
    }
    
    @Override
    public void save(Object entity) throws SearchEngineException
    {
        DocumentBuilder builder = DocumentBuilder.getDefault();
        final Document doc = builder
            .getDocument(luceneObject.getIndexClass(), entity, configs);

        // An entity that yields no document, or a document without a "$" value, is skipped
        // silently, and no transaction is opened.
        final String entityId = null == doc ? null : doc.get("$");
        if (null != entityId)
        {
            execute(new TransactionCallback()
            {
                @Override
                public void doInTransaction(TransactionObject transactionObject)
                    throws CorruptIndexException, LockObtainFailedException, IOException
                {
                    if (logger.isDebugEnable())
                    {
                        logger.debug("save index : " + doc);
                    }
                    // updateDocument first deletes any document with the same "$" term and then
                    // adds this one, so saving an entity twice replaces it rather than duplicating
                    // it.
                    transactionObject.writer(entityId.hashCode()).updateDocument(
                        new Term("$", entityId), doc);
                }
            });
        }
    }

    @Override
    public void save(Class beanClass, Collection entities)
    {
        if (CollectionUtils.isEmpty(entities))
        {
            return;
        }
        
        // Every document is built before the transaction opens. An exception while building one
        // propagates from here before anything is written.
        DocumentBuilder builder = DocumentBuilder.getDefault();
        final IndexClass indexClass = luceneObject.getIndexClass();
        final List<Document> docs = new ArrayList<Document>();
        for (Object entity : entities)
        {
            docs.add(builder.getDocument(indexClass, entity, configs));
        }

        execute(new TransactionCallback()
        {
            @Override
            public void doInTransaction(TransactionObject transactionObject)
                throws CorruptIndexException, LockObtainFailedException, IOException
            {
                for (Document doc : docs)
                {
                    if (logger.isDebugEnable())
                    {
                        logger.debug("save index : " + doc);
                    }

                    // The same key rule is applied to each document, so one document without a key
                    // does not stop the others being written.
                    String entityId = null == doc ? null : doc.get("$");
                    if (null != entityId)
                    {
                        transactionObject.writer(entityId.hashCode()).updateDocument(
                            new Term("$", entityId), doc);
                    }
                }
            }
        });
    }

    @Override
    public void delete(Class beanClass, String id)
    {
        if (StringUtils.isBlank(id))
        {
            return;
        }
        
        final IndexClass indexClass = luceneObject.getIndexClass();
        // The key is the class name, a comma and the id; it must equal the stored document's "$"
        // value for the delete to match. For example, name "Movie" and id "42" give "Movie,42",
        // which hashes to the same slice the save used.
        final String entityId = indexClass.getName() + "," + id;
        execute(new TransactionCallback()
        {
            @Override
            public void doInTransaction(TransactionObject transactionObject)
                throws CorruptIndexException, LockObtainFailedException, IOException
            {
                transactionObject.writer(entityId.hashCode()).deleteDocuments(
                    new Term("$", entityId));
            }
        });
    }

    @Override
    public void delete(Class beanClass, Collection<String> ids)
    {
        if (CollectionUtils.isEmpty(ids))
        {
            return;
        }
        
        final IndexClass indexClass = luceneObject.getIndexClass();
        final String alias = indexClass.getName();

        execute(new TransactionCallback()
        {
            @Override
            public void doInTransaction(TransactionObject transactionObject)
                throws CorruptIndexException, LockObtainFailedException, IOException
            {
                for (String id : ids)
                {
                    // Blank ids are skipped; all the others are deleted within this one
                    // transaction.
                    if (!StringUtils.isBlank(id))
                    {
                        String entityId = alias + "," + id;                        
                        transactionObject.writer(entityId.hashCode()).deleteDocuments(
                                new Term("$", entityId));
                    }
                }
            }
        });
    }
    

    /**
     * @param callback
     * @throws SearchEngineException 
     */
    private void execute(TransactionCallback callback)
        throws SearchEngineException
    {
        try
        {
            // The constructor either joins a transaction already open for this LuceneObject on
            // this thread, or registers itself as the outer one.
            TransactionObject transactionObject = new TransactionObject(luceneObject,
                defaultAnalyzer);
            try
            {
                callback.doInTransaction(transactionObject);
                // Commit must come before reopenReaders so the reopened readers see the new data.
                // For a nested transaction, commit does nothing, so the readers are reopened again
                // after the outer transaction commits.
                transactionObject.commit();
                luceneObject.reopenReaders();
            }
            catch (CorruptIndexException e)
            {
                // CorruptIndexException and LockObtainFailedException are both IOException
                // subtypes. All four blocks roll back the same way and rethrow the original
                // exception.
                transactionObject.rollback();
                throw e;
            }
            catch (LockObtainFailedException e)
            {
                transactionObject.rollback();
                throw e;
            }
            catch (IOException e)
            {
                transactionObject.rollback();
                throw e;
            }
            catch (RuntimeException e)
            {
                transactionObject.rollback();
                throw e;
            }
            finally
            {
                // Close runs whether the callback succeeded or not. Its failure is only logged, so
                // it never replaces the exception already being thrown.
                try
                {
                    transactionObject.close();
                }
                catch (Exception e)
                {
                    if (logger.isWarnEnable())
                    {
                        logger.warn("close directory failed.", e);
                    }
                }
            }
        }
        
        catch(Exception e)
        {
            // Every failure leaves as a SearchEngineException wrapping it. This includes the
            // runtime exceptions rethrown above and failures while constructing the transaction.
            throw new SearchEngineException(e);
        }
    }

    /**
     * 索引事务回调<br>
     * 
     */
    interface TransactionCallback
    {
        /**
         * 回调执行
         */
        void doInTransaction(TransactionObject transactionObject)
            throws CorruptIndexException, LockObtainFailedException, IOException;
    }

    /**
     * 索引事务<br>
     */
    private static class TransactionObject implements Closeable
    {
        /**
         * Per-thread map from each LuceneObject to its outermost open transaction. An entry exists
         * from the outer constructor until the outer close.
         */
        private static final ThreadLocal<Map<LuceneObject, TransactionObject>> INDEX_LOCAL = new ThreadLocal<Map<LuceneObject, TransactionObject>>();
        private LuceneObject luceneObject;
        /**
         * Holds one lazily opened writer per slice. It stays null in a nested transaction, which
         * writes through the outer one's writers instead.
         */
        private IndexWriter[] writers;
        /**
         * The enclosing transaction when nested, otherwise null. Null marks this object as the one
         * that owns the writers, commits them and closes them.
         */
        private TransactionObject truelyObject = null;
        /**
         * Slice count minus one. LuceneObject rounds slice counts up to a power of two, so masking
         * a hash with this value always gives a valid slice index.
         */
        private int sliceMask;
        /**
         * Set when a nested transaction rolls back; a later commit on this same object then fails.
         */
        private boolean rollbackOnly = false;
        private Analyzer analyzer;

        /**
         * @param luceneObject
         * @param analyzer
         * @throws IOException 
         * @throws LockObtainFailedException 
         * @throws CorruptIndexException 
         */
        public TransactionObject(LuceneObject luceneObject, Analyzer analyzer)
            throws CorruptIndexException, LockObtainFailedException, IOException
        {
            this.luceneObject = luceneObject;
            truelyObject = getExistsObject(luceneObject);
            sliceMask = luceneObject.getDirectorys().length - 1;
            this.analyzer = analyzer;
            if (null == truelyObject)
            {
                writers = new IndexWriter[luceneObject.getDirectorys().length];
                syncTransactionObject(luceneObject, this);
            }
        }

        /**
         * 获得线程事务中是否已经存在的索引事务
         * 
         * @param luceneObject
         * @return
         */
        private static TransactionObject getExistsObject(LuceneObject luceneObject)
        {
            Map<LuceneObject, TransactionObject> objectMap = INDEX_LOCAL.get();
            return null != objectMap ? objectMap.get(luceneObject) : null;
        }

        /**
         * 同步线程事务中的索引事务对象
         * 
         * @param luceneObject
         * @param truelyObject
         */
        private static void syncTransactionObject(LuceneObject luceneObject,
            TransactionObject truelyObject)
        {
            Map<LuceneObject, TransactionObject> objectMap = INDEX_LOCAL.get();
            if (null == objectMap)
            {
                objectMap = new HashMap<LuceneObject, TransactionObject>();
                INDEX_LOCAL.set(objectMap);
            }

            objectMap.put(luceneObject, truelyObject);
        }

        /**
         * 获得索引写入器
         * @throws LockObtainFailedException
         * @throws CorruptIndexException
         * 
         * @param hash obj.hashCode()
         * @return
         * @throws IOException 
         */
        IndexWriter writer(int hash) throws CorruptIndexException,
            LockObtainFailedException, IOException
        {
            // 嵌套事务使用外层事务的写入器
            if (null != truelyObject)
            {
                return truelyObject.writer(hash);
            }

            // With 4 slices the mask is 3, so hash 10 picks slice 2 and hash -7 picks slice 1. The
            // mask keeps the index non-negative even for negative hashes.
            int idx = hash & sliceMask;
            IndexWriter indexWriter = writers[idx];
            if (null == indexWriter)
            {
                IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_36, analyzer);
                indexWriterConfig.setSimilarity(FIELDBOOSTSIMILARITY);

                // The writer is cached so later writes to this slice within the transaction reuse
                // it. Lucene holds the directory's write lock while a writer is open, which lasts
                // until close.
                writers[idx] = indexWriter = new IndexWriter(luceneObject.dir(idx), indexWriterConfig);
            }

            return indexWriter;
        }

        /**
         * 事务提交
         * 
         * @throws IOException 
         * @throws CorruptIndexException 
         */
        public void commit() throws CorruptIndexException, IOException
        {
            if (rollbackOnly)
            {
                // CorruptIndexException is an IOException subtype, so execute catches it here and
                // rolls back.
                throw new CorruptIndexException("transaction is already rollback.");
            }

            if (null == truelyObject)
            {
                // Every touched slice is prepared before any slice is committed. If preparing
                // fails, no slice has committed yet and rollback can still discard the prepared
                // changes.
                prepareCommit();
                for (int i = 0; i < writers.length; i++)
                {
                    if (null != writers[i])
                    {
                        writers[i].commit();
                    }
                }
            }
        }

        private void prepareCommit() throws CorruptIndexException, IOException
        {
            for (int i = 0; i < writers.length; i++)
            {
                if (null != writers[i])
                {
                    writers[i].prepareCommit();
                }
            }
        }

        /**
         * 事务回滚
         * 
         * @throws IOException 
         */
        public void rollback() throws IOException
        {
            if (null == truelyObject)
            {
                // Every writer is rolled back even if an earlier one fails. Only the last
                // IOException is rethrown, after the loop.
                IOException ioe = null;
                for (int i = 0; i < writers.length; i++)
                {
                    if (null != writers[i])
                    {
                        try
                        {
                            writers[i].rollback();
                        }
                        catch (IOException e)
                        {
                            ioe = e;
                        }
                    }
                }
                
                if (null != ioe)
                {
                    throw ioe;
                }
            }
            else
            {
                // A nested rollback only marks this object; the outer transaction's writers are
                // left untouched.
                rollbackOnly = true;
            }
        }

        /**
         * 事务结束处理 {@inheritDoc}
         * @throws IOException 
         * @throws CorruptIndexException 
         */
        public void close() throws CorruptIndexException, IOException
        {
            if (null == truelyObject)
            {
                try
                {
                    // As in rollback, every writer is closed even if one fails, and the last
                    // IOException is kept and thrown afterwards.
                    IOException ioe = null;
                    for (int i = 0; i < writers.length; i++)
                    {
                        if (null != writers[i])
                        {
                            try
                            {
                                writers[i].close();
                            }
                            catch(IOException e)
                            {
                                ioe = e;
                            }
                        }
                    }

                    if (null != ioe)
                    {
                        throw ioe;
                    }
                }
                finally
                {
                    // The thread-local entry is removed even if closing a writer failed. The
                    // ThreadLocal itself is cleared once no LuceneObject has an open transaction
                    // on this thread, so the next transaction here starts as an outer one.
                    Map<LuceneObject, TransactionObject> objectMap = INDEX_LOCAL.get();
                    if (null != objectMap)
                    {
                        objectMap.remove(luceneObject);

                        if (objectMap.isEmpty())
                        {
                            INDEX_LOCAL.remove();
                        }
                    }
                }
            }
        }
    }
}
