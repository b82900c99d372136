/*
 * Condition whose values come from a second Criteria rather than a literal: it links a property on
 * this side to a source property of the sub-query. It holds only references. Visiting it does
 * nothing and getValue always returns null, and Criteria.getCondition rejects one whose
 * sub-criteria is the owning criteria itself.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

public class CriteriaCondition implements Condition
{
    private static final long serialVersionUID = -3291607376731573414L;

    private String propertyName;

    private Criteria valueCriteria;

    private String sourcePropertyName;

    public CriteriaCondition(String propertyName, String sourcePropertyName,
        Criteria valueCriteria)
    {
        // No argument is checked here; Conditions.criteriaCondition rejects blank names and a null
        // criteria before calling this.
        this.propertyName = propertyName;
        this.sourcePropertyName = sourcePropertyName;
        this.valueCriteria = valueCriteria;
    }

    public CriteriaCondition()
    {
        this.propertyName = null;
        this.valueCriteria = null;
        this.sourcePropertyName = null;
    }

    /**
     * The body is empty, so visitors get no callback for this node and never reach the
     * sub-criteria through it.
     */
    @Override
    public void accept(CriteriaVisitor visitor)
        throws Exception
    {
    }

    @Override
    public boolean isComposite()
    {
        return false;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public String getSourcePropertyName()
    {
        return sourcePropertyName;
    }

    public void setSourcePropertyName(String sourcePropertyName)
    {
        this.sourcePropertyName = sourcePropertyName;
    }

    public Criteria getValueCriteria()
    {
        return valueCriteria;
    }

    public void setValueCriteria(Criteria valueCriteria)
    {
        this.valueCriteria = valueCriteria;
    }

    /**
     * Returns null for every name, so CriteriaOrder lookups through such a condition find nothing.
     */
    @Override
    public Object getValue(String name)
    {
        return null;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (propertyName == null ? 0 : propertyName.hashCode());
        // Hashing descends into the sub-criteria's condition, orders and type information.
        result = prime * result + (valueCriteria == null ? 0 : valueCriteria.hashCode());
        result =
            prime * result + (sourcePropertyName == null ? 0 : sourcePropertyName.hashCode());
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
        CriteriaCondition other = (CriteriaCondition)obj;
        if (!EqualsUtils.equals(getPropertyName(), other.getPropertyName()))
        {
            return false;
        }
        // Sub-criteria are compared with Criteria.equals, which compares their conditions in turn,
        // so equality is structural across the nesting.
        if (!EqualsUtils.equals(getValueCriteria(), other.getValueCriteria()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getSourcePropertyName(), other.getSourcePropertyName()))
        {
            return false;
        }
        return true;
    }
}
