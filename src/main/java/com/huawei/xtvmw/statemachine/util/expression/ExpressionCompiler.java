/*
 * Evaluates a boolean expression from a token array in one recursive-descent pass, computing the
 * result while it parses instead of building a tree. execute enters compileEXP, which joins
 * factors from compileF with && and ||; compileF handles brackets, negation and comparisons, the
 * last through compileT and the six operator methods. They all share the cursor state tokens, pos
 * and token, where token is the current token and pos already points past it, so every step must
 * advance with match or getToken in the order shown.
 */
package com.huawei.xtvmw.statemachine.util.expression;

import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.exception.UtilException;

public class ExpressionCompiler
{
    public static final String LEFT_BRACKET = "(";

    public static final String RIGHT_BRACKET = ")";

    
    public static final String LOGIC_AND = "&&";

    public static final String LOGIC_OR = "||";

    public static final String LOGIC_NOT = "!";

    public static final String OPER_EQ = "=";

    public static final String OPER_NE = "!=";

    public static final String OPER_LT = "<";

    public static final String OPER_LE = "<=";

    public static final String OPER_GT = ">";

    public static final String OPER_GE = ">=";

    // token 数组
    private String[] tokens;

    // token数组指针
    private int pos = 0;

    // 当前token
    private String token;

    /**
     * Turns each operand token into the value compared; it may return null, which the comparison
     * methods order below every other value.
     */
    private IdentMaker identMaker = null;

    public ExpressionCompiler(String[] tokens, IdentMaker identMaker)
    {
        this.tokens = new String[tokens.length];
        System.arraycopy(tokens, 0, this.tokens, 0, tokens.length);
        System.arraycopy(tokens, 0, this.tokens, 0, tokens.length);
        this.identMaker = identMaker;
        // Primes the cursor so that token holds the first element and pos is 1; an empty array
        // leaves token null.
        token = getToken();
    }

    /**
     * 取下一个token
     * 
     * @return token
     */
    private String getToken()
    {
        if (pos >= tokens.length)
        {
            return null;
        }
        return tokens[pos++];
    }

    /**
     * 判断指定的token是否当前token -如果不是，抛出异常 -如果是，取下一个token
     * 
     * @param exceptToken 指定token
     */
    private void match(String exceptToken)
    {
        // A null current token, meaning the input is used up, never matches, because equals is
        // called on the expected string.
        if (exceptToken.equals(token))
        {
            token = getToken();
        }
        else
        {
            throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
        }
    }

    /**
     * 处理EXP
     * <p/>
     * 
     * <pre>
     * EXP ::= F | F &amp;&amp; F | F ∥ F
     * </pre>
     * 
     * @return 计算结果
     */
    private boolean compileEXP()
    {
        // temp 用来缓存当前计算结果
        boolean temp = compileF();

        // 检查词法是否相符
        while (LOGIC_AND.equals(token) || LOGIC_OR.equals(token))
        {
            // && F
            if (LOGIC_AND.equals(token))
            {
                match(LOGIC_AND);
                // The right factor is evaluated before temp is read, so both sides are always
                // evaluated; && and || share one precedence level and bind left to right, so a=1
                // || b=2 && c=3 is computed as (a=1 || b=2) && c=3.
                temp = compileF() && temp;
            }
            else
            {
                match(LOGIC_OR);
                temp = compileF() || temp;
            }
        }

        return temp;
    }

    /**
     * 处理的Term情形 1.Term单独一个Ident 2.Term1 op1 Term2
     * 
     * @return
     */
    private boolean compileT()
    {
        // 左边Term表达式
        Object identLeft = ident();

        // ident only reads the current token, so this step moves from the left operand to the
        // operator.
        token = getToken();
        
        // A lone Boolean operand is accepted only as the last token; if anything follows, such as
        // &&, none of the operator checks below match and it is rejected.
        if (token == null && null != identLeft && identLeft.getClass() == Boolean.class )
        {
            return ((Boolean) identLeft).booleanValue();
        }

        // 等于
        if (OPER_EQ.equals(token))
        {
            return equalOper(identLeft);
        }
        // 不等于
        else if (OPER_NE.equals(token))
        {
            return nequalOper(identLeft);
        }
        // 小于
        else if (OPER_LT.equals(token))
        {
            return ltOper(identLeft);
        }
        // 小于等于
        else if (OPER_LE.equals(token))
        {
            return leOper(identLeft);
        }
        else if (OPER_GT.equals(token))
        {
            return gtOper(identLeft);
        }
        // 大于等于
        else if (OPER_GE.equals(token))
        {
            return geOper(identLeft);
        }
        else
        {
            throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
        }
    }

