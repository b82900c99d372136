package com.huawei.xtvmw.statemachine;

import com.huawei.xtvmw.statemachine.exception.ActionJumpException;
import com.huawei.xtvmw.statemachine.proxy.RunWithStateMachine;
import com.huawei.xtvmw.statemachine.proxy.StateMachineSupport;

import java.util.Map;

/**
 * Action and service beans of statemachine-rules.xml. Each action takes its orders from the
 * attributes of the event that runs it.
 */
final class RuleBeans
{
    private RuleBeans()
    {
    }

    /**
     * Writes "note" from the event, then fails when the event says "fail".
     */
    public static class Writer implements Action
    {
        public Event execute(StateContext context, Event event)
        {
            context.setAttribute("note", event.getAttribute("note"));
            if (Boolean.TRUE.equals(event.getAttribute("fail")))
            {
                throw new IllegalStateException("failed after writing");
            }
            return null;
        }
    }

    /**
     * "set" writes key = value; "get" puts the value of key into the event as "result".
     */
    public static class AttributeOps implements Action
    {
        public Event execute(StateContext context, Event event)
        {
            String key = (String) event.getAttribute("key");
            if ("set".equals(event.getAttribute("op")))
            {
                context.setAttribute(key, event.getAttribute("value"));
            }
            else
            {
                event.setAttribute("result", context.getAttribute(key));
            }
            return null;
        }
    }

    /**
     * Counts its runs in the event's "attempts" and fails as long as they do not exceed the event's
     * "failures".
     */
    public static class Flaky implements Action
    {
        public Event execute(StateContext context, Event event)
        {
            Integer attempts = (Integer) event.getAttribute("attempts");
            int attempt = attempts == null ? 1 : attempts.intValue() + 1;
            event.setAttribute("attempts", Integer.valueOf(attempt));
            if (attempt <= ((Integer) event.getAttribute("failures")).intValue())
            {
                throw new IllegalStateException("attempt " + attempt + " failed");
            }
            return null;
        }
    }

    /**
     * Its method, called through a MethodAction, jumps to "fallback".
     */
    public static class Leaver
    {
        public Event leave(StateContext context, Event event)
        {
            ActionJumpException jump = new ActionJumpException();
            jump.setState("fallback");
            throw jump;
        }
    }

    /**
     * Counts its checks in the event's "checks" and lets the transition pass.
     */
    public static class CountingGuard implements Guard
    {
        public boolean checkTransition(State fromState, StateContext context, Event event, State toState)
        {
            Integer checks = (Integer) event.getAttribute("checks");
            event.setAttribute("checks", Integer.valueOf(checks == null ? 1 : checks.intValue() + 1));
            return true;
        }
    }

    /**
     * Puts its name into the event's "reached".
     */
    public static class Mark implements Action
    {
        private String name;

        public void setName(String name)
        {
            this.name = name;
        }

        public Event execute(StateContext context, Event event)
        {
            event.setAttribute("reached", name);
            return null;
        }
    }

    /**
     * A service whose annotated method is run by a state machine when called through the proxy.
     */
    public interface QuoteService
    {
        @RunWithStateMachine(alias = "price")
        String quote(Integer amount);
    }

    public static class QuoteServiceImpl implements QuoteService, StateMachineSupport
    {
        private StateMachine stateMachine;

        private Map<String, String> methodEventMap;

        public String quote(Integer amount)
        {
            return "method body";
        }

        public StateMachine getStateMachine()
        {
            return stateMachine;
        }

        public void setStateMachine(StateMachine stateMachine)
        {
            this.stateMachine = stateMachine;
        }

        public String getEvent(String methodAlias)
        {
            return methodEventMap.get(methodAlias);
        }

        public void setMethodEventMap(Map<String, String> methodEventMap)
        {
            this.methodEventMap = methodEventMap;
        }
    }

    /**
     * Action of the calling machine: calls the proxied service and keeps its answer in the event.
     */
    public static class QuoteCaller implements Action
    {
        private QuoteService quoteService;

        public void setQuoteService(QuoteService quoteService)
        {
            this.quoteService = quoteService;
        }

        public Event execute(StateContext context, Event event)
        {
            event.setAttribute("quote", quoteService.quote((Integer) event.getAttribute("amount")));
            return null;
        }
    }

    /**
     * Action of the pricing machine: answers the proxied call through the execution result, under
     * the simple name of the method's return type.
     */
    public static class Pricing implements Action
    {
        public Event execute(StateContext context, Event event)
        {
            int amount = ((Integer) event.getAttribute("arg0")).intValue();
            context.getConversation().getExecutionResult().setAttribute("String", "price " + amount * 2);
            return null;
        }
    }
}
