/*
 * Counts how often a keyword was searched and when it was last searched, with the keyword text
 * itself serving as the entity id. It carries no index annotations. Changing keywords through
 * setKeywords therefore changes the entity's identity.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Searched keyword with its search count.
 */
public class Keyword implements Entity {
    private static final long serialVersionUID = 1L;

    private String keywords;

    private String lastSearchTime;

    /**
     * Defaults to 0 until set; this class only stores the count and never increments it.
     */
    private int searchCounts;

    @Override
    public String getEntityId() {
        return keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getLastSearchTime() {
        return lastSearchTime;
    }

    public void setLastSearchTime(String lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

    public int getSearchCounts() {
        return searchCounts;
    }

    public void setSearchCounts(int searchCounts) {
        this.searchCounts = searchCounts;
    }
}
