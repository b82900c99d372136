/*
 * Stand-in for the EPG's ItvEntry (the host program hands in the real one, which is not rebuilt
 * here): logs the topic, the kind of ITV data (its operations are inside it) and the target users
 * of each ITV message that reaches the node's relay client.
 */
package com.huawei.iptvmw.epg;

import com.huawei.iptvmw.datarelay.itv.ItvObject;
import com.huawei.iptvmw.datarelay.itv.ItvObject.ItvMsgInfo;
import com.huawei.iptvmw.datarelay.itv.handler.ItvEntry;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class LogItvEntry implements ItvEntry
{
    private static final XtvLogger LOG = XtvLoggerFactory.getLogger(LogItvEntry.class);

    public void handle(String topic, ItvObject object)
    {
        List<String> targets = new ArrayList<String>();
        if (null != object.getTargetMsgs())
        {
            for (ItvMsgInfo target : object.getTargetMsgs())
            {
                targets.add(target.getUserId() + "/" + target.getSessionId());
            }
        }
        LOG.info("itv topic=" + topic + " operation=" + object.getClass().getSimpleName() + " targets=" + targets);
    }
}
