/*
 * Guard that decides a transition by evaluating a boolean expression string. On each check the
 * shared tokenizer splits the expression on the listed operators. The ExpressionCompiler then
 * evaluates the tokens and asks an IdentMaker for the value of each operand. That IdentMaker reads
 * attributes from the current StateContext and turns literals into Boolean, null, Integer, Long or
 * String values.
 */
package com.huawei.xtvmw.statemachine.guard;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.util.expression.ExpressionCompiler;
import com.huawei.xtvmw.statemachine.util.expression.IdentMaker;
import com.huawei.xtvmw.statemachine.util.expression.LexicalTokenizer;

/**
 * 表达式Guard，构造函数需要表达式字符串，该Guard不允许改变状态上的任何属性。
 * 只能做一些属性上的检测。
 * @see com.huawei.xtvmw.statemachine.Guard
 */
public class ExpressionGuard implements Guard
{
    private static XtvLogger log= XtvLoggerFactory.getLogger(ExpressionGuard.class);
    
     /**
     * 定义表达式中合法出现的操作符。
     */
    private final static String OPERATORS[] = new String[] { "(", ")", "&&",
            "||", "!", "=", "!=", "<", "<=", ">", ">=" };

     /**
     * 定义表达式标志，用于进行定义。
     */
    private final static String IDENT_PERFIX="$";
    /**
     * 表达式中True的表示
     */
    private final static String IDENT_TRUE="true";
    /**
     * 表达式中False的表示
     */
    private final static String IDENT_FALSE="false";
    /**
     * 表达式中为空的表示
     */
    private final static String IDENT_NULL="null";
    
    /**
     * 数字类型
     */
    private enum NumberType{
    	/**
    	 * Result of isNumber: INTEGER for text that fits an int, LONG for digits followed by "L"
    	 * that fit a long, and ILLEGAL for anything else.
    	 */
    	INTEGER,LONG,ILLEGAL
    }
    
    /**
     * 词法分析器
     */
    private static LexicalTokenizer lexer = new LexicalTokenizer(OPERATORS);

    /**
     * 执行的表达式
     */
    private String expression;

    /**
     * The expression is only stored here; it is tokenized again on every checkTransition call, so
     * a malformed expression shows up only when a check runs.
     */
    public ExpressionGuard(String expression)
    {
        super();
        if(log.isInfoEnable())
        {
            log.info(new StringBuffer().append("[Initial]").append("Creating Express Gurad with expression").append(expression).toString());
        }
        this.expression = expression;
    }

    
    /**
     *  计算表达式,检测当前迁移是否允许
     *  
     * @param state 源状态
     * @param stateContext 上下文对象
     * @param event 当前事件
     * @param target 目标状态
     * @return true 检测通过,false 检测失败
     */
    @Override
    public boolean checkTransition(State state, StateContext stateContext,
            Event event, State target)
    {
    	if(log.isDebugEnable())
    	{
    		log.debug(new StringBuffer().append("Entre func [")
    								.append("checkTransition").append("]")
    								.append(", State= ")
    		                        .append(state)
    								.append(", StateContext= ")
    		                        .append(stateContext)
    		                        .append(", event= ")
    								.append(event).toString());
    	}
        // Splits the expression into operator and operand tokens using the OPERATORS set.
        String tokens[]=lexer.lexiCode(expression);
        // Each check builds a new compiler bound to this check's context, so attribute values are
        // read fresh every time.
        ExpressionCompiler compiler=new ExpressionCompiler(tokens, 
                getIdentMaker(stateContext));
        
        // The compiler produces the guard's boolean result, e.g. "$count > 3" reads attribute
        // "count" and compares it with Integer 3.
        boolean result=compiler.execute();
        if(log.isInfoEnable())
        {
            log.info(new StringBuffer().append("[GUARD] checkTransition finished , Current Guard returns ").append(String.valueOf(result)).toString());
        }
        if(log.isDebugEnable())
        	log.debug("Exit func [" + "checkTransition"
        
        +"]");
        return result;
    }

   
    /**
     * 将表达式中的标识符转换为对应的值(布尔值、null、上下文属性、数字或字符串)
     */
    private IdentMaker getIdentMaker(final StateContext stateContext)
    {
        // Resolution order matters: keywords come first, then "$" attributes, then numbers, then
        // quoted strings, and the raw text is the fallback. "$5" is therefore an attribute lookup,
        // not a number.
        return new IdentMaker(){
            @Override
            public Object makeIdent(String identName)
            {	
            	// Only the exact lowercase forms match, so "TRUE" falls through and is returned as
            	// the plain string "TRUE".
            	if(IDENT_TRUE.equals(identName))
            	{
            		return true;
            	}
            	if(IDENT_FALSE.equals(identName))
            	{
            		return false;
            	}
            	if(IDENT_NULL.equals(identName))
            	{
            		return null;
            	}
            	if(identName.startsWith(IDENT_PERFIX))
            	{
            		// Drops the "$" and reads the context attribute, e.g. "$user" reads attribute
            		// "user"; a missing attribute gives whatever getAttribute returns.
            		return stateContext.getAttribute(identName.substring(1));
            	}
            	if(isNumber(identName)==NumberType.INTEGER)
            	{
            		return Integer.valueOf(identName);
            	}
            	else if(isNumber(identName)==NumberType.LONG)
            	{
            		// The trailing "L" is removed before parsing, e.g. "42L" becomes Long 42.
            		return Long.valueOf(identName.substring(0, identName.length()-1));
            	}
            	//如果表达式是由字符串组成，理论支持
                else if (identName.startsWith("\"") && identName.endsWith("\""))
                {
                    // Removes the surrounding double quotes, e.g. "\"on\"" becomes on.
                    return identName.substring(1, identName.length() - 1);
                }
                
            	// Anything not matched, such as "3000000000" without an L (too large for int), is
            	// returned as its own text.
            	return identName;
            }
        };
    }
    
    /**
     * 
     * 判断标识符是否为整数或以L结尾的长整数
     * 
     * @param identName
     * @return 数字类型NumberType,非法返回NumberType.ILLEGAL
     */
    private static NumberType isNumber(String identName)
    {
    	if(log.isDebugEnable()){
            log.debug("Entre func ["
        					+"getIdentMaker"
        
    					+"]");
            if(identName != null)
            	log.debug("Parameter is :/n"+identName);
        }
    	// Starts as ILLEGAL; a null name also ends here, because Integer.parseInt rejects null
    	// with a NumberFormatException.
    	NumberType result = NumberType.ILLEGAL;
    	try
    	{
    		Integer.parseInt(identName);
    		result = NumberType.INTEGER;
    	}
    	catch(NumberFormatException e)
    	{
    		result = NumberType.ILLEGAL;
    	}
    	 
    	 if(null!=identName)
    	 {
    		 // The suffix check runs after the int test and overrides it. "7L" fails parseInt,
    		 // then parses "7" as a long and becomes LONG; "xL" ends as ILLEGAL.
    		 if(identName.endsWith("L"))
    		 {
    			 try
    			 {
    				 Long.parseLong(identName.substring(0, identName.length()-1));
    				 result = NumberType.LONG;
    			 }
    			 catch(NumberFormatException e)
    			 {
    				 result = NumberType.ILLEGAL;
    			 }
    		 }
    	 }
    	 
    	
    	 if(log.isDebugEnable())
    		 log.debug("Exit func [" + "isNumber" + "]");
    			
    	 return result;
    }
    
}
