/*
 * Holds the state shared by multiscreen payloads: the target user, an optional filter of target
 * user IDs, optional target addresses, the source terminal and user, and the uiuid.
 * AbstractMutualHandler reads these fields to choose between sending to explicit addresses and
 * looking up user positions. toString renders them one per CRLF-terminated line for debug logs.
 */
package com.huawei.iptvmw.datarelay.multiscreen;

import java.util.List;

public abstract class AbstractMultiScreenObject implements MutliScreenObject
{
    private static final long serialVersionUID = -4755487988687505954L;
    /**
     * When non-null, AbstractMutualHandler gives a copy only to positions whose user ID is in this
     * list.
     */
    private List<String> targetUserIds = null;// 目标用户组（null表示不限定）

    private String uiuid;

    /**
     * When non-empty, AbstractMutualHandler posts to each entry, used as the host:port part of the
     * URL, and skips the position lookup.
     */
    private List<String> targets = null;// 目标地址列表

    /**
     * AbstractMutualHandler.confirmSrcTerminal fills this when it is null, with the sender's STB
     * type or "0".
     */
    private String terminal = null;// 源终端类型

    private String srcUserId = null; // 源userid

    /**
     * Protected so subclasses can read it directly; AccountObject declares its own userId field
     * and getter instead.
     */
    protected String userId;// 目标用户

    public List<String> getTargetUserIds()
    {
        return this.targetUserIds;
    }

    public void setTargetUserIds(List<String> targetUserIds)
    {
        this.targetUserIds = targetUserIds;
    }

    public String getUiuid()
    {
        return this.uiuid;
    }

    public void setUiuid(String appid)
    {
        this.uiuid = appid;
    }

    public List<String> getTargets()
    {
        return targets;
    }

    public void setTargets(List<String> targets)
    {
        this.targets = targets;
    }

    @Override
    public void setUserId(String uerid)
    {
        this.userId = uerid;
    }

    @Override
    public String getUserId()
    {
        return this.userId;
    }

    public String getSrcTerminal()
    {
        return terminal;
    }

    public void setSrcTerminal(String srcTerminal)
    {
        this.terminal = srcTerminal;
    }

    public String getSrcUserId()
    {
        return srcUserId;
    }

    public void setSrcUserId(String srcUserid)
    {
        this.srcUserId = srcUserid;
    }
    
    /**
     * Null lists print as []; each element is followed by ';', so targets a and b print as
     * targets=[a;b;].
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("userId=").append(userId).append("\r\n");
        sb.append("srcterminal=").append(terminal).append("\r\n");
        sb.append("srcUserId=").append(srcUserId).append("\r\n");
        sb.append("uiuid=").append(uiuid).append("\r\n");
        sb.append("targetUserIds=[");
        if(targetUserIds != null)
        {
            for (String tuid : targetUserIds)
            {
                sb.append(tuid).append(";");
            }
        }
        sb.append("]").append("\r\n");
        
        sb.append("targets=[");
        if(targets != null)
        {
            for (String tuid : targets)
            {
                sb.append(tuid).append(";");
            }
        }
        sb.append("]").append("\r\n");
        return sb.toString();
    }
}
