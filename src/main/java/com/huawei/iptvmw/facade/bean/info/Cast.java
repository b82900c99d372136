/*
 * Holds one cast member as an Entity keyed by the string castId. It carries names in two
 * languages, display and sort names, a search code, personal details and a map of posters. castId
 * can be read through both getCastId and getEntityId, which return the same field. Every other
 * value is only written through its setter, and posterMap is the only field without an index
 * annotation.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

import java.util.Map;

/**
 * Cast member (actor, director, ...).
 */
@ClassIndex
public class Cast implements Entity {
    private static final long serialVersionUID = 1L;

    @IdIndex
    private String castId;

    /**
     * The birthday is text, and no date format is checked.
     */
    @PropertyIndex
    private String birthday;

    @PropertyIndex
    private String bloodGroup;

    /**
     * castNamelang1 and castNamelang2 hold the name in two language variants, separate from the
     * first, middle and last name fields.
     */
    @PropertyIndex
    private String castNamelang1;

    @PropertyIndex
    private String castNamelang2;

    @PropertyIndex
    private String displayNamelang1;

    @PropertyIndex
    private String displayNamelang2;

    @PropertyIndex
    private String education;

    @PropertyIndex
    private String favorite;

    @PropertyIndex
    private String firstName;

    /**
     * height and weight are strings, so they carry whatever units or format the caller supplies.
     */
    @PropertyIndex
    private String height;

    @PropertyIndex
    private String hometown;

    @PropertyIndex
    private String lastName;

    /**
     * marriage and sex are ints with no range check; if unset, they read as 0.
     */
    @PropertyIndex
    private int marriage;

    @PropertyIndex
    private String middleName;

    /**
     * Maps a key to an array of strings. The map given to setPosterMap is stored as it is, not
     * copied, so later changes by its owner are visible here.
     */
    private Map<String, String[]> posterMap;

    /**
     * CastVODRelation also has this field, along with castId and both name variants.
     */
    @PropertyIndex
    private String searchCode;

    @PropertyIndex
    private int sex;

    @PropertyIndex
    private String sortName;

    @PropertyIndex
    private String webpage;

    @PropertyIndex
    private String weight;

    /**
     * Returns castId unchanged, or null when it is not set; the result matches getCastId.
     */
    @Override
    public String getEntityId() {
        return castId;
    }

    public String getCastId() {
        return castId;
    }

    public void setCastId(String castId) {
        this.castId = castId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setCastNamelang1(String castNamelang1) {
        this.castNamelang1 = castNamelang1;
    }

    public void setCastNamelang2(String castNamelang2) {
        this.castNamelang2 = castNamelang2;
    }

    public void setDisplayNamelang1(String displayNamelang1) {
        this.displayNamelang1 = displayNamelang1;
    }

    public void setDisplayNamelang2(String displayNamelang2) {
        this.displayNamelang2 = displayNamelang2;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPosterMap(Map<String, String[]> posterMap) {
        this.posterMap = posterMap;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
