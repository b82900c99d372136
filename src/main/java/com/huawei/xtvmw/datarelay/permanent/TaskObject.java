/*
 * Identifies one delivery of an event by event id, server id and client group. compareTo orders by
 * event id, then client group, then server id, with nulls sorting first. equals and hashCode are
 * built on the same three fields, so sorted and hashed collections agree.
 */
package com.huawei.xtvmw.datarelay.permanent;

import java.io.Serializable;

/**
 * One delivery of an event to a client group. Tasks are kept in sorted sets, ordered by event id,
 * then client group, then server id.
 */
public class TaskObject implements Serializable, Comparable<TaskObject> {

    private static final long serialVersionUID = 6129408836172395718L;

    private final long eventID;

    private final String serverID;

    private final String clientGroup;

    public TaskObject(long eventID, String serverID, String clientGroup) {
        this.eventID = eventID;
        this.serverID = serverID;
        this.clientGroup = clientGroup;
    }

    public long getEventID() {
        return eventID;
    }

    public String getServerID() {
        return serverID;
    }

    public String getClientGroup() {
        return clientGroup;
    }

    @Override
    public int compareTo(TaskObject other) {
        if (eventID != other.eventID) {
            // Compared explicitly rather than by subtraction, which could overflow for longs; for
            // example, 5 against 9 gives -1.
            return eventID < other.eventID ? -1 : 1;
        }
        // Client group comes before server id, so the tasks of one event cluster by group.
        int ret = compare(clientGroup, other.clientGroup);
        return (0 != ret) ? ret : compare(serverID, other.serverID);
    }

    private static int compare(String a, String b) {
        if (null == a) {
            // Nulls sort first: null against "a" gives -1, and null against null gives 0.
            return (null == b) ? 0 : -1;
        }
        return (null == b) ? 1 : a.compareTo(b);
    }

    @Override
    public int hashCode() {
        // Folds the long the same way Long.hashCode does, then mixes in the same fields compareTo
        // uses, so equal tasks hash equally.
        int hash = (int) (eventID ^ (eventID >>> 32));
        hash = 31 * hash + ((null == clientGroup) ? 0 : clientGroup.hashCode());
        return 31 * hash + ((null == serverID) ? 0 : serverID.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaskObject)) {
            return false;
        }
        // Equality follows compareTo, so a task equals another exactly when compareTo returns 0.
        return 0 == compareTo((TaskObject) obj);
    }
}
