/*
 * Calculator for distribution mode 1: a message naming a target goes to that target only,
 * otherwise to all client groups subscribed to its topic.
 */
package com.huawei.xtvmw.datarelay.server.caster;

import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.message.DrMessage;

class SingleMessageCalculator implements BroadCastorCalculator,
        SubscriptionOperatorAware
{
    private int acceptType = 1;
    
    private SubscriptionOperator subscriptionOperator = null;
    
    @Override
    public String[] getBroadCasterByType(DrMessage message) throws Exception
    {
        String target = message.getEvent().getTarget();
        // Only a null target falls back to topic subscribers, and the subscription operator must
        // be injected for this branch.
        if (null == target)
        {
            String topic = message.getEvent().getTopic();
            return subscriptionOperator.getClientGroup(topic);
        }
        // Any non-null target is wrapped as given into a one-element array.
        return new String[] { target };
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
}
