/*
 * Static factories that build conditions from a property name and operands, returning null instead
 * of throwing when the input cannot form a condition. andCondition and orCondition drop a null
 * side, so a filter can grow from optional parts. betweenCondition falls back to one-sided
 * comparisons when a bound is missing. replace edits a built tree in place by swapping matching
 * leaves for a given condition.
 */
package com.huawei.xtvmw.condition;

import java.util.HashSet;

public final class Conditions
{
    private Conditions()
    {
    }

    /**
     * One TrueCondition created at class load and returned by every trueCondition call, so all
     * callers share the same instance.
     */
    private static Condition trueCon = new TrueCondition();

    public static Condition trueCondition()
    {
        return trueCon;
    }

    public static Condition andCondition(Condition left, Condition right)
    {
        // Null acts as the identity: both null gives null, one null returns the other operand
        // unchanged, and only two non-null operands are wrapped.
        if (null == left && null == right)
        {
            return null;
        }
        if (null == left)
        {
            return right;
        }
        if (null == right)
        {
            return left;
        }
        // The right operand is passed to DualCondition before the left one.
        return new DualCondition(LogicalOperator.AND, right, left);
    }

    public static Condition orCondition(Condition left, Condition right)
    {
        if (null == left && null == right)
        {
            return null;
        }
        if (null == left)
        {
            return right;
        }
        if (null == right)
        {
            return left;
        }
        // Same argument order as andCondition: right first, then left.
        return new DualCondition(LogicalOperator.OR, right, left);
    }

    public static Condition notCondition(Condition expression)
    {
        // A null operand yields null rather than a negation.
        if (null == expression)
        {
            return null;
        }
        return new NotCondition(expression);
    }

    public static Condition betweenCondition(String propertyName, Object lo, Object hi)
    {
        Condition condition = null;
        // Null, empty or whitespace-only names give null; every factory below applies the same
        // check.
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }

        // Bound cases: no bounds gives an equality test against null; only hi, e.g. (age, null,
        // 65), gives age <= 65; only lo gives a >= test on lo; both give a BetweenCondition.
        if (lo == null && hi == null)
        {
            condition = eqCondition(propertyName, null);
        }
        else if (lo == null)
        {
            condition = leCondition(propertyName, hi);
        }
        else if (hi == null)
        {
            condition = geCondition(propertyName, lo);
        }
        else
        {
            condition = new BetweenCondition(propertyName, lo, hi);
        }

        return condition;
    }

    public static Condition inCondition(String propertyName, Object[] value)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }

        // A null array becomes an equality test against null rather than an IN; a non-null array,
        // even an empty one, is passed through.
        if (value == null)
        {
            condition = eqCondition(propertyName, null);
        }
        else
        {
            condition = new InCondition(propertyName, value);
        }

        return condition;
    }

    public static Condition eqCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        // Unlike the ordering and like factories, eq accepts a null value, which betweenCondition
        // and inCondition rely on.
        condition =
            new SimpleCondition(propertyName, LogicalOperator.EQ, o);

        return condition;
    }

    public static Condition geCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        // A null operand cannot be ordered, so ge, gt, le and lt return null for it instead of a
        // condition.
        if (null == o)
        {
            return condition;
        }
        condition =
            new SimpleCondition(propertyName, LogicalOperator.GE, o);

        return condition;
    }

    public static Condition gtCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == o)
        {
            return condition;
        }
        condition =
            new SimpleCondition(propertyName, LogicalOperator.GT, o);

        return condition;
    }

    public static Condition leCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == o)
        {
            return condition;
        }
        condition =
            new SimpleCondition(propertyName, LogicalOperator.LE, o);

        return condition;
    }

    public static Condition ltCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == o)
        {
            return condition;
        }
        condition =
            new SimpleCondition(propertyName, LogicalOperator.LT, o);

        return condition;
    }

    public static Condition neCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        // Like eq, ne accepts a null value.
        condition =
            new SimpleCondition(propertyName, LogicalOperator.NE, o);

        return condition;
    }

    public static Condition likeCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        // The like factories follow the same rule: a null pattern gives null.
        if (null == o)
        {
            return condition;
        }
        condition =
            new LikeCondition(propertyName, LogicalOperator.LIKE, o);

        return condition;
    }

    public static Condition leftLikeCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == o)
        {
            return condition;
        }
        condition =
            new LikeCondition(propertyName, LogicalOperator.LEFTLIKE, o);

        return condition;
    }

    public static Condition rightLikeCondition(String propertyName, Object o)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == o)
        {
            return condition;
        }
        condition =
            new LikeCondition(propertyName, LogicalOperator.RIGHTLIKE, o);

        return condition;
    }

    public static Condition specificLikeCondition(String propertyName, Object o, int index)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == o)
        {
            return condition;
        }
        // Negative indexes are rejected; zero and above are forwarded to LikeCondition with the
        // SPECIFICLIKE operator.
        if (index < 0)
        {
            return condition;
        }
        condition =
            new LikeCondition(propertyName, LogicalOperator.SPECIFICLIKE, o, index);

        return condition;
    }

    public static Condition criteriaCondition(String propertyName, String sourcePropertyName,
            Criteria valueCriteria)
    {
        Condition condition = null;
        if (null == propertyName || propertyName.trim().equals(""))
        {
            return condition;
        }
        if (null == sourcePropertyName || sourcePropertyName.trim().equals(""))
        {
            return condition;
        }
        // All three arguments are required; a missing one gives null.
        if (null == valueCriteria)
        {
            return condition;
        }

        condition = new CriteriaCondition(propertyName, sourcePropertyName, valueCriteria);
        return condition;
    }

    // Walks a tree of dual conditions and swaps every leaf whose property name is in keySet
    @SuppressWarnings("rawtypes")
    public static void replace(Condition e, HashSet keySet, Condition replacedCondition)
    {
        // Anything other than a DualCondition, including a leaf passed directly, is left
        // untouched, so the root itself is never replaced.
        if (e instanceof DualCondition)
        {
            Condition left = ((DualCondition)e).getLeft();
            Condition right = ((DualCondition)e).getRight();
            // Nested dual nodes are searched recursively. A leaf counts only if it is an
            // AbstractCondition, so CriteriaCondition leaves never match.
            if (left != null && left instanceof DualCondition)
            {
                replace(left, keySet, replacedCondition);
            }
            else if (left != null && left instanceof AbstractCondition)
            {
                // A leaf matches when its property name is in keySet; every match receives the
                // same replacedCondition instance rather than a copy.
                if (keySet.contains(((AbstractCondition)left).getPropertyName()))
                {
                    ((DualCondition)e).setLeft(replacedCondition);
                }
            }

            if (right != null && right instanceof DualCondition)
            {
                replace(right, keySet, replacedCondition);
            }
            else if (right != null && right instanceof AbstractCondition)
            {

                // Same rule as the left side; both children of one node can be replaced.
                if (keySet.contains(((AbstractCondition)right).getPropertyName()))
                {
                    ((DualCondition)e).setRight(replacedCondition);
                }
            }
        }
    }

}
