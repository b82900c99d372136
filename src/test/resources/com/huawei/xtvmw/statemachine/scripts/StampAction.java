import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;

/**
 * Script action of StateMachineRulesTest, compiled at run time.
 */
public class StampAction
{
    public Event stamp(StateContext context, Event event)
    {
        context.setAttribute("stamp", "by script " + event.getEventId().getIdStr());
        return null;
    }
}
