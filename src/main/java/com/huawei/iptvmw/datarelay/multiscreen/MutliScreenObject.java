package com.huawei.iptvmw.datarelay.multiscreen;

import java.io.Serializable;
import java.util.List;

/**
 * Multi-screen data carried between EPG nodes.
 */
public interface MutliScreenObject extends Serializable
{
    /**
     * Users the message is limited to; null means no limit.
     */
    List<String> getTargetUserIds();

    String getUiuid();

    void setUiuid(String uiuid);

    /**
     * Addresses (ip:port) to send to directly; null or empty means look the users up.
     */
    List<String> getTargets();

    String getUserId();

    void setUserId(String userId);

    String getSrcTerminal();

    void setSrcTerminal(String srcTerminal);

    String getSrcUserId();

    /**
     * Copy addressed to the given user.
     */
    MutliScreenObject clone(String userId);
}
