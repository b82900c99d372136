package com.huawei.xtvmw.searchengine.lucene.spi;

import org.apache.lucene.search.TermRangeQuery;

/**
 * Matches every document that has at least one term in the field: a term range open at both ends.
 */
class TermTrueQuery extends TermRangeQuery
{
    private static final long serialVersionUID = 6210428365717261937L;

    TermTrueQuery(String field)
    {
        super(field, null, null, true, true);
    }
}
