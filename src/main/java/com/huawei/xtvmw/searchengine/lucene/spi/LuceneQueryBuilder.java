/*
 * Turns a condition tree into one Lucene Query by visiting it. Each visit method stores its result
 * in conditionQuery, and toQuery returns that field afterwards. Dual conditions build each side
 * with a fresh builder and join the two results. Not conditions reuse this builder and then wrap
 * its result. Negations and null tests are built by requiring a MatchAllDocsQuery and adding a
 * MUST or MUST_NOT clause. Wildcard values are lower-cased only when LuceneConfig turns case
 * sensitivity off.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import com.huawei.xtvmw.condition.BetweenCondition;
import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.CriteriaVisitor;
import com.huawei.xtvmw.condition.DualCondition;
import com.huawei.xtvmw.condition.EmptyCondition;
import com.huawei.xtvmw.condition.InCondition;
import com.huawei.xtvmw.condition.LikeCondition;
import com.huawei.xtvmw.condition.LogicalOperator;
import com.huawei.xtvmw.condition.NotCondition;
import com.huawei.xtvmw.condition.NullCondition;
import com.huawei.xtvmw.condition.SimpleCondition;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.condition.TrueCondition;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.AnalyzerFactory;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.util.Version;

/**
 * lucene条件转换器
 */
class LuceneQueryBuilder implements CriteriaVisitor {
    /**
     * Stays null until a visit method runs, and each visit overwrites it. A null result makes
     * LuceneSearcher skip the search and return an empty id list.
     */
    private Query conditionQuery = null;

    /**
     * Handed on to every nested builder, so case folding stays the same throughout the condition
     * tree.
     */
    private LuceneConfig luceneConfig = null;

    /**
     * Default field for free-text search.
     */
    private static String textName = LuceneConfig.TEXT_NAME;

    /**
     * 
     * 构造方法
     * 
     * @param luceneConfig
     *            luceneConfig
     */
    public LuceneQueryBuilder(LuceneConfig luceneConfig) {
        super();
        this.luceneConfig = luceneConfig;
    }

    public void visitBetween(BetweenCondition condition) {
        // Both bounds are included and are turned into strings with String.valueOf; lo 5 and hi 9
        // give the range "5" to "9" with both ends matching.
        this.conditionQuery =
                new TermRangeQuery(condition.getPropertyName(), String.valueOf(condition.getLo()), String.valueOf(condition
                        .getHi()), true, true);
    }

    /**
     * Adds nothing to the query; the sort order used by LuceneSearcher comes from
     * DocumentBuilder.getSort instead.
     */
    public void visitClass(Class klass, boolean isSearch) {
    }

    public void visitCriteriaOrder(@SuppressWarnings("rawtypes") List orders) {
    }

    public void visitDual(DualCondition condition) throws Exception {
        // Each side gets its own builder, so building the left side cannot overwrite the result of
        // the right side or of this builder.
        LuceneQueryBuilder leftVisitor = new LuceneQueryBuilder(luceneConfig);

        condition.getLeft().accept(leftVisitor);

        Query leftQuery = leftVisitor.toQuery();

        LuceneQueryBuilder rightVisitor = new LuceneQueryBuilder(luceneConfig);
        condition.getRight().accept(rightVisitor);

        Query rightQuery = rightVisitor.toQuery();

        BooleanQuery bool = new BooleanQuery();

        switch (condition.getOperator()) {
            case AND:
                bool.add(leftQuery, Occur.MUST);
                bool.add(rightQuery, Occur.MUST);
                break;
            // With only SHOULD clauses and no MUST clause, a document must match at least one
            // side.
            case OR:
                bool.add(leftQuery, Occur.SHOULD);
                bool.add(rightQuery, Occur.SHOULD);
                break;
            default:
                // Any operator other than AND or OR stops the whole conversion; LuceneSearcher
                // wraps the exception.
                throw new SearchEngineException("unsupported dual operator :" + condition.getOperator() + ".");
        }

        this.conditionQuery = bool;
    }

    public void visitEmpty(EmptyCondition condition) {
        throw new SearchEngineException("empty condition is not supported.");
    }

    public void visitIn(InCondition condition) {
        BooleanQuery bool = new BooleanQuery();

        // Each value becomes one optional exact-term clause. An empty value list leaves a
        // BooleanQuery with no clauses, which matches no document.
        for (Object value : condition.getValues()) {
            Query query = new TermQuery(new Term(condition.getPropertyName(), String.valueOf(value)));
            bool.add(query, Occur.SHOULD);
        }

        this.conditionQuery = bool;
    }

    public void visitLike(LikeCondition condition) {
        LogicalOperator operator = condition.getOperator();

        // The value is folded once before the switch, so all three wildcard forms use it; with
        // case sensitivity off, "AbC" under LIKE becomes the term "*abc*".
        String convertedValue = prepareWildcardValue(String.valueOf(condition.getValue()));
        String propertyName = condition.getPropertyName();
        switch (operator) {
            case LIKE:
                this.conditionQuery = new WildcardQuery(new Term(propertyName, "*" + convertedValue + "*"));
                break;
            case LEFTLIKE:
                this.conditionQuery = new WildcardQuery(new Term(propertyName, convertedValue + "*"));
                break;
            case RIGHTLIKE:
                this.conditionQuery = new WildcardQuery(new Term(propertyName, "*" + convertedValue));
                break;
            default:
                throw new SearchEngineException("unsupported simple operator :" + operator + ".");
        }
    }

