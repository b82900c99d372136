/*
 * Checks objects against condition trees with MVEL. CriteriaSatisfyJudge renders the tree as
 * expression text, which is either evaluated on each call or compiled once by
 * makeCriteriaExpression and then run many times through the Serializable overload.
 */
package com.huawei.xtvmw.condition;

import java.io.Serializable;

import org.mvel2.MVEL;
import org.mvel2.PropertyAccessException;

public class CriteriaVerify
{
    /**
     * 根据条件约束验证对象是否满足条件
     * 
     * @param criteria
     *            条件约束
     * @param object
     * @return
     */
    public static boolean criteriaVerify(Criteria criteria, Object object)
    {
        // 调用mvel验证表达式是否正确
        return MVEL.evalToBoolean(makeStringExpression(criteria), object);
    }

    public static void main(String[] args)
    {
        String str = "((name=='testuser')and(age >= 7) && (age <= 10))";
    }

    /**
     * 将criteria解析为mvel表达式
     * 
     * @param criteria
     * @return
     */
    public static Serializable makeCriteriaExpression(Criteria criteria)
    {
        // compile
        return MVEL.compileExpression(makeStringExpression(criteria));
    }

    /**
     * 将criteria解析为字符串格式的mvel表达式
     * 
     * @param criteria
     * @return
     */
    public static String makeStringExpression(Criteria criteria)
    {
        // A new visitor for each call, because its buffer accumulates clauses.
        CriteriaSatisfyJudge visitor = new CriteriaSatisfyJudge();
        String expression = null;
        try
        {
            criteria.accept(visitor);
            expression = visitor.getExpression();
        }
        catch (Exception e)
        {
            // Any failure while visiting, including the IllegalArgumentException for a bad
            // property name, is wrapped with its cause kept.
            throw new IllegalArgumentException("criteria cannot be converted to an expression", e);
        }
        return expression;
    }

    /**
     * 根据mvel表达式验证对象是否满足条件
     * 
     * @param expression
     *            mvel表达式
     * @param object
     *            对象
     * @return
     */
    public static boolean criteriaVerify(Serializable expression, Object object)
    {
        // A null expression imposes no condition, so every object passes.
        boolean result = true;
        if (expression == null)
            return true;
        else
        {
            // A String is parsed on each call; anything else is run as a compiled expression. The
            // result is cast to Boolean, so the expression must yield a boolean. A property
            // missing from the object gives false instead of an exception.
            try
            {
                // 字符串表达式直接求值，makeCriteriaExpression编译后的表达式则执行
                result = (Boolean)(expression instanceof String ? MVEL.eval((String)expression, object)
                        : MVEL.executeExpression(expression, object));
            }
            catch (PropertyAccessException ex)
            {
                // 如果访问的属性在类中不存在，则为false
                result = false;
            }
        }
        return result;
    }

}
