/*
 * Picks the next state by evaluating condition expressions against the context instead of matching
 * events by id. Each expression in the table is tokenised with the shared lexer, and identifiers
 * are turned into values by the IdentMaker built from the context. The first expression that
 * evaluates true gives its target, which is resolved through the current state's machine. The
 * action setters are disabled, and the constructor installs a do-action that returns no event.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.util.expression.ExpressionCompiler;
import com.huawei.xtvmw.statemachine.util.expression.IdentMaker;
import com.huawei.xtvmw.statemachine.util.expression.LexicalTokenizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：
 * <p>
 * 该状态的功能主要是通过上下文的属性做进一步的判断，根据各种属性值进行条件 跳转。 基本上可以等价于Decision的功能。
 * <p>
 * 如果没有表达式成立，则返回null。
 */
public class DecisionState extends TransitableState
{
    private static final String IDENT_PERFIX = "$";
    
    private static final String IDENT_TRUE = "true";
    
    private static final String IDENT_FALSE = "false";
    
    private static final String IDENT_NULL = "null";
    
    /**
     * Tokens the lexer splits expressions on, for example "$a >= 3 && $b != null".
     */
    private static final String[] OPERATORS = new String[] { "(", ")", "&&", "||", "!", "=", "!=",
            "<", "<=", ">", ">=" };
    
    private static LexicalTokenizer lexer = new LexicalTokenizer(OPERATORS);
    
    /**
     * Expression text to target state id.
     */
    private Map<String, StateId> transitionTable = new HashMap<String, StateId>();
    
    private long timeout;
    
    private String timeoutTarget;
    
    public DecisionState(StateId stateId)
    {
        super(stateId);
        // The do-action returns null, so it produces no event.
        InnerAction doAction = new InnerAction(new Action()
        {
            public Event execute(StateContext context, Event event)
            {
                return null;
            }
        });
        
        // Called on super because this class's own setDoAction ignores its argument.
        super.setDoAction(doAction);
    }
    
    public AbstractState handleEvent(AbstractStateContext context, Event event,
            AbstractConversation conversation)
    {
        StateId stateId = null;
        
        // The first true expression wins, in the map's iteration order; with a HashMap that order
        // is not the insertion order, so overlapping conditions should be avoided.
        for (String expression : transitionTable.keySet())
        {
            String[] tokens = lexer.lexiCode(expression);
            ExpressionCompiler compiler = new ExpressionCompiler(tokens, getIdentMaker(context));
            
            if (compiler.execute())
            {
                stateId = transitionTable.get(expression);
                break;
            }
        }
        
        // Null means no expression held.
        return (stateId == null) ? null : context.getCurrentState()
                .getStateMachine()
                .getState(stateId);
    }
    
    /**
     * Turns tokens into values: "true"/"false" into booleans, "null" into null, "$count" into the
     * context attribute "count", "42" into Integer 42, "42L" into Long 42, "\"on\"" into "on";
     * anything else stays the raw text.
     */
    private IdentMaker getIdentMaker(final StateContext context)
    {
        return new IdentMaker()
        {
            public Object makeIdent(String ident)
            {
                if (null == ident)
                {
                    return ident;
                }
                else if (IDENT_TRUE.equals(ident))
                {
                    return true;
                }
                else if (IDENT_FALSE.equals(ident))
                {
                    return false;
                }
                else if (IDENT_NULL.equals(ident))
                {
                    return null;
                }
                
                // 如果text以$开头，则取得上下文中的值
                if (ident.startsWith(IDENT_PERFIX))
                {
                    return context.getAttribute(ident.substring(1));
                }
                
                if (DecisionState.isNumber(ident) == NumberType.INTEGER)
                {
                    return Integer.valueOf(ident);
                }
                
                if (DecisionState.isNumber(ident) == NumberType.LONG)
                {
                    return Long.valueOf(ident.substring(0, ident.length() - 1));
                }
                
                if (ident.startsWith("\"") && ident.endsWith("\""))
                {
                    return ident.substring(1, ident.length() - 1);
                }
                return ident;
            }
        };
    }
    
    /**
     * INTEGER for text that parses as an int, LONG for digits followed by "L", ILLEGAL otherwise.
     */
    private enum NumberType
    {
        INTEGER, LONG, ILLEGAL
    }
    
    private static NumberType isNumber(String ident)
    {
        NumberType numberType = NumberType.ILLEGAL;
        
        try
        {
            Integer.parseInt(ident);
            numberType = NumberType.INTEGER;
        }
        catch (NumberFormatException e)
        {
            numberType = NumberType.ILLEGAL;
        }
        // The "L" check runs last and overrides the earlier result: "12L" fails parseInt but
        // becomes LONG once the "L" is removed, and a bare "L" is ILLEGAL.
        if (ident.endsWith("L"))
        {
            try
            {
                Long.parseLong(ident.substring(0, ident.length() - 1));
                numberType = NumberType.LONG;
            }
            catch (NumberFormatException e)
            {
                numberType = NumberType.ILLEGAL;
            }
        }
        
        return numberType;
    }
    
    /**
     * Decision states take no entry, exit or do actions, so these setters discard their arguments.
     */
    public void setEntryAction(ActionList entryList)
    {
    }
    
    public void setExitAction(ActionList exitList)
    {
    }
    
    public void setDoAction(InnerAction action)
    {
    }
    
    public List<StateId> getExtendStates()
    {
        return null;
    }
    
    public List<StateId> getJoinedStates()
    {
        return null;
    }
    
    /**
     * Replaces the table with the given map itself, so later changes to that map change this
     * state's decisions.
     */
    public void setTransitionTable(Map<String, StateId> transitionTable)
    {
        this.transitionTable = transitionTable;
    }
    
    public void addTransition(String expression, StateId stateId)
    {
        this.transitionTable.put(expression, stateId);
    }
    
    public long getTimeout()
    {
        return timeout;
    }
    
    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }
    
    public String getTimeoutTarget()
    {
        return timeoutTarget;
    }
    
    public void setTimeoutTarget(String timeoutTarget)
    {
        this.timeoutTarget = timeoutTarget;
    }
    
}
