/*
 * Stand-in for the EPG's BreakpointEntry (the host program hands in the real one, which is not
 * rebuilt here): logs the topic, the operation and the target users of each breakpoint message that
 * reaches the node's relay client.
 */
package com.huawei.iptvmw.epg;

import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject;
import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject.MsgInfo;
import com.huawei.iptvmw.datarelay.breakpoint.handler.BreakpointEntry;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class LogBreakpointEntry implements BreakpointEntry
{
    private static final XtvLogger LOG = XtvLoggerFactory.getLogger(LogBreakpointEntry.class);

    public void handle(String topic, BreakpointObject object)
    {
        List<String> targets = new ArrayList<String>();
        if (null != object.getTargetMsgs())
        {
            for (MsgInfo target : object.getTargetMsgs())
            {
                targets.add(target.getUserId() + "/" + target.getSessionId());
            }
        }
        LOG.info("breakpoint topic=" + topic + " operation="
            + (null == object.getOpreateBreakpoints() ? null : object.getOpreateBreakpoints().getOperate())
            + " targets=" + targets);
    }
}
