/*
 * Checks which client groups the three message calculators pick for an event. The single and
 * exclude-source calculators get operator interfaces faked by stub, a dynamic proxy that answers
 * one method by name. The general calculator runs against the server started by DrsBootstrapTest,
 * with subscription rows inserted into that server's database. Its task counts are kept by the
 * shared ActiveUrlProvider.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import static org.junit.Assert.assertArrayEquals;

import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.server.ActiveUrlProvider;
import com.huawei.xtvmw.datarelay.server.DrsBootstrapTest;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

/**
 * Which client groups an event goes to, by its distributive mode: 0 the topic's subscribers (a
 * re-dispatch only those still pending), 1 its target or else the subscribers, 2 the subscribers
 * without the sender's group.
 */
public class CalculatorRulesTest
{
    @Test
    public void singleTakesTheTargetElseTheSubscribers() throws Exception
    {
        SingleMessageCalculator single = new SingleMessageCalculator();
        // The stub answers every getClientGroup call with g1 and g2, whatever topic is asked for.
        single.setSubscriptionOperator(stub(SubscriptionOperator.class, "getClientGroup", new String[] {"g1", "g2"}));
        GenericEvent event = new GenericEvent("CS_DISPATCH", "vod", null);
        // With no target set, the subscribers are returned.
        assertArrayEquals(new String[] {"g1", "g2"}, single.getBroadCasterByType(new DrMessage(event)));
        event.setTarget("g9");
        // Once a target is set, the subscribers are ignored and only the target is returned.
        assertArrayEquals(new String[] {"g9"}, single.getBroadCasterByType(new DrMessage(event)));
    }

    @Test
    public void excludeSourceDropsTheSendersGroup() throws Exception
    {
        ExcludeSourceCalculator exclude = new ExcludeSourceCalculator();
        exclude.setSubscriptionOperator(stub(SubscriptionOperator.class, "getClientGroup", new String[] {"g1", "g2 ", "g3"}));
        // Any sender maps to group g2 through the stubbed getGroupID.
        exclude.setCleintGroupOperator(stub(GroupOperator.class, "getGroupID", "g2"));
        GenericEvent event = new GenericEvent("CS_DISPATCH", "vod", null);
        event.setSender("c2");
        // "g2 " with its trailing space is dropped as well, so the comparison with the sender's
        // group ignores that space.
        assertArrayEquals(new String[] {"g1", "g3"}, exclude.getBroadCasterByType(new DrMessage(event)));
    }

    @Test
    public void generalSendsToAllSubscribersAndRedispatchesToThePendingOnes() throws Exception
    {
        // the running server's subscription cache and task counts
        DrsBootstrapTest.startDrs();
        try (Connection con = DriverManager.getConnection(DrsBootstrapTest.DB_URL, "root", "");
            Statement stmt = con.createStatement())
        {
            stmt.execute("insert into dr_subscription (client_group, topic) values ('r1', 'rules'), ('r2', 'rules')");
        }
        // nanoTime gives an id unlikely to clash with events that other tests put on the shared
        // server.
        long eventId = System.nanoTime();
        PermanentEvent event = new PermanentEvent("CS_DISPATCH", "rules", null);
        event.setEventID(eventId);
        GeneralMessageCalculator general = new GeneralMessageCalculator();
        String[] all = general.getBroadCasterByType(new DrMessage("CS_DISPATCH", event));
        // Sorted so that the assertion does not depend on the order the calculator returns.
        Arrays.sort(all);
        assertArrayEquals(new String[] {"r1", "r2"}, all);

        ActiveUrlProvider tasks = ActiveUrlProvider.getActiveUrlProvider();
        // Both groups start with a pending task for the event. Decreasing r1 leaves only r2
        // pending, and the re-dispatch type then picks only r2.
        tasks.saveTaskCount(event, "r1", "r2");
        tasks.decreaseTaskCount(eventId, eventId, "r1");
        assertArrayEquals(new String[] {"r2"}, general.getBroadCasterByType(new DrMessage("SMI_BOOTSTRAP_DISPATCH", event)));
        // r2's count is decreased too, so the shared provider keeps no pending task for this
        // event.
        tasks.decreaseTaskCount(eventId, eventId, "r2");
    }

    /** The operator answering value to the one method, null to the others. */
    private static <T> T stub(Class<T> type, String method, Object value)
    {
        // Methods are matched by name alone, so every overload of that name answers the value.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
            (proxy, m, args) -> method.equals(m.getName()) ? value : null));
    }
}
