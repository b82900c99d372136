/*
 * Routes topic strings to connection factories through one static map that every instance shares.
 * setRouter flattens a map keyed by topic lists into one entry per topic. getConnection and
 * getDataSource then look topics up in that map, so routing finds nothing until setRouter has
 * filled it.
 */
package com.huawei.xtvmw.dataaccess;

import com.huawei.xtvmw.commons.db.ConnectionFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultRouterStrategy implements RouterStrategy
{

    public DefaultRouterStrategy()
    {

    }
    
    public static void setRouter(Map<List<String>, ConnectionFactory> routerMap){
        for (Iterator<Map.Entry<List<String>, ConnectionFactory>> itr = 
            routerMap.entrySet().iterator(); itr.hasNext();)
        {
            Map.Entry<List<String>,ConnectionFactory> entry = itr.next();
            // A topic listed under two keys ends up with the factory of whichever entry is
            // iterated last; entries from earlier calls stay unless a later call overwrites them.
            for(String topic: entry.getKey()){
                routerConns.put(topic, entry.getValue());
            }
        }
        
    }
    private static Map<String, ConnectionFactory> routerConns = 
        new HashMap<String, ConnectionFactory>(); 
    
    public static Connection getConnection(String topic){
        ConnectionFactory cf = routerConns.get(topic);
        if(cf != null) {
            try {
            	return cf.getConnection();
            }catch(Exception e){
            	// An unknown topic and a factory that throws both end in null; the exception is
            	// only printed.
            	e.printStackTrace();
            }            
        }
    	return null;
    }

    @Override
    public ConnectionFactory getDataSource(Object obj)
    {
         // The keys are Strings, so only a String equal to a stored topic finds a factory; any
         // other key gives null.
         return routerConns.get(obj);       
    }

}