    /**
     * 获取当前的identifie
     * 
     * @return
     */
    private Object ident()
    {
        return identMaker.makeIdent(token);
    }

    /**
     * 处理Factor
     * <p/>
     * 
     * <pre>
     * F := Ident | !Ident | (EXP)
     * </pre>
     * 
     * @return
     */
    private boolean compileF()
    {
        boolean temp = false;

        if (LEFT_BRACKET.equals(token))
        {
            match(LEFT_BRACKET);
            temp = compileEXP();
            match(RIGHT_BRACKET);
        }
        else if (LOGIC_NOT.equals(token))
        {
            match(LOGIC_NOT);
            // The whole following EXP is negated, not one factor, so ! a=1 && b=2 yields !(a=1 &&
            // b=2).
            temp = !compileEXP();
        }
        else
        {
            temp = compileT();
            // Steps past the right operand, which the operator method read with ident but left as
            // the current token.
            token = getToken();
        }

        return temp;
    }

    /**
     * 执行表达式
     * 
     * @return 评估的结果值
     */
    public boolean execute()
    {
        // For tokens ( a = 1 ): compileF matches (, compileT reads a and moves to =, equalOper
        // matches = and reads 1, compileF steps to ), the loop ends, match consumes ) and token
        // becomes null.
        boolean result = compileEXP();
        // Tokens left over after a complete expression, such as a stray ), make the whole input
        // invalid.
        if (null != token)
        {
            throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
        }
        return result;
    }

    private boolean equalOper(Object identLeft)
    {
        match(OPER_EQ);

        Object identRight = ident();

        // Two nulls are equal and a null beside a non-null is not; otherwise the left value's
        // equals decides, so the types IdentMaker returns for both sides must agree.
        if (null == identLeft && null == identRight)
        {
            return true;
        }

        if (null != identLeft)
        {
            return identLeft.equals(identRight);
        }
        return false;
    }

    private boolean nequalOper(Object identLeft)
    {
        match(OPER_NE);

        Object identRight = ident();

        if (null == identLeft && null == identRight)
        {
            return false;
        }

        if (null != identLeft)
        {
            return !identLeft.equals(identRight);
        }

        return true;
    }
    
    private boolean ltOper(Object identLeft)
    {
        match(OPER_LT);

        Object identRight = ident();

        // Null sorts lowest: null < x is true, x < null is false because r is forced to 1, and
        // null < null is false.
        if (null == identLeft && null == identRight)
        {
            return false;
        }

        if (null != identLeft)
        {
            // The compareTo call is unchecked, so operands of different types may throw from
            // compareTo itself.
            if (identLeft instanceof Comparable)
            {
                int r = null == identRight ? 1 : ((Comparable)identLeft).compareTo(identRight);
                return r < 0;
            }
            else
            {
                //不支持Compare
                throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
            }
        }
        
        return true;
    }
    
    private boolean leOper(Object identLeft)
    {
        match(OPER_LE);

        Object identRight = ident();

        // With null lowest, null <= null and null <= x are true.
        if (null == identLeft && null == identRight)
        {
            return true;
        }

        if (null != identLeft)
        {
            if (identLeft instanceof Comparable)
            {
                int r = null == identRight ? 1 : ((Comparable)identLeft).compareTo(identRight);
                return r <= 0;
            }
            else
            {
                //不支持Compare
                throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
            }
        }
        
        return true;
    }
    
    private boolean gtOper(Object identLeft)
    {
        match(OPER_GT);

        Object identRight = ident();

        // null > x is false and x > null is true.
        if (null == identLeft && null == identRight)
        {
            return false;
        }

        if (null != identLeft)
        {
            if (identLeft instanceof Comparable)
            {
                int r = null == identRight ? 1 : ((Comparable)identLeft).compareTo(identRight);
                return r > 0;
            }
            else
            {
                //不支持Compare
                throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
            }
        }
        
        return false;
    }
    

    private boolean geOper(Object identLeft)
    {
        match(OPER_GE);

        Object identRight = ident();
        
        // null >= null is true, null >= x is false, and x >= null is true.
        if (null == identLeft && null == identRight)
        {
            return true;
        }

        if (null != identLeft)
        {
            if (identLeft instanceof Comparable)
            {
                int r = null == identRight ? 1 : ((Comparable)identLeft).compareTo(identRight);
                return r >= 0;
            }
            else
            {
                //不支持Compare
                throw new UtilException(DMCStateMachineErrorCode.EXPRESSION_COMPILE_ERROR);
            }
        }
        return false;
    }


}
