package com.huawei.xtvmw.commons.userpos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User position service kept in memory: each user's login positions (EPG node, its address and the
 * user's session group), as reported through updateUserPos. The relay's ITV, breakpoint and
 * multi-screen handlers read it to find the EPG nodes a message goes to.
 */
public class DefaultPosService implements PosService
{
    /**
     * user id to that user's positions, in the order they were reported
     */
    private final Map<String, List<UserPosition>> positions = new ConcurrentHashMap<String, List<UserPosition>>();

    /**
     * Replaces the positions of each user in the map; a null or empty list removes the user.
     */
    public boolean updateUserPos(Map<String, List<UserPosition>> userposition)
    {
        for (Map.Entry<String, List<UserPosition>> entry : userposition.entrySet())
        {
            if (null == entry.getValue() || entry.getValue().isEmpty())
            {
                positions.remove(entry.getKey());
            }
            else
            {
                positions.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<UserPosition>(entry.getValue())));
            }
        }
        return true;
    }

    /**
     * The user's first reported position, null when the user has none.
     */
    public UserPosition getUserPos(String userID)
    {
        List<UserPosition> list = positions.get(userID);
        return null == list ? null : list.get(0);
    }

    /**
     * The user's position on the given EPG, null when the user is not logged in there.
     */
    public UserPosition getUserPos4ITV(String userID, String epgID)
    {
        for (UserPosition position : getUserPos4ITV(userID))
        {
            if (epgID.equals(position.getEpgid()))
            {
                return position;
            }
        }
        return null;
    }

    /**
     * All positions of the user (empty when none).
     */
    public List<UserPosition> getUserPos4ITV(String userID)
    {
        List<UserPosition> list = positions.get(userID);
        return null == list ? new ArrayList<UserPosition>() : new ArrayList<UserPosition>(list);
    }

    /**
     * The user's positions but the given one. The id names an EPG; the ITV family handler passes the
     * session id of the position a message came from, so a position whose EPG id or session id
     * equals it is left out.
     */
    public List<UserPosition> getUserOthPos4ITV(String userID, String epgId)
    {
        List<UserPosition> others = new ArrayList<UserPosition>();
        for (UserPosition position : getUserPos4ITV(userID))
        {
            if (!epgId.equals(position.getEpgid()) && !epgId.equals(position.getSessionID()))
            {
                others.add(position);
            }
        }
        return others;
    }

    /**
     * The positions of all users in the same session group on the same EPG as one of the user's
     * positions, the user's own included. A position without a session group relates only to
     * itself.
     */
    public Collection<UserPosition> getRelatedUps(String userID)
    {
        List<UserPosition> own = getUserPos4ITV(userID);
        List<UserPosition> related = new ArrayList<UserPosition>(own);
        for (UserPosition mine : own)
        {
            if (null == mine.getSessionID())
            {
                continue;
            }
            for (Map.Entry<String, List<UserPosition>> entry : positions.entrySet())
            {
                if (entry.getKey().equals(userID))
                {
                    continue;
                }
                for (UserPosition other : entry.getValue())
                {
                    if (mine.getSessionID().equals(other.getSessionID()) && null != mine.getEpgid()
                            && mine.getEpgid().equals(other.getEpgid()) && !related.contains(other))
                    {
                        related.add(other);
                    }
                }
            }
        }
        return related;
    }

    /**
     * A position carries no UIUID, so there is nothing to update here.
     */
    public boolean updateUserUiuid(String userID, String uiuid)
    {
        throw new UnsupportedOperationException("user positions carry no UIUID");
    }

    /**
     * All positions of the user (empty when none).
     */
    public Collection<UserPosition> getUserPositions(String userID)
    {
        return getUserPos4ITV(userID);
    }
}
