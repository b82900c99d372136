/*
 * Carries a target class and a criteria for finding child instances by their parent, but adds
 * nothing when visited. Its accept does nothing, so CriteriaSatisfyJudge writes no clause for it;
 * getValue always returns null, and it reports itself as not composite.
 */
package com.huawei.xtvmw.condition;

/**
 * 按父级查询子实例的条件
 *
 */
public class SearchChildByParentConditon implements Condition
{
    private static final long serialVersionUID = -2511266925395951100L;

    private Class targetklass;
    private Criteria valueCriteria;
    
    public SearchChildByParentConditon(Class targetklass, Criteria valueCriteria)
    {
        super();
        this.targetklass = targetklass;
        this.valueCriteria = valueCriteria;
    }

    public Class getTargetklass()
    {
        return targetklass;
    }

    public void setTargetklass(Class targetklass)
    {
        this.targetklass = targetklass;
    }

    public Criteria getValueCriteria()
    {
        return valueCriteria;
    }

    public void setValueCriteria(Criteria valueCriteria)
    {
        this.valueCriteria = valueCriteria;
    }

    @Override
    public void accept(CriteriaVisitor visitor) throws Exception
    {

    }

    @Override
    public Object getValue(String propertyName)
    {
        return null;
    }

    @Override
    public boolean isComposite()
    {
        return false;
    }
    
}
