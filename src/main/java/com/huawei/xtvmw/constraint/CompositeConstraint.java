package com.huawei.xtvmw.constraint;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: CompositeConstraint <br/>
 * Description: a constraint made of several constraints; a value is valid only when every member
 * accepts it. Every member is asked, so the context collects the errors of all failing members.
 * <br/>
 * 
 */
public class CompositeConstraint implements Constraint
{
    private List<Constraint> constraints = new ArrayList<Constraint>();

    /**
     * A null constraint (a creator returns null for a type it does not know) is not added.
     */
    public void addConstraint(Constraint constraint)
    {
        if (null != constraint)
        {
            constraints.add(constraint);
        }
    }

    @Override
    public boolean validate(ValidationContext context, Object obj)
    {
        boolean valid = true;
        for (Constraint constraint : constraints)
        {
            if (!constraint.validate(context, obj))
            {
                valid = false;
            }
        }
        return valid;
    }

    public String toString()
    {
        return StringUtil.toString(this);
    }
}
