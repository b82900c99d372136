/*
 * Callback that TypeDefinition.accept calls per association, then per property.
 */
package com.huawei.xtvmw.type.entity;

public interface TypeDefinitionVisitor {

	public void visitAssociationDefinition(AssociationDefinition association);
	public void visitPropertyDefintion(PropertyDefinition propertyDefintion);

}
