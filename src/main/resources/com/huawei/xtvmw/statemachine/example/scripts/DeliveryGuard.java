import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;

/**
 * Script guard of shipping -> delivered in the example order machine, compiled at run time: a
 * delivery counts only when the event carries a signature.
 */
public class DeliveryGuard
{
    public boolean checkTransition(State from, StateContext context, Event event, State to)
    {
        return event.getAttribute("signature") != null;
    }
}
