/*
 * Holds one pending hot keyword change as an Entity keyed by the keyword text itself, together
 * with its operation type, search count and last search time. It carries no index annotations.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Hot keyword change waiting to be written (add, update or delete).
 */
public class AsynKeywordItem implements Entity {
    private static final long serialVersionUID = 1L;

    private String keywords;

    private String lastSearchTime;

    private KeywordProcessTypeEnum operationType;

    private int searchCounts;

    /**
     * Returns null until setKeywords is called.
     */
    @Override
    public String getEntityId() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLastSearchTime(String lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

    public void setOperationType(KeywordProcessTypeEnum operationType) {
        this.operationType = operationType;
    }

    public void setSearchCounts(int searchCounts) {
        this.searchCounts = searchCounts;
    }
}
