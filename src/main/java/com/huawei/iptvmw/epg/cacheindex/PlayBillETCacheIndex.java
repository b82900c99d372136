/*
 * End-time index whose key list, for Playbill items, gets the TVOD status appended after the end
 * time; other Content keeps the single end-time key.
 */
package com.huawei.iptvmw.epg.cacheindex;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.Playbill;

import java.util.List;

public class PlayBillETCacheIndex extends EndTimeContentCacheIndex {
    /**
     * 序列化Id
     */
    private static final long serialVersionUID = 1L;

    @Override
    public List<Comparable> getIndexProperty(Content obj) {
        List<Comparable> indexValues = super.getIndexProperty(obj);
        // The inherited comparator reads only element 0, so the appended status does not change
        // ordering there.
        if (obj instanceof Playbill) {
            indexValues.add(((Playbill)obj).getTvodStatus());
        }
        
        return indexValues;
    }

}
