/*
 * Describes a query: target type, a condition tree, sort orders and search flags, plus slots for a
 * filter, a prepared query object, SQL text and a cache id. accept drives a visitor in a fixed
 * order: class, then orders, then condition. Sort orders added through addCriteriaOrder or
 * setCriteriaOrder get a back-reference so they can read condition values. Equality and hashing
 * cover only the condition, orders, searchChild and type information.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.exception.DMCPropertyFrameworkException;
import com.huawei.xtvmw.commons.filter.DmcCompassQueryFilter;
import com.huawei.xtvmw.commons.util.DMCTypeInfo;
import com.huawei.xtvmw.commons.lang.EqualsUtils;
import com.huawei.xtvmw.commons.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Criteria<T> implements Serializable
{
    private static final long serialVersionUID = -3544598297646777895L;

    /**
     * Defaults to a TrueCondition, so a fresh criteria matches everything and accept still visits
     * a condition; setCondition(null) makes accept skip the condition step.
     */
    private Condition condition = new TrueCondition();

    private List<CriteriaOrder> criteriaOrder = null;

    private boolean searchChild = false;

    private DMCTypeInfo typeInfo = new DMCTypeInfo();

    private boolean isFullTextSearch = false;

    private boolean isWildCardSearch = false;

    /**
     * Transient, so the filter is not serialized and is null after deserialization.
     */
    private transient DmcCompassQueryFilter filter = null;

    private Object query;

    private String sql;

    private String cachedId = null;

    public Criteria(Class<T> klass)
    {
        if (null != klass)
        {
            this.typeInfo.setKlass(klass);
        }
    }

    public Criteria(String typeDefintionName)
    {
        if (null != typeDefintionName)
        {
            this.typeInfo.setTypeDefinitionName(typeDefintionName);
        }
    }

    /**
     * Unlike the single-argument constructors, these two store the type even when it is null.
     */
    public Criteria(String typeDefintionName, boolean searchChild)
    {
        this.typeInfo.setTypeDefinitionName(typeDefintionName);
        this.searchChild = searchChild;
    }

    public Criteria(Class<T> klass, boolean searchChild)
    {
        this.typeInfo.setKlass(klass);
        this.searchChild = searchChild;
    }

    public Criteria()
    {
    }

    public void accept(CriteriaVisitor<T> visitor)
        throws Exception
    {
        // The class is visited only when one was set, so a criteria built from a type definition
        // name skips visitClass.
        Class klass = this.typeInfo.getKlass();
        if (null != klass)
        {
            visitor.visitClass(klass, searchChild);
        }

        // Always called, even with no orders, since getCriteriaOrder creates an empty list on
        // first use.
        visitor.visitCriteriaOrder(this.getCriteriaOrder());

        if (null != condition)
        {
            condition.accept(visitor);
        }
    }

    public Condition getCondition()
    {
        // Detects only a direct self-reference, where this criteria is its own sub-criteria;
        // longer cycles through other criteria are not checked.
        if (condition instanceof CriteriaCondition)
        {
            Criteria valueCriteria = ((CriteriaCondition)condition).getValueCriteria();
            if (this == valueCriteria)
            {
                throw new DMCPropertyFrameworkException("There's a cycle reference in the criteria! ");
            }
        }
        return condition;
    }

    public void setCondition(Condition condition)
    {
        this.condition = condition;
    }

    public final Class<T> getKlass()
    {
        return typeInfo.getKlass();
    }

    public List<CriteriaOrder> getCriteriaOrder()
    {
        if (criteriaOrder == null)
        {
            // Because the list is created lazily, hashCode, equals and accept allocate it as a
            // side effect.
            criteriaOrder = new ArrayList<CriteriaOrder>(2);
        }
        return criteriaOrder;
    }

    public void addCriteriaOrder(CriteriaOrder criteriaOrder)
    {
        if (null != criteriaOrder)
        {
            // Sets the back-reference that CriteriaOrder.getCriteriaPropertyValue reads; null
            // orders are ignored.
            criteriaOrder.setCriteria(this);
            getCriteriaOrder().add(criteriaOrder);
        }
    }

    public void setKlass(Class<T> klass)
    {
        typeInfo.setKlass(klass);
    }

    public boolean isSearchChild()
    {
        return searchChild;
    }

    public String getTypeDefinitionName()
    {
        return typeInfo.getTypeDefinitionName();
    }

    public DMCTypeInfo getTypeInfo()
    {
        return typeInfo;
    }

    public void setTypeInfo(DMCTypeInfo typeInfo)
    {
        this.typeInfo = typeInfo;
    }

    public void setCriteriaOrder(List<CriteriaOrder> criteriaOrder)
    {
        // The list must be non-null because the loop iterates it directly; null entries stay in
        // the list but are not linked.
        for (CriteriaOrder order : criteriaOrder)
        {
            if (null != order)
            {
                order.setCriteria(this);
            }
        }
        this.criteriaOrder = criteriaOrder;
    }

    public void setSearchChild(boolean searchChild)
    {
        this.searchChild = searchChild;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (condition == null ? 0 : condition.hashCode());
        // Uses the lazily created list, so an unset list and an empty one hash alike.
        result = prime * result + (getCriteriaOrder().hashCode());
        result = prime * result + (searchChild ? 1231 : 1237);
        result = prime * result + (typeInfo == null ? 0 : typeInfo.hashCode());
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
        Criteria other = (Criteria)obj;
        // Goes through getCondition, so comparing a criteria that references itself throws the
        // cycle exception.
        if (!EqualsUtils.equals(getCondition(), other.getCondition()))
        {
            return false;
        }
        if (isSearchChild() != other.isSearchChild())
        {
            return false;
        }
        // Orders are compared position by position, so the same orders in a different sequence
        // make the criteria unequal.
        int aoSize = getCriteriaOrder().size();
        int boSize = other.getCriteriaOrder().size();
        if (aoSize < 0 || aoSize != boSize)
        {
            return false;
        }
        if (aoSize > 0)
        {
            for (int k = 0; k < aoSize; k++)
            {
                if (!EqualsUtils.equals(getCriteriaOrder().get(k),
                                         other.getCriteriaOrder().get(k)))
                {
                    return false;
                }
            }
        }
        if (!EqualsUtils.equals(getTypeInfo(), other.getTypeInfo()))
        {
            return false;
        }
        return true;
    }

    public boolean isFullTextSearch()
    {
        return isFullTextSearch;
    }

    public void setFullTextSearch(boolean isFullTextSearch)
    {
        this.isFullTextSearch = isFullTextSearch;
    }

    public boolean isWildCardSearch()
    {
        return isWildCardSearch;
    }

    public void setWildCardSearch(boolean isWildCardSearch)
    {
        this.isWildCardSearch = isWildCardSearch;
    }

    public DmcCompassQueryFilter getFilter()
    {
        return filter;
    }

    public void setFilter(DmcCompassQueryFilter filter)
    {
        this.filter = filter;
    }

    public Object getQuery()
    {
        return query;
    }

    public void setQuery(Object query)
    {
        this.query = query;
    }

    public String getSql()
    {
        return sql;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public String getCachedId()
    {
        return cachedId;
    }

    public void setCachedId(String cachedId)
    {
        this.cachedId = cachedId;
    }

    @Override
    public String toString()
    {
        return StringUtil.toString(this);
    }
}
