package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;

import java.util.Map;

/**
 * System parameters: the whole parameter table as one entity.
 */
@ClassIndex
public class SystemParam implements Entity {
    private static final long serialVersionUID = 1L;

    /**
     * The id of the one SystemParam entity, which holds the whole system parameter table.
     */
    public static final String SYSTEMPARAM_ID = "systemparam";

    /** Parameter names (lower case) read by refresh. */
    public static final String IS_ARRANGE_CHANNEL = "isarrangechannel";

    public static final String SPECIFICATION_TYPE = "specificationtype";

    private String isArrangeChannel = "0";

    private int specificationType;

    @IdIndex
    @Override
    public String getEntityId() {
        return SYSTEMPARAM_ID;
    }

    /**
     * Takes the parameters from a map of lower-case parameter name to value; a missing value
     * gives the default.
     */
    public void refresh(Map<String, String> params) {
        String arrange = params.get(IS_ARRANGE_CHANNEL);
        isArrangeChannel = null == arrange ? "0" : arrange.trim();
        specificationType = EPGParam.toInt(params.get(SPECIFICATION_TYPE), 0);
    }

    public String getId() {
        return SYSTEMPARAM_ID;
    }

    public String getIsArrangeChannel() {
        return isArrangeChannel;
    }

    public int getSpecificationType() {
        return specificationType;
    }
}
