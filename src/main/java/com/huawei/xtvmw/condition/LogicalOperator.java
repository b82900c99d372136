package com.huawei.xtvmw.condition;

/**
 * 描述：逻辑操作符
 * <p>
 * The comparison and connective symbols are MVEL operators, because CriteriaSatisfyJudge splices
 * them straight into MVEL text, e.g. "(age>=7)" or "((a==1)&&(b==2))". The like symbols only appear
 * in toString output; the visitors translate the like operators themselves.
 */
public enum LogicalOperator
{
    AND("&&"),

    OR("||"),

    EQ("=="),

    NE("!="),

    LT("<"),

    LE("<="),

    GT(">"),

    GE(">="),

    LIKE("like"),

    LEFTLIKE("leftlike"),

    RIGHTLIKE("rightlike"),

    SPECIFICLIKE("specificlike");

    private final String symbol;

    LogicalOperator(String symbol)
    {
        this.symbol = symbol;
    }

    public String getSymbol()
    {
        return symbol;
    }
}
