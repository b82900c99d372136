/*
 * Calculator for distribution mode 2: it sends a message to every client group subscribed to its
 * topic except the group the sender belongs to.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.ClientGroupOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;

import java.util.LinkedList;
import java.util.List;

class ExcludeSourceCalculator implements BroadCastorCalculator,
        SubscriptionOperatorAware,ClientGroupOperatorAware
{
    
    private int acceptType = 2;
    
    private SubscriptionOperator subscriptionOperator = null;
    
    private GroupOperator groupOperator = null;
    
    @Override
    public String[] getBroadCasterByType(DrMessage message) throws Exception
    {
        String topic = message.getEvent().getTopic();
        // Both operators come through the Aware setters and must be set before the first call.
        String[] drcGroupId = subscriptionOperator.getClientGroup(topic);
        
        String sourceId = message.getEvent().getSender();
        String groupId = groupOperator.getGroupID(sourceId);
        List<String> newGroupIds = new LinkedList<String>();
        
        // Entries are compared after trimming but added untrimmed, e.g. subscribed {"g1"," g2
        // ","g3"} with sender group "g2" yields {"g1","g3"}. A null sender group makes trim()
        // throw.
        for (int i = 0; i < drcGroupId.length; i++)
        {
            if (!drcGroupId[i].trim().equals(groupId.trim()))
            {
            	newGroupIds.add(drcGroupId[i]);
            }
        }
        // An empty array, not null, comes back when every subscribed group is the sender's.
        return newGroupIds.toArray(new String[newGroupIds.size()]);
    }
    

    @Override
    public int getSupportModel()
    {
        return this.acceptType;
    }
    
    @Override
    public void setSubscriptionOperator(SubscriptionOperator operator)
    {
        this.subscriptionOperator = operator;
    }
    
    @Override
    public void setCleintGroupOperator(GroupOperator operator)
    {
        this.groupOperator = operator;
    }
    
}
