/*
 * Turns a tree of conditions into one MVEL boolean expression string. Each visit appends " and "
 * plus a parenthesized clause to a shared buffer, and getExpression removes the leading separator,
 * so sibling clauses end up joined by "and". Dual and not nodes visit their children with fresh
 * instances and embed the finished child strings, so each subtree handles its own separators and
 * empty case. Property names are checked as dotted Java identifiers, and string values are escaped
 * and quoted before they enter the text.
 */
package com.huawei.xtvmw.condition;

import java.util.List;

/*
 * 描述：根据条件约束生成用于判定对象是否满足条件的表达式
 */
public class CriteriaSatisfyJudge<T> implements CriteriaVisitor<T>
{
    /**
     * Grows with every visit and is never cleared, so each expression needs a new instance.
     */
    private StringBuilder expression = new StringBuilder();

    /**
     * Class restrictions add no clause to the expression; the same holds for orders in
     * visitCriteriaOrder.
     */
    @Override
    public void visitClass(Class<T> klass, boolean searchChild)
    {

    }

    /**
     * Example: a between on age from 7 to 10 leaves " and (age >= 7) && (age <= 10)", and dropping
     * the five characters of " and " gives "(age >= 7) && (age <= 10)".
     */
    public String getExpression()
    {
        // 没有任何条件时，视为恒真
        if (expression.length() == 0)
        {
            // An empty buffer means no visit appended a clause, so the result matches every
            // object.
            return "(1==1)";
        }
        // 第一个操作符是and，去掉
        if (expression.toString().startsWith(" and"))
        {
            return expression.toString().substring(" and ".length());
        }
        // 第一个操作符是or，去掉
        return expression.toString().substring(" || ".length());
    }

    @Override
    public void visitBetween(BetweenCondition condition)
    {
        String propertyName = checkPropertyName(condition.getPropertyName());
        StringBuffer range = new StringBuffer("(");
        range.append(propertyName).append(" >= ");
        range.append(parseStringObject(condition.getLo())).append(") && (");
        range.append(propertyName).append(" <= ");
        range.append(parseStringObject(condition.getHi())).append(')');

        expression.append(" and ").append(range);
    }

    @Override
    public void visitDual(DualCondition condition) throws Exception
    {
        // 构造左节点表达式
        CriteriaSatisfyJudge<T> left = new CriteriaSatisfyJudge<T>();
        // Each side gets its own visitor, so its leading separator is stripped on its own and a
        // side that appends nothing becomes "(1==1)".
        condition.getLeft().accept(left);

        // 构造右节点表达式
        CriteriaSatisfyJudge<T> right = new CriteriaSatisfyJudge<T>();
        // The operator's symbol goes between the two parenthesized sides with no spaces added
        // around it.
        condition.getRight().accept(right);

        // 用该节点的操作符连接左右表达式
        expression.append(" and ").append(
                "(" + left.getExpression() + condition.getOperator().getSymbol() + right.getExpression() + ")");
    }

    /**
     * The clause is true only when the property equals the empty string.
     */
    @Override
    public void visitEmpty(EmptyCondition condition)
    {
        // 为空即可
        expression.append(" and ").append("(\"\".equals(" + checkPropertyName(condition.getPropertyName()) + "))");
    }

    @Override
    public void visitIn(InCondition condition)
    {
        // Each value adds " || (prop == v) ". For values a and b on status this builds " ||
        // (status == 'a')  || (status == 'b') ", and cutting the first three characters leaves the
        // alternatives joined by ||.
        StringBuffer alternatives = new StringBuffer("");
        String propertyName = checkPropertyName(condition.getPropertyName());
        // 看字段值是否存在其中
        for (Object object : condition.getValues())
        {
            alternatives.append(" || (" + propertyName + " == " + parseStringObject(object) + ") ");
        }

        // 值列表为空时，任何对象都不满足
        if (alternatives.length() == 0)
        {
            // With no values the clause is !(1==1), which is always false.
            expression.append(" and ").append("!(1==1)");
            return;
        }

        // 去掉第一个" ||"字符串；整体加括号，以免与外层的&&结合错误
        expression.append(" and ").append("(" + alternatives.toString().substring(" ||".length()) + ")");
    }

