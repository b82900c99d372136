/*
 * Extends the default template record with a set id and replaces its identity with the template
 * name.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

/**
 * EPG template.
 */
@ClassIndex
public class EpgTemplate extends EpgDefaultTemplate {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String setId;

    /**
     * A template is identified by its name alone.
     */
    @IdIndex
    @Override
    public String getEntityId() {
        // The inherited getId still returns the seven-field join, so getId and getEntityId differ
        // for this subclass. Templates that share a name share one entity id.
        return getTemplateName();
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }
}
