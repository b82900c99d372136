/*
 * Stand-in for the Spring Integration 1.0 milestone type of this name (that milestone API is not
 * served by any public registry); only the members this project calls.
 */
package org.springframework.integration.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.integration.channel.MessageChannel;
import org.springframework.integration.endpoint.TargetEndpoint;

/** Keeps the registered channels and endpoints by name. */
public class MessageBus
{
    private final Map<String, MessageChannel> channels = new ConcurrentHashMap<String, MessageChannel>();

    private final Map<String, TargetEndpoint> endpoints = new ConcurrentHashMap<String, TargetEndpoint>();

    public void registerChannel(String name, MessageChannel channel)
    {
        channels.put(name, channel);
    }

    public void registerEndpoint(String name, TargetEndpoint endpoint)
    {
        endpoints.put(name, endpoint);
    }

    public void unregisterChannel(String name)
    {
        channels.remove(name);
    }

    public void unregisterEndpoint(String name)
    {
        endpoints.remove(name);
    }
}
