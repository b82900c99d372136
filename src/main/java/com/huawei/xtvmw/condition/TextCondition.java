/*
 * Full-text search condition holding a query string and the raw user input. It is a leaf: it is
 * not composite and yields no per-property value. accept passes it to visitText. Both texts take
 * part in equality and hashing.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

/**
 * 描述：全文检索条件。searchText is a query in Lucene syntax (e.g. +code:"x"); inputText is the
 * text the user typed.
 */
public class TextCondition implements Condition
{
    private static final long serialVersionUID = -4435870851936043236L;

    /**
     * The query handed on for the search; only this text is exposed through a getter.
     */
    private String searchText;

    /**
     * Kept for equality only; no getter reads it.
     */
    private String inputText;

    public TextCondition(String searchText, String inputText)
    {
        this.searchText = searchText;
        this.inputText = inputText;
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitText(this);
    }

    @Override
    public boolean isComposite()
    {
        // A leaf holding one query, so it is not composite.
        return false;
    }

    @Override
    public Object getValue(String name)
    {
        // The query is not split into property values, so every name gives null.
        return null;
    }

    public String getSearchText()
    {
        return searchText;
    }

    @Override
    public String toString()
    {
        // Only the search text is shown; inputText is left out here but still counts in equals and
        // hashCode.
        return "text(" + searchText + ")";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (searchText == null ? 0 : searchText.hashCode());
        result = prime * result + (inputText == null ? 0 : inputText.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        TextCondition other = (TextCondition)obj;
        // Both texts must match, so the same query from different typed input gives distinct
        // conditions.
        return EqualsUtils.equals(searchText, other.searchText)
            && EqualsUtils.equals(inputText, other.inputText);
    }
}
