package com.huawei.xtvmw.repository.query;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.filter.DmcCompassQueryFilter;
import com.huawei.xtvmw.commons.filter.ExtendedOpeartion;
import com.huawei.xtvmw.commons.filter.RangeTime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A time filter as the EPG pages build one for RepositoryInf.search: per index of the EPG cache index
 * (startTime, endTime) the [low, high] pairs of yyyyMMddHHmmss times (a high of 0 leaves it open), and with
 * several pairs one check per pair of the indexed value ([time, TVOD status]). By default: on air at a time.
 */
class OnAir implements DmcCompassQueryFilter<Entity>, RangeTime
{
    private static final long serialVersionUID = 1L;

    private final Class<Entity> rootClass;

    private final Map<String, long[]> times = new LinkedHashMap<String, long[]>();

    private ExtendedOpeartion[] checks = new ExtendedOpeartion[0];

    @SuppressWarnings("unchecked")
    OnAir(Class<?> rootClass)
    {
        this.rootClass = (Class<Entity>) rootClass;
    }

    /** Started by the time and not yet ended. */
    OnAir(Class<?> rootClass, long time)
    {
        this(rootClass);
        between("startTime", 0L, time).between("endTime", time, 0L);
    }

    OnAir between(String index, long... bounds)
    {
        times.put(index, bounds);
        return this;
    }

    OnAir checking(ExtendedOpeartion... checks)
    {
        this.checks = checks;
        return this;
    }

    public Class<Entity> getRootClass()
    {
        return rootClass;
    }

    public boolean accept(Entity entity)
    {
        return true;
    }

    public String[] getTimeFields()
    {
        return times.keySet().toArray(new String[times.size()]);
    }

    public long[] getTime(String timeField)
    {
        return times.get(timeField);
    }

    public ExtendedOpeartion[] getExtendOperationMethod()
    {
        return checks;
    }

    public boolean acceptKey(Object obj)
    {
        return true;
    }
}
