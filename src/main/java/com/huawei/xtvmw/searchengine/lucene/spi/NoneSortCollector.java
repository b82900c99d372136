/*
 * Collects the stored "$" value of each hit, in the order Lucene delivers them, without scoring or
 * sorting. setNextReader switches the reader before each segment, collect reads the document from
 * that reader, and getResult hands back the gathered ids.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Scorer;

/**
 * NoneSortCollector
 */
public class NoneSortCollector extends Collector {

    /**
     * Loads only the id field of a document
     */
    private static final FieldSelector ID_SELECTOR = new FieldSelector() {
        private static final long serialVersionUID = 4550684548172385979L;

        public FieldSelectorResult accept(String fieldName) {
            return "$".equals(fieldName) ? FieldSelectorResult.LOAD_AND_BREAK
                    : FieldSelectorResult.NO_LOAD;
        }
    };
    /**
     * Grows across all segments, with one entry per collected hit.
     */
    private List<String> idList = new ArrayList<String>();
    private IndexReader indexReader;

    /**
     * 构造方法
     * 
     * @param indexSearcher
     *            indexSearcher
     */
    public NoneSortCollector(IndexSearcher indexSearcher) {

    }

    @Override
    public void setNextReader(IndexReader reader, int docBase) throws IOException {
        // collect gets document numbers relative to this reader, so docBase is not needed when
        // reading through it.
        this.indexReader = reader;
    }

    @Override
    public void setScorer(Scorer scorer) throws IOException {
        // Empty.
    }

    @Override
    public void collect(int doc) throws IOException {
        // Relies on setNextReader having been called first; otherwise indexReader is still null.
        Document document = this.indexReader.document(doc, ID_SELECTOR);
        idList.add(document.get("$"));
    }

    /**
     * 是否接受乱序的文档
     * 
     * @return 是否接受乱序
     */
    public boolean acceptsDocsOutOfOrder() {
        // Returning false asks Lucene to deliver hits in increasing document order.
        return false;
    }

    /**
     * 获得结果
     * 
     * @return 结果
     */
    public List<String> getResult() {
        // Returns the collector's own list, not a copy.
        return this.idList;
    }

}
