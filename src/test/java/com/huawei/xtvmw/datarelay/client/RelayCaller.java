/*
 * A command-line driver that a test runs as a separate process; args[0] selects publish, admin or
 * subscribe, and each call's outcome is printed as a "result name=value" line for the test to
 * search. The admin command also needs an event id in args[1] and a timestamp in args[2]. Any
 * other first argument prints nothing and exits with 0.
 */
package com.huawei.xtvmw.datarelay.client;

import com.huawei.iptvmw.datarelay.IptvStub;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.datarelay.dataaccess.EventFilter;
import com.huawei.xtvmw.datarelay.management.DatarelayManager;
import com.huawei.xtvmw.datarelay.management.payload.FluxResponse;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;
import com.huawei.xtvmw.datarelay.stub.OperateStub;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The callers of the relay, run by the tests in a process of their own (their contexts register
 * the same static services as the server's). Each reads datarelay-stub.config of its classpath and
 * prints one "result name=value" line per call.
 * <ul>
 * <li>publish: IptvStub.postNotify4activeVod and postNotifyForNew on the connection of
 * datarelay-teststub.xml, then commits.</li>
 * <li>admin eventId timeSamp: every DatarelayManager call, then OperateStub's calls to the
 * server.</li>
 * <li>subscribe topic...: OperateStub().subscribeTopic (RC_SUBSCRIBE).</li>
 * </ul>
 */
public class RelayCaller
{
    public static void main(String[] args) throws Exception
    {
        if ("publish".equals(args[0]))
        {
            ConnectionFactory factory = (ConnectionFactory) new ClassPathXmlApplicationContext(
                "com/huawei/xtvmw/datarelay/datarelay-teststub.xml").getBean("jdbcConnectionFactory");
            Connection con = factory.getConnection();
            IptvStub stub = new IptvStub();
            // Both notifications write through con, so the connection is committed before it is
            // closed.
            result("activeVod", stub.postNotify4activeVod("vod", con, 1, new String[] {"code1"}, "e-new"));
            result("forNew", stub.postNotifyForNew("vod", con, 2, "e-del"));
            con.commit();
            con.close();
        }
        else if ("admin".equals(args[0]))
        {
            DatarelayManager manager = new DatarelayManager();
            // groups renders the snapshot as group/component pairs, for example [drsgroup/drs1].
            result("server", groups(manager.getServerSnapshot()));
            result("register", manager.registerClient("admgroup", "adm1", "tcp://127.0.0.1:21413/DatarelayService"));
            result("clients", groups(manager.getClientSnapshot("drsgroup")));
            result("subscribe", manager.subscribeTopic("admgroup", new String[] {"t1", "t2"}));
            result("unsubscribe", manager.unsubscribeTopic("admgroup", new String[] {"t1"}));
            result("topics", Arrays.toString(manager.getSubscribedTopics("admgroup")));
            List<Long> events = new ArrayList<Long>();
            for (PreservableEvent event : manager.getEventSnaphot("drsgroup", EventFilter.TRUE))
            {
                events.add(event.getEventID());
            }
            result("events", events);
            // args[1] is parsed only after the snapshot calls, so a missing or non-numeric id
            // still lets the earlier results print.
            long eventId = Long.parseLong(args[1]);
            result("repost", manager.repostEvent(eventId));
            result("cancel", manager.cancelEvent(eventId));
            // The value is set to 3 and read back to show the change, then set to 2 without
            // printing.
            result("setConfig", manager.setConfiguration("watchdog.interval", false, "3"));
            result("getConfig", Arrays.toString(manager.getConfiguration("watchdog.interval")));
            manager.setConfiguration("watchdog.interval", false, "2");
            FluxResponse flux = manager.getFluxParameters();
            result("flux", flux.getFluxSpeed() + "/" + flux.getAverageFluxSpeed());
            // Unregistering adm1 is followed by a second client snapshot, so the test can compare
            // the lists before and after.
            result("unregister", manager.unresigterClient("adm1"));
            result("clientsAfter", groups(manager.getClientSnapshot("drsgroup")));

            OperateStub operator = new OperateStub();
            result("serverTopics", Arrays.toString(operator.getSubscribedTopics()));
            // args[2] is a timestamp, not an event id; it is passed to the server through
            // OperateStub.
            result("clear", operator.clearExtraEvent(Long.parseLong(args[2])));
        }
        else if ("subscribe".equals(args[0]))
        {
            // copyOfRange drops the command word, so every remaining argument is a topic; with
            // none given, an empty array is sent.
            result("subscribe", new OperateStub().subscribeTopic(Arrays.copyOfRange(args, 1, args.length)));
        }
        // The process ends with status 0 after any command that returns normally; an exception
        // thrown earlier skips this call.
        System.exit(0);
    }

    private static String groups(GroupObject[] groups)
    {
        // Builds "groupID/componentID" for each group in array order; an empty array gives [].
        List<String> names = new ArrayList<String>();
        for (GroupObject group : groups)
        {
            names.add(group.getGroupID() + "/" + group.getComponentID());
        }
        return names.toString();
    }

    private static void result(String name, Object value)
    {
        // Writes a single line per call; a null value prints as "null".
        System.out.println("result " + name + "=" + value);
    }
}
