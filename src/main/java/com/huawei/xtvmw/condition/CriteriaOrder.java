/*
 * Base comparator for sorting results by one property. It keeps the property name, sort type,
 * direction, optional locale and an external-sort flag, and subclasses compare two non-null items
 * in compareEntity. compare wraps that with identity and null handling and flips the sign for
 * descending order. An order attached to a Criteria can read literal values from that criteria's
 * condition through getCriteriaPropertyValue.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

public abstract class CriteriaOrder<T> implements Serializable, Comparator<T>
{
    private static final long serialVersionUID = 8201621101544927619L;

    /**
     * Back-reference set by Criteria when the order is added. It is not part of equals or
     * hashCode, so orders attached to different criteria can still be equal.
     */
    private Criteria criteria;

    private String propertyName;

    private SortType sortType;

    /**
     * Every constructor overrides this default; the no-argument one makes the order descending.
     */
    private boolean ascending = true;

    /**
     * Set only by the locale constructor or the protected setter; the other constructors leave it
     * null.
     */
    private Locale locale = null;

    private boolean externalSort = false;

    public CriteriaOrder()
    {
        this.propertyName = "";
        this.sortType = SortType.STRING;
        this.ascending = false;
    }

    public CriteriaOrder(String propertyName, boolean ascending)
    {
        this.propertyName = propertyName;
        this.sortType = SortType.STRING;
        this.ascending = ascending;
    }

    public CriteriaOrder(String propertyName, Locale locale, boolean ascending)
    {
        this.propertyName = propertyName;
        this.sortType = SortType.STRING;
        this.ascending = ascending;
        this.locale = locale;
    }

    /**
     * Only constructor that takes a sort type; the others use SortType.STRING.
     */
    public CriteriaOrder(String propertyName, SortType sortType, boolean ascending)
    {
        this.propertyName = propertyName;
        this.sortType = sortType;
        this.ascending = ascending;
    }

    public boolean isAscending()
    {
        return ascending;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public CriteriaOrder setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
        return this;
    }

    protected CriteriaOrder setAscending(boolean ascending)
    {
        this.ascending = ascending;
        return this;
    }

    public SortType getSortType()
    {
        return sortType;
    }

    public CriteriaOrder setSortType(SortType sortType)
    {
        this.sortType = sortType;
        return this;
    }

    public Locale getLocale()
    {
        return locale;
    }

    protected CriteriaOrder setLocale(Locale locale)
    {
        this.locale = locale;
        return this;
    }

    @Override
    public String toString()
    {
        return StringUtil.toString(this);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (ascending ? 1231 : 1237);
        result = prime * result + (propertyName == null ? 0 : propertyName.hashCode());
        result = prime * result + (sortType == null ? 0 : sortType.hashCode());
        result = prime * result + (locale == null ? 0 : locale.hashCode());
        result = prime * result + (externalSort ? 1249 : 1259);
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
        CriteriaOrder other = (CriteriaOrder)obj;
        if (this.ascending != other.ascending)
        {
            return false;
        }
        if (this.propertyName == null)
        {
            if (other.propertyName != null)
            {
                return false;
            }
        }
        else if (!this.propertyName.equals(other.propertyName))
        {
            return false;
        }
        if (this.sortType == null)
        {
            if (other.sortType != null)
            {
                return false;
            }
        }
        else if (!this.sortType.equals(other.sortType))
        {
            return false;
        }
        if (this.locale == null)
        {
            if (other.locale != null)
            {
                return false;
            }
        }
        else if (!this.locale.equals(other.locale))
        {
            return false;
        }
        if (this.externalSort != other.externalSort)
        {
            return false;
        }
        return true;
    }

    @Override
    public int compare(T o1, T o2)
    {
        // The same reference, including both null, returns 0 without calling compareEntity.
        if (o1 == o2)
        {
            return 0;
        }

        // nulls sort first; non-null pairs are compared by the subclass
        int compareRet = 0;
        if (null == o1)
        {
            compareRet = -1;
        }
        else if (null == o2)
        {
            compareRet = 1;
        }

        if (0 == compareRet)
        {
            compareRet = compareEntity(o1, o2);
        }

        // Descending negates the whole result, nulls included: with ascending false, compare(null,
        // x) returns 1, so nulls sort last.
        if (ascending)
        {
            return compareRet;
        }
        return -compareRet;
    }

    public Object getCriteriaPropertyValue(String propertyName)
    {
        if (null != this.criteria)
        {
            // Goes through getCondition, so a self-referencing criteria throws here. An
            // AbstractCondition returns its value only when its property name matches, and a
            // CriteriaCondition always gives null.
            Condition condition = this.criteria.getCondition();
            if (null != condition)
            {
                return condition.getValue(propertyName);
            }
        }
        // Also null when no criteria is attached, for example an order that was never added to
        // one.
        return null;
    }

    public abstract int compareEntity(T o1, T o2);

    public void setCriteria(Criteria criteria)
    {
        this.criteria = criteria;
    }

    public boolean isExternalSort()
    {
        return externalSort;
    }

    /**
     * The setters return this so calls can be chained.
     */
    public CriteriaOrder setExternalSort(boolean externalSort)
    {
        this.externalSort = externalSort;
        return this;
    }
}
