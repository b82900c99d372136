package com.huawei.xtvmw.searchengine.lucene.spi;

import org.apache.lucene.index.FieldInvertState;
import org.apache.lucene.search.Similarity;

/**
 * 重定义lucene的权重评分机制
 * <p>通过修改默认的Similarity规则,拓展lucene业务支持的范围<p>
 * <p>取消score计算对field个数,field长度,匹配词频的依赖<p>
 * 
 */
public class FieldBoostSimilarity extends Similarity
{

    private static final long serialVersionUID = 1011137683868729535L;

    /** 
     * Computes the normalization value for a field, given the accumulated
     * state of term processing for this field (see {@link FieldInvertState}).
     *
     * <p>Here only the boost of the field is used; the field length is ignored.
     *
     * @param field Field name
     * @param state current processing state for this field
     * @return the calculated float norm
     */
    @Override
    public float computeNorm(String field, FieldInvertState state)
    {
        // The norm is the field boost alone. Two fields with equal boost score the same whatever
        // their length or term count.
        return ((state.getBoost() * 1.0f));
    }

    /**
     * Compute the normalization value for a query given the sum of the
     * squared weights of each of the query terms.  This value is then
     * multipled into the weight of each query term.
     *
     * @param sumOfSquaredWeights the sum of the squared query terms
     * @return a normalization factor for query weights
     */
    @Override
    public float queryNorm(float sumOfSquaredWeights)
    {
        // Constant 1, so query term weights are never rescaled by the sum of their squares.
        return 1.0f;
    }

    /**  
     * Compute a scoring factor based on the frequency of occurrences of the specified term
     * in the current document. 
     *  
     * @param freq the frequency of the term within the document.
     * @return a score factor based solely on the term frequency.
     */ 
    @Override
    public float tf(float freq)
    {
        // Any non-zero frequency counts once. A term repeated in a document adds nothing more.
        return 1.0f;
    }

    /**
     * Compute an "idf factor" for the specified document frequency (the number of documents which
     * contain the term).
     * 
     * <p>The default implementation is <code>log(numDocs/(docFreq+1)) + 1</code>, where <code>numDocs</code> is the documentCount of the document repository, 
     * and <code>docFreq</code> is the documentFrequency of the term.
     * 
     * @param docFreq the number of documents in which the term occurs.
     * This number will be no greater than the number returned by 
     * {@link IndexReader#maxDoc()}
     * @return the document frequency weight
     */
    @Override
    public float idf(int docFreq, int numDocs)
    {
        // Rare and common terms weigh the same, whatever docFreq and numDocs are.
        return 1.0f;
    }

    /**
     * Compute a scoring factor based on a query term's presence in a document.
     *
     * <p>The default implementation is: <code>(overlap+1)/(maxOverlap+1)</code>.
     * <ul>
     * <li><code>overlap</code> is the number of query terms matched in the document.
     * <li><code>maxOverlap</code> is the total number of terms in the query.
     * </ul>
     * 
     * @param overlap the number of query terms matched in the document
     * @param maxOverlap the total number of terms in the query
     * @return a score factor based on term overlap with the query
     */
    public float coord(int overlap, int maxOverlap)
    {
        // Matching more of the query's terms gives no extra factor. One matched term out of five
        // scores like five out of five.
        return 1.0f;
    }

    /**
     * Compute the amount of a sloppy phrase match, based on an edit distance.
     * 
     * @param distance the edit distance of this sloppy phrase match
     * @return the frequency increment for this match
     */
    @Override
    public float sloppyFreq(int distance)
    {
        // Every sloppy phrase match counts the same, whatever its edit distance.
        return 1.0f;
    }
}