    public void visitNot(NotCondition condition) throws Exception {
        Condition cond = condition.getCondition();
        // NOT NULL goes straight to the not-null query instead of wrapping the null query in
        // another negation.
        if (cond instanceof NullCondition) {
            NullCondition nullCondition = (NullCondition)cond;
            this.conditionQuery = getNotNullQuery(nullCondition.getPropertyName());
        } else {
            // This builder is reused, so conditionQuery briefly holds the inner query; it must be
            // read into the MUST_NOT clause before it is overwritten below.
            condition.getCondition().accept(this);

            BooleanQuery bool = new BooleanQuery();
            bool.add(new MatchAllDocsQuery(), Occur.MUST);
            bool.add(this.conditionQuery, Occur.MUST_NOT);

            this.conditionQuery = bool;
        }
    }

    public void visitNull(NullCondition condition) {
        this.conditionQuery = getNullQuery(condition.getPropertyName());
    }

    public void visitSimple(SimpleCondition condition) {
        Object value = condition.getValue();
        // A null value is kept as null rather than passed to String.valueOf, which would turn it
        // into the text "null". EQ and NE then fall through to the null and not-null queries.
        String convertedValue = null == value ? null : String.valueOf(value);

        String propertyName = condition.getPropertyName();

        switch (condition.getOperator()) {
            case EQ:
                this.conditionQuery =
                        (null == convertedValue) ? getNullQuery(propertyName) : new TermQuery(new Term(propertyName,
                                convertedValue));
                break;
            case NE:
                if (null == convertedValue) {
                    this.conditionQuery = getNotNullQuery(propertyName);
                } else {
                    // a purely negative query matches nothing, so start from all documents
                    BooleanQuery bool = new BooleanQuery();
                    bool.add(new MatchAllDocsQuery(), Occur.MUST);
                    bool.add(new TermQuery(new Term(propertyName, convertedValue)), Occur.MUST_NOT);
                    this.conditionQuery = bool;
                }
                break;
            case LT:
                // A null bound leaves that end of the range open, so LT matches every term sorted
                // before the value, with the value itself left out.
                this.conditionQuery = new TermRangeQuery(propertyName, null, convertedValue, false, false);
                break;
            case LE:
                this.conditionQuery = new TermRangeQuery(propertyName, null, convertedValue, false, true);
                break;
            case GT:
                // GT leaves the lower bound out and the upper end open; GE below differs only by
                // including the bound.
                this.conditionQuery = new TermRangeQuery(propertyName, convertedValue, null, false, false);
                break;
            case GE:
                this.conditionQuery = new TermRangeQuery(propertyName, convertedValue, null, true, false);
                break;
            default:
                throw new SearchEngineException("unsupported simple operator :" + condition.getOperator() + ".");
        }
    }

    public void visitText(TextCondition condition) {
        // A new parser is built on every call, searching the default text field through the CJK
        // analyzer.
        QueryParser parser = new QueryParser(Version.LUCENE_36, textName,
                AnalyzerFactory.getDefault().createAnalyzer(AnalyzerFactory.ANALYZER_CJK, null));

        try {
            this.conditionQuery = parser.parse(condition.getSearchText());
        } catch (ParseException e) {
            // Text that the parser rejects is still searched, as one exact term holding the raw
            // text unanalyzed.
            this.conditionQuery = new TermQuery(new Term(textName, condition.getSearchText()));
        }
    }

    public void visitTrue(TrueCondition condition) {
        this.conditionQuery = new MatchAllDocsQuery();
    }

    public Query toQuery() {
        return this.conditionQuery;
    }

    protected String prepareWildcardValue(String value) {
        // Null or blank values are returned unchanged, and no config lookup is made for them.
        if (StringUtils.isBlank(value))
            return value;

        // Values keep their case unless the config explicitly sets case sensitivity to false; the
        // folding locale defaults to Locale.US.
        boolean case_sensitive = luceneConfig.getBoolean(LuceneConfig.CASE_SENSITIVE, true);
        if (!case_sensitive) {
            value = value.toLowerCase(luceneConfig.getLocale(LuceneConfig.CASE_LOCALE, Locale.US));
        }

        return value;
    }

    /**
     * Requires the TermTrueQuery on the property as a second MUST clause next to match-all.
     */
    private BooleanQuery getNotNullQuery(String propertyName) {
        BooleanQuery bool = new BooleanQuery();
        bool.add(new MatchAllDocsQuery(), Occur.MUST);
        bool.add(new TermTrueQuery(propertyName), Occur.MUST);
        return bool;
    }

    /**
     * Uses the same clauses as getNotNullQuery, but the TermTrueQuery is a MUST_NOT clause, so it
     * keeps the documents that query does not match.
     */
    private BooleanQuery getNullQuery(String propertyName) {
        BooleanQuery bool = new BooleanQuery();
        bool.add(new MatchAllDocsQuery(), Occur.MUST);
        bool.add(new TermTrueQuery(propertyName), Occur.MUST_NOT);
        return bool;
    }
}
