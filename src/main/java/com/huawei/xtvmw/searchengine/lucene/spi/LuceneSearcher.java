/*
 * Runs a Criteria against every configured index and returns the values of the stored "$" field of
 * the matching documents. The criteria is first turned into a Query by LuceneQueryBuilder. Then
 * one ReaderBundle is opened per LuceneObject, and these are merged into a single reader through
 * ReaderBundle.compositeBundle. Without a Sort, hits are gathered by NoneSortCollector; with one,
 * all hits are fetched in sorted order. The searcher, the extra reader reference and the bundles
 * are released in finally, and any failure comes out as SearchEngineException.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.lang.StringUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.searchengine.Searcher;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.DocumentBuilder;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;

public class LuceneSearcher implements Searcher {

    /**
     * A static logger object
     */
    private static final XtvLogger logger = XtvLoggerFactory.getLogger(LuceneSearcher.class);

    /**
     * One shared instance is set on every searcher this class creates.
     */
    private static final FieldBoostSimilarity FIELDBOOSTSIMILARITY = new FieldBoostSimilarity();

    /**
     * Loads only the id field of a document
     */
    private static final FieldSelector ID_SELECTOR = new FieldSelector() {
        private static final long serialVersionUID = 4550684548172385979L;

        // LOAD_AND_BREAK stops reading the remaining stored fields once "$" has been loaded.
        public FieldSelectorResult accept(String fieldName) {
            return "$".equals(fieldName) ? FieldSelectorResult.LOAD_AND_BREAK
                    : FieldSelectorResult.NO_LOAD;
        }
    };

    /**
     * Each entry must give a fresh bundle on every search; the bundles are closed when the search
     * ends.
     */
    private LuceneObject[] luceneObjects;

    private LuceneConfig luceneConfig;

    /**
     * 构造方法
     * 
     * @param luceneObjects
     *            luceneObject
     * @param configs
     *            Properties
     */
    public LuceneSearcher(LuceneObject[] luceneObjects, Properties configs) {
        this.luceneObjects = luceneObjects;
        this.luceneConfig = new LuceneConfig(configs);
    }

    @Override
    public List<String> search(Criteria criteria) {
        // Returned empty when the query is null.
        List<String> idList = new ArrayList<String>();
        ReaderBundle readerBundle = null;
        IndexSearcher indexSearcher = null;
        try {
            Class beanClass = criteria.getKlass();
            Query query = getQuery(criteria, this.luceneConfig);

            DocumentBuilder documentBuilder = DocumentBuilder.getDefault();

            if (null != query) {
                if (logger.isDebugEnable()) {
                    logger.debug("Query request [" + beanClass.getName() + "]" + query);
                }

                List<ReaderBundle> readerBundles = new ArrayList<ReaderBundle>();
                // If one index fails to open, the bundles already opened are closed before
                // rethrowing, so their reader references are not held.
                try {
                    for (LuceneObject luceneObject : luceneObjects) {
                        readerBundles.add(luceneObject.openBundle());
                    }
                } catch (Exception e) {
                    for (ReaderBundle opened : readerBundles) {
                        CommonUtils.closeQuietly(opened);
                    }
                    throw e;
                }

                // The composite bundle owns the per-index bundles, so closing it in finally also
                // closes them.
                readerBundle = ReaderBundle.compositeBundle(readerBundles);

                IndexReader indexReader = readerBundle.getIndexReader();

                if (null != indexReader) {

                    // A composite over exactly one reader returns that reader itself, not a
                    // MultiReader. Only that case takes an extra reference here, and the decRef
                    // below is its match.
                    if (!(indexReader instanceof MultiReader)) {
                        indexReader.incRef();
                    }

                    indexSearcher = new IndexSearcher(indexReader);
                    indexSearcher.setSimilarity(FIELDBOOSTSIMILARITY);

                    Sort sort = documentBuilder.getSort(criteria);
                    if (null == sort) {
                        NoneSortCollector collector = new NoneSortCollector(indexSearcher);
                        indexSearcher.search(query, collector);

                        idList = collector.getResult();
                    } else {
                        // Integer.MAX_VALUE asks for every hit, so the ids come back complete and
                        // in sort order.
                        ScoreDoc[] hits = indexSearcher.search(query, Integer.MAX_VALUE, sort).scoreDocs;

                        if (!ArrayUtils.isEmpty(hits)) {
                            for (ScoreDoc hit : hits) {
                                Document doc = indexSearcher.doc(hit.doc, ID_SELECTOR);
                                idList.add(doc.get("$"));
                            }
                        }
                    }
                }

                if (logger.isDebugEnable()) {
                    logger.debug("Query result : " + StringUtils.toString(idList));
                }

            }
        } catch (Exception e) {
            // Failures from building the query, opening bundles or searching are all wrapped in
            // this one exception type.
            throw new SearchEngineException(e);
        } finally {
            CommonUtils.closeQuietly(indexSearcher);
            // The searcher leaves its reader open, so the extra reference taken for it is given
            // back here.
            if (null != indexSearcher && !(indexSearcher.getIndexReader() instanceof MultiReader)) {
                try {
                    indexSearcher.getIndexReader().decRef();
                } catch (IOException e) {
                    logger.error("release index reader failed.", e);
                }
            }
            // Closed last, after the searcher and its extra reference are released.
            CommonUtils.closeQuietly(readerBundle);
        }
        return idList;
    }

    /**
     * Visiting may throw a checked Exception, so any failure is rethrown as SearchEngineException.
     */
    private Query getQuery(Criteria criteria, LuceneConfig config) {
        LuceneQueryBuilder builder = new LuceneQueryBuilder(config);
        try {
            criteria.accept(builder);
        } catch (Exception e) {
            throw new SearchEngineException("Get Query Failed  : ", e);
        }
        return builder.toQuery();
    }
}
