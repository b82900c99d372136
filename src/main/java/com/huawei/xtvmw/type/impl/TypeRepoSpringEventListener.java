/*
 * Refreshes the type definition repository when resource events arrive: the constructor registers
 * the resource load, reload and remove event types, and doHandleEvent calls the repository's
 * refresh for each event it handles. setTypeRepository must be called before any event is handled.
 */
package com.huawei.xtvmw.type.impl;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvApplicationEvent;
import com.huawei.xtvmw.commons.springextension.XtvApplicationListener;

public class TypeRepoSpringEventListener extends XtvApplicationListener {

    private XtvLogger log = XtvLoggerFactory
            .getLogger(TypeRepoSpringEventListener.class);

    /** spring typeDefinitionRepository. */
    private TypeDefinitionRepositoryImpl typeRepository;

    public TypeRepoSpringEventListener() {
        getAcceptType().add("AFTER_LOAD_RESOURCE");
        getAcceptType().add("AFTER_RELOAD_RESOURCE");
        getAcceptType().add("AFTER_REMOVE_RESOURCE");
    }

    /** {@inheritDoc} */
    protected void doHandleEvent(XtvApplicationEvent xtvEvent) {
        if (this.log.isDebugEnable()) {
            if (this.log.isDebugEnable()) {
                this.log.debug(new StringBuffer(32)
                        .append(xtvEvent.getEventType())
                        .append(" Event notified. typeRepository refresh.")
                        .toString());
            }
        }
        // refresh rescans TypeDefinition beans only when their count differs from the cached name
        // map's size, so a reload that keeps the count changes nothing. Alias paths in
        // propertyMethods are not rebuilt here.
        typeRepository.refresh();
    }

    /**
     * @param typeRepository
     *            the typeRepository to set.
     */
    public void setTypeRepository(TypeDefinitionRepositoryImpl typeRepository) {
        this.typeRepository = typeRepository;
    }

}
