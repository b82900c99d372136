/*
 * Holds one cache entry: a fixed key, its value, and the timestamps, hit count and alive timeout
 * used to judge expiry. Live expiry counts from lastUpdateTime, idle expiry from lastAccessTime,
 * and the alive timeout set by predelete counts from the lastUpdateTime it stamps; a zero limit
 * turns each check off. link carries statistics over from another entry, and equality and hash
 * code use only the key.
 */
package com.huawei.xtvmw.repository.cache.storage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Element
        implements Serializable {
    private static final long serialVersionUID = -3152976304556802535L;

    private static final long ONE_SECOND = 1000;

    private final Object key;

    private Object value;

    private long lastUpdateTime;

    /**
     * Volatile, so a read on another thread sees the latest access stamp.
     */
    private volatile long lastAccessTime;

    private long hitCount;

    /**
     * Milliseconds, unlike the second-based limits passed to isLiveExpired and isIdleExpired; 0
     * means not predeleted.
     */
    private long aliveTimeout = 0;

    /**
     * lastAccessTime and hitCount start at 0 until an access is recorded.
     */
    public Element(Object key, Object value) {
        this.key = key;
        this.value = value;
        this.lastUpdateTime = System.currentTimeMillis();
        this.hitCount = 0;
    }

    /**
     * Sets every field from the arguments instead of the current clock.
     */
    Element(Object key, Object value, long lastUpdateTime, long lastAccessTime, long hitCount, long aliveTimeout) {
        this.key = key;
        this.value = value;
        this.lastUpdateTime = lastUpdateTime;
        this.lastAccessTime = lastAccessTime;
        this.hitCount = hitCount;
        this.aliveTimeout = aliveTimeout;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    public void setAliveTimeout(long aliveTimeout) {
        this.aliveTimeout = aliveTimeout;
    }

    /**
     * Takes the larger hit count and the later access time from e, but only if e is not
     * live-expired, idle-expired or past its alive timeout. E.g. if this has 2 hits and e has 5,
     * this ends with 5; if e had 1, this keeps 2. A null e changes nothing.
     */
    public void link(Element e, int liveTimeout, int idleTimeout) {
        if (null != e) {
            if (e.isLiveExpired(liveTimeout)) {
                return;
            }

            if (e.isIdleExpired(idleTimeout)) {
                return;
            }

            if (e.isAliveTimeout()) {
                return;
            }

            if (e.hitCount > hitCount) {
                hitCount = e.hitCount;
            }

            if (e.lastAccessTime > lastAccessTime) {
                lastAccessTime = e.lastAccessTime;
            }
        }
    }

    public final Object key() {
        return this.key;
    }

    public final Object value() {
        return this.value;
    }

    /**
     * Entries match by key alone; an entry with a null key equals nothing, not even itself.
     */
    public final boolean equals(Object object) {
        if ((object == null) || (!(object instanceof Element))) {
            return false;
        }

        Element element = (Element) object;

        if ((this.key == null) || (element.key() == null)) {
            return false;
        }

        return this.key.equals(element.key());
    }

    /**
     * Matches equals by using only the key; a null key throws NullPointerException.
     */
    public final int hashCode() {
        return this.key.hashCode();
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public final long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public final long getHitCount() {
        return this.hitCount;
    }

    public final void resetAccessStatistics() {
        this.lastAccessTime = 0;
        this.hitCount = 0;
    }

    public final void updateAccessStatistics() {
        this.lastAccessTime = System.currentTimeMillis();
        this.hitCount += 1;
    }

    public final void updateAccessTime() {
        this.lastAccessTime = System.currentTimeMillis();
    }

    public final void updateUpdateStatistics() {
        this.lastUpdateTime = System.currentTimeMillis();
        this.lastAccessTime = System.currentTimeMillis();
    }

    /**
     * Starts the timeout only when none is set, so repeated calls do not restart the clock; being
     * synchronized with resume, the check and the set are not interleaved.
     */
    public synchronized void predelete(long aliveTimeout) {
        if (0 == this.aliveTimeout) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.aliveTimeout = aliveTimeout;
        }
    }

    /**
     * Clears the timeout and stamps lastUpdateTime now, which also restarts the live-expiry clock.
     */
    public synchronized void resume() {
        this.lastUpdateTime = System.currentTimeMillis();
        this.aliveTimeout = 0;
    }

    public long getAliveTimeout() {
        return aliveTimeout;
    }

    /**
     * timeToLive is in seconds: 60 with lastUpdateTime T expires once now passes T + 60000.
     */
    public boolean isLiveExpired(int timeToLive) {
        if (0 == timeToLive) {
            return false;
        }

        long now = System.currentTimeMillis();
        long expirationTime = getLiveExpirationTime(ONE_SECOND * timeToLive);

        return now > expirationTime;
    }

    /**
     * aliveTimeout is used as milliseconds with no scaling, counted from the lastUpdateTime that
     * predelete stamped.
     */
    public boolean isAliveTimeout() {
        if (0 == aliveTimeout) {
            return false;
        }

        long now = System.currentTimeMillis();
        long expirationTime = getLiveExpirationTime(aliveTimeout);

        return now > expirationTime;
    }

    public long getLiveExpirationTime(long timeToLive) {
        // 0 gives Long.MAX_VALUE, which now never exceeds, so there is no expiry.
        if (0 == timeToLive) {
            return Long.MAX_VALUE;
        }

        return lastUpdateTime + timeToLive;
    }

    /**
     * Works like isLiveExpired but counts from lastAccessTime, so each access update pushes expiry
     * back.
     */
    public boolean isIdleExpired(int timeToLive) {
        if (0 == timeToLive) {
            return false;
        }

        long now = System.currentTimeMillis();
        long expirationTime = getIdleExpirationTime(ONE_SECOND * timeToLive);

        return now > expirationTime;
    }

    public long getIdleExpirationTime(long timeToLive) {
        if (0 == timeToLive) {
            return Long.MAX_VALUE;
        }

        return lastAccessTime + timeToLive;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        // A new formatter is made per call because SimpleDateFormat is not thread-safe to share;
        // the value follows on its own line after the CRLF.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        sb.append("[ key = ").append(this.key).append(", hitCount=").append(this.hitCount).append(", LastUpdateTime = ").append(sdf.format(new Date(getLastUpdateTime()))).append(", LastAccessTime = ").append(sdf.format(new Date(getLastAccessTime()))).append(", aliveTimeout = ").append(getAliveTimeout()).append(" ]").append("\r\n").append(this.value);

        return sb.toString();
    }
}
