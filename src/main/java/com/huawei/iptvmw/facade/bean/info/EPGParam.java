package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

import java.util.Map;

/**
 * EPG parameters: the whole parameter table as one entity.
 */
@ClassIndex
public class EPGParam implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The id of the one EPGParam entity, which holds the whole EPG parameter table.
     */
    public static final String EPGPARAM_ID = "epgparam";

    /** Parameter names (lower case) read by refresh. */
    public static final String PLAYBILL_LEN = "playbilllen";

    public static final String ONLINE_DAYS = "onlinedays";

    public static final String ABATE_FILM_DAYS = "abatefilmdays";

    public static final String SITCOM_BOOKMARK_LIMIT = "sitcombookmarklimit";

    public static final String ADJUST_BY_LOG = "adjustbylog";

    public static final String TPS_PLATFORM = "tpsplatform";

    private static final int DEFAULT_PLAYBILL_LEN = 7;

    private static final int DEFAULT_FILM_DAYS = 7;

    private static final int DEFAULT_SITCOM_BOOKMARK_LIMIT = 10;

    /**
     * Days of playbills ahead; static because the converters read it from a new instance.
     */
    private static volatile int playBillLen = DEFAULT_PLAYBILL_LEN;

    private int onlineDays = DEFAULT_FILM_DAYS;

    private int abateFilmDays = DEFAULT_FILM_DAYS;

    private int sitcomBookMarkLimit = DEFAULT_SITCOM_BOOKMARK_LIMIT;

    private boolean adjustByLog;

    private boolean tpsPlatform;

    @IdIndex
    @Override
    public String getEntityId() {
        return EPGPARAM_ID;
    }

    /**
     * Takes the parameters from a map of lower-case parameter name to value; a missing or
     * malformed value gives the default.
     */
    public void refresh(Map<String, String> params) {
        playBillLen = toInt(params.get(PLAYBILL_LEN), DEFAULT_PLAYBILL_LEN);
        onlineDays = toInt(params.get(ONLINE_DAYS), DEFAULT_FILM_DAYS);
        abateFilmDays = toInt(params.get(ABATE_FILM_DAYS), DEFAULT_FILM_DAYS);
        sitcomBookMarkLimit = toInt(params.get(SITCOM_BOOKMARK_LIMIT), DEFAULT_SITCOM_BOOKMARK_LIMIT);
        adjustByLog = toBoolean(params.get(ADJUST_BY_LOG));
        tpsPlatform = toBoolean(params.get(TPS_PLATFORM));
    }

    public String getEpgParamId() {
        return EPGPARAM_ID;
    }

    public int getPlayBillLen() {
        return playBillLen;
    }

    public int getOnlineDays() {
        return onlineDays;
    }

    public int getAbateFilmDays() {
        return abateFilmDays;
    }

    public int getSitcomBookMarkLimit() {
        return sitcomBookMarkLimit;
    }

    public boolean isAdjustByLog() {
        return adjustByLog;
    }

    public boolean isTPSPlatform() {
        return tpsPlatform;
    }

    static int toInt(String value, int defaultValue) {
        try {
            return null == value ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static boolean toBoolean(String value) {
        return null != value && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }
}
