/*
 * Holds the Lucene readers used by one search, each with a reference taken, and gives those
 * references back on close. openBundle takes a reference on each reader it wraps. compositeBundle
 * joins the readers of several bundles into one reader and keeps the bundles so they can be closed
 * later. Each bundle must be closed once to balance the references it took.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;

public class ReaderBundle implements Closeable {
    private List<IndexReader> readers;
    private List<ReaderBundle> readerBundles;
    private IndexReader compositeReader;

    private ReaderBundle() {
        // 私有构造方法
    }

    /**
     * openBundle
     * 
     * @param dirreaders
     *            List<IndexReader>
     * @return ReaderBundle
     */
    public static ReaderBundle openBundle(List<IndexReader> dirreaders) {
        ReaderBundle readerBundle = new ReaderBundle();

        // A null or empty list counts as size 0, so no reference is taken.
        int size = CollectionUtils.isEmpty(dirreaders) ? 0 : dirreaders.size();

        if (size > 0) {
            for (IndexReader reader : dirreaders) {
                reader.incRef();
            }
        }

        // close later decRefs this same list, so it must hold the same readers until then.
        readerBundle.readers = dirreaders;
        return readerBundle;
    }

    /**
     * compositeBundle
     * 
     * @param readerBundles
     *            List<ReaderBundle>
     * @return ReaderBundle
     */
    public static ReaderBundle compositeBundle(List<ReaderBundle> readerBundles) {
        ReaderBundle readerBundle = new ReaderBundle();
        readerBundle.readerBundles = readerBundles;

        List<IndexReader> readers = new ArrayList<IndexReader>(readerBundles.size());

        for (ReaderBundle bundle : readerBundles) {
            if (!CollectionUtils.isEmpty(bundle.readers))
                readers.addAll(bundle.readers);
        }

        // One bundle holding one reader gives that reader itself; two bundles with one reader each
        // give a MultiReader over both; no readers at all gives an empty MultiReader.
        if (1 == readers.size()) {
            readerBundle.compositeReader = readers.get(0);
        } else {
            // false leaves the sub-readers open when the MultiReader is closed; the child bundles
            // release them instead.
            readerBundle.compositeReader = new MultiReader(readers.toArray(new IndexReader[readers.size()]), false);
        }

        return readerBundle;
    }

    /**
     * getIndexReader
     * 
     * @return IndexReader
     */
    public IndexReader getIndexReader() {
        // Bundles from openBundle have no composite, and for them a new empty MultiReader is built
        // on each call.
        return null == compositeReader ? (new MultiReader(new IndexReader[] {})) : this.compositeReader;
    }

    @Override
    public void close() throws IOException {
        // 释放索引reader
        if (!CollectionUtils.isEmpty(readers)) {
            for (IndexReader reader : readers) {
                if (null != reader) {
                    reader.decRef();
                }
            }
        }

        // 关闭组合的reader
        if (null != compositeReader && compositeReader instanceof MultiReader) {
            CommonUtils.closeQuietly(compositeReader);
        }

        // 关闭ReaderBundle对象
        if (!CollectionUtils.isEmpty(readerBundles)) {
            for (ReaderBundle readerBundle : readerBundles) {
                if (null != readerBundle) {
                    CommonUtils.closeQuietly(readerBundle);
                }
            }
        }
    }
}
