package com.huawei.xtvmw.condition;

import java.util.List;

/*
 * 描述：遍历条件表达式访问者
 */
public interface CriteriaVisitor<T>
{
    /**
     * 遍历一个Like表达式
     * 
     * @param condition
     */
    void visitLike(LikeCondition condition);

    /**
     * 遍历一个Between表达式
     * 
     * @param condition
     */
    void visitBetween(BetweenCondition condition);

    /**
     * 遍历一个复合条件
     * 
     * @param condition
     * @throws Exception
     */
    void visitDual(DualCondition condition) throws Exception;

    /**
     * 遍历一个in表达式
     * 
     * @param condition
     */
    void visitIn(InCondition condition);

    /**
     * 遍历一个非条件表达式
     * 
     * @param condition
     * @throws Exception
     */
    void visitNot(NotCondition condition) throws Exception;

    /**
     * 遍历一个为null条件
     * 
     * @param condition
     */
    void visitNull(NullCondition condition);

    /**
     * 遍历一个普通条件表达式
     * 
     * @param condition
     */
    void visitSimple(SimpleCondition condition);

    /**
     * 遍历一个为空字符串条件
     * 
     * @param condition
     */
    void visitEmpty(EmptyCondition condition);

    /**
     * 遍历一个恒真条件
     * 
     * @param condition
     */
    void visitTrue(TrueCondition condition);

    void visitClass(Class<T> klass, boolean searchChild);

    /**
     *遍历一个TextCondition条件
     * 
     * @param condition
     */
    void visitText(TextCondition condition);

    void visitCriteriaOrder(List<CriteriaOrder> orders);
}
