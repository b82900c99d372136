/*
 * Adds value-added-service data to the inherited Content fields: paired lang1/lang2 names for
 * nation, provider, style and theme, a service provider ID, supply language, price and URL. Every
 * field is a String marked @PropertyIndex and is written only through a plain setter that stores
 * the value unchanged, so null and empty strings are kept as given.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * Value-added service.
 */
@ClassIndex
public class VAS extends Content {
    private static final long serialVersionUID = 1L;

    /**
     * Each lang1 field has a lang2 partner; the two are set separately, and setting one leaves the
     * other untouched.
     */
    @PropertyIndex
    private String nationNamelang1;

    @PropertyIndex
    private String nationNamelang2;

    @PropertyIndex
    private String providerlang1;

    @PropertyIndex
    private String providerlang2;

    @PropertyIndex
    private String spID;

    @PropertyIndex
    private String styleNamelang1;

    @PropertyIndex
    private String styleNamelang2;

    @PropertyIndex
    private String supplyLang;

    @PropertyIndex
    private String themeNamelang1;

    @PropertyIndex
    private String themeNamelang2;

    /**
     * The price is kept as text; nothing here parses it or checks that it is numeric.
     */
    @PropertyIndex
    private String vasPrice;

    /**
     * Stored as given, with no URL syntax check.
     */
    @PropertyIndex
    private String vasUrl;

    public void setNationNamelang1(String nationNamelang1) {
        this.nationNamelang1 = nationNamelang1;
    }

    public void setNationNamelang2(String nationNamelang2) {
        this.nationNamelang2 = nationNamelang2;
    }

    public void setProviderlang1(String providerlang1) {
        this.providerlang1 = providerlang1;
    }

    public void setProviderlang2(String providerlang2) {
        this.providerlang2 = providerlang2;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public void setStyleNamelang1(String styleNamelang1) {
        this.styleNamelang1 = styleNamelang1;
    }

    public void setStyleNamelang2(String styleNamelang2) {
        this.styleNamelang2 = styleNamelang2;
    }

    public void setSupplyLang(String supplyLang) {
        this.supplyLang = supplyLang;
    }

    public void setThemeNamelang1(String themeNamelang1) {
        this.themeNamelang1 = themeNamelang1;
    }

    public void setThemeNamelang2(String themeNamelang2) {
        this.themeNamelang2 = themeNamelang2;
    }

    public void setVasPrice(String vasPrice) {
        this.vasPrice = vasPrice;
    }

    public void setVasUrl(String vasUrl) {
        this.vasUrl = vasUrl;
    }
}