    @Override
    public void visitNot(NotCondition condition) throws Exception
    {
        // 对子条件的表达式取反
        CriteriaSatisfyJudge<T> judge = new CriteriaSatisfyJudge<T>();
        // If the child appends nothing, its "(1==1)" default makes this clause !(1==1), which is
        // always false.
        condition.getCondition().accept(judge);
        expression.append(" and ").append("!(" + judge.getExpression() + ")");
    }

    @Override
    public void visitNull(NullCondition condition)
    {
        expression.append(" and ").append("(" + checkPropertyName(condition.getPropertyName()) + " == null" + ")");
    }

    @Override
    public void visitSimple(SimpleCondition condition)
    {
        // Strings are escaped and quoted. Other values are inserted unquoted in their string form,
        // so a null value becomes the text null.
        Object value = parseStringObject(condition.getValue());

        expression.append(" and ").append(
                "(" + checkPropertyName(condition.getPropertyName()) + condition.getOperator().getSymbol() + value
                        + ")");
    }

    /**
     * 如果是字符串，则转换为：'字符串'
     * 
     * @param value
     *            标量值
     * @return
     */
    private Object parseStringObject(Object value)
    {
        if (value instanceof String)
        {
            value = "'" + escapeLiteral((String)value) + "'";
        }
        return value;
    }

    /**
     * Puts a backslash before each backslash and single quote, so the value cannot close the
     * quoted literal early; it's becomes it\'s.
     */
    private static String escapeLiteral(String text)
    {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'')
            {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Accepts only dot-separated Java identifiers such as user.name and returns the name
     * unchanged; anything else throws IllegalArgumentException.
     */
    private static String checkPropertyName(String name)
    {
        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("invalid property name");
        }
        boolean segmentStart = true;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // A dot is allowed only after at least one identifier character, so a leading dot or
            // "a..b" falls through to the throw.
            if (c == '.' && !segmentStart)
            {
                segmentStart = true;
            }
            else if (segmentStart ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c))
            {
                segmentStart = false;
            }
            else
            {
                throw new IllegalArgumentException("invalid property name: " + name);
            }
        }
        // Still expecting a segment start at the end means the name ended with a dot, as in
        // "user.".
        if (segmentStart)
        {
            throw new IllegalArgumentException("invalid property name: " + name);
        }
        return name;
    }

    @Override
    public void visitTrue(TrueCondition condition)
    {
        expression.append(" and ").append("(" + 1 + "==" + 1 + ")");
    }

    @Override
    public void visitLike(LikeCondition condition)
    {
        String propertyName = checkPropertyName(condition.getPropertyName());
        Object value = parseStringObject(condition.getValue());
        // leftlike: 以值开头；rightlike: 以值结尾；其余：包含。空值不匹配，与contains一样
        if (LogicalOperator.LEFTLIKE.equals(condition.getOperator()))
        {
            // The != null guard makes a null property fail the match before the method call is
            // reached.
            expression.append(" and ").append(
                    "(" + propertyName + " != null && " + propertyName + ".startsWith(" + value + "))");
        }
        else if (LogicalOperator.RIGHTLIKE.equals(condition.getOperator()))
        {
            expression.append(" and ").append(
                    "(" + propertyName + " != null && " + propertyName + ".endsWith(" + value + "))");
        }
        else
        {
            // Any other operator, LIKE included, becomes an MVEL contains test.
            expression.append(" and ").append("(" + propertyName + " contains " + value + ")");
        }
    }

    @Override
    public void visitText(TextCondition condition)
    {
        // The search text goes in verbatim, with no name check or escaping, so it must already be
        // valid expression text.
        expression.append(" and (").append(condition.getSearchText()).append(")");
    }

    @Override
    public void visitCriteriaOrder(List<CriteriaOrder> orders)
    {

    }
}
