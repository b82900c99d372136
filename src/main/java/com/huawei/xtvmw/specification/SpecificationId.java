/*
 * Identifies a specification by a long value, held through the shared entity id base class.
 */
package com.huawei.xtvmw.specification;

import com.huawei.xtvmw.commons.domain.EntityId;

public class SpecificationId extends EntityId {
	private static final long serialVersionUID = -5799484426425532160L;
	public SpecificationId() {		
	}
	public SpecificationId(long aSpecificationId) {
		// Boxes the primitive id into a Long before handing it to the base constructor.
		super(Long.valueOf(aSpecificationId));
	}
}
