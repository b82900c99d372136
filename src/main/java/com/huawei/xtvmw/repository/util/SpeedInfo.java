/*
 * Records one speed measurement together with the time the object was created, for use in speed
 * monitoring lists. Equality and the hash code depend only on that timestamp, so two samples with
 * different speeds taken in the same millisecond are equal and one would replace the other in a
 * set.
 */
package com.huawei.xtvmw.repository.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeedInfo implements Serializable
{
    private static final long serialVersionUID = 2007828012267947102L;

    private Date date;

    private long speed;

    private SimpleDateFormat dateFormat;

    public SpeedInfo(long speed)
    {
        // The timestamp is taken at construction, so it marks when the sample was created rather
        // than when the speed was measured.
        this.date = new Date();
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        this.speed = speed;
    }

    @Override
    public boolean equals(Object objt)
    {
        if (this == objt)
            return true;
        if (objt == null)
            return false;
        if (getClass() != objt.getClass())
            return false;
        final SpeedInfo other = (SpeedInfo) objt;
        if (date == null)
        {
            if (other.date != null)
                return false;
        }
        else if (!date.equals(other.date))
            return false;
        return true;
    }

    public Date getDate()
    {
        // Returns a copy so that callers cannot change the stored timestamp.
        return new Date(date.getTime());
    }

    public long getSpeed()
    {
        return speed;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Only the speed is printed, e.g. "250"; the timestamp is left out.
        return "" + this.speed;
    }

}
