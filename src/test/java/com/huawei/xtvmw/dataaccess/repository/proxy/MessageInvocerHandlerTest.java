/*
 * Builds a JDK dynamic proxy over DistributeMessageHadler whose calls go through
 * MessageInvocerHandler, configured from in-memory properties as a non-center node with two
 * retries and no load relay. The wrapped handler counts its calls and returns 2. The fourth
 * constructor argument is a lambda that returns null for any timestamp and topic. The test expects
 * the proxy to call the handler once and pass its 2 back.
 */
package com.huawei.xtvmw.dataaccess.repository.proxy;

import static org.junit.Assert.assertEquals;

import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.PropertiesConfig;
import com.huawei.xtvmw.dataaccess.repository.DistributionMessage;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;

/**
 * On a node that is not the center, a message whose objects the center cannot give is handled
 * by the node's own handler instead of being dropped.
 */
public class MessageInvocerHandlerTest
{
    @Test
    public void messageTheCenterCannotServeGoesToTheHandler() throws Exception
    {
        PropertiesConfig config = new PropertiesConfig();
        config.setResource(new ByteArrayResource(("repository.init.iscenter=false\nrepository.init.retryTimes=2\n"
            + "repository.init.loadRelay=0\n").getBytes("UTF-8")));
        // Called by hand, because no Spring container runs in this test.
        config.afterPropertiesSet();
        final AtomicInteger handled = new AtomicInteger();
        DistributeMessageHadler handler = new DistributeMessageHadler()
        {
            public int handleDistributionMsg(DistributionMessage result)
            {
                handled.incrementAndGet();
                return 2;
            }
        };
        DistributeMessageHadler proxy = (DistributeMessageHadler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {DistributeMessageHadler.class}, new MessageInvocerHandler(new ConfigReader(config), handler,
                null, (timeStamp, topic) -> null));

        // The message has topic "vod" and id 1. The result 2 can only come from the counting
        // handler, which shows the call reached it.
        assertEquals(2, proxy.handleDistributionMsg(new DistributionMessage("vod", Long.valueOf(1))));
        assertEquals(1, handled.get());
    }
}
