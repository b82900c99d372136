/*
 * Holds one cast member's link to a VOD as an Entity keyed by castId. It carries the cast names in
 * two languages, the role type, a search code and a sequence. It has no index annotations, and
 * values are only written through setters.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;

/**
 * Cast member of a VOD with the role played.
 */
public class CastVODRelation implements Entity {
    private static final long serialVersionUID = 1L;

    private String castId;

    private String castNamelang1;

    private String castNamelang2;

    private String roleType;

    private String searchCode;

    private String sequence;

    /**
     * Only castId is used, so two relations of the same cast member with different roles, such as
     * actor and director, share one entity id.
     */
    @Override
    public String getEntityId() {
        return castId;
    }

    public void setCastId(String castId) {
        this.castId = castId;
    }

    public void setCastNamelang1(String castNamelang1) {
        this.castNamelang1 = castNamelang1;
    }

    public void setCastNamelang2(String castNamelang2) {
        this.castNamelang2 = castNamelang2;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
