/*
 * Plain holder for one link from a type to a target type: role names on each side, the target type
 * name and generic, and flags for cascade, mandatory, multiplicity on each end and dynamic.
 * TypeDefinition collects these into lists and merges inherited ones by name, so name is the field
 * that identity rests on. There is no validation; every setter stores its argument as given.
 */
package com.huawei.xtvmw.type.entity;

import com.huawei.xtvmw.commons.util.StringUtil;

public class AssociationDefinition {
	private String name;
	private String sourceRoleName;
	private String targetRoleName;
	private String targetTypeName;
	private String targetTypeGeneric;
	private boolean cascade = false;
	private boolean mandatory;
	private boolean targetMany = false;
	private boolean sourceMany;
	private boolean dynamic;
	
	/**
	 * All four flags set here start false, and cascade and targetMany start false from their
	 * initializers, so a new instance is optional, single-valued on both ends, non-cascading and
	 * non-dynamic until setters change it.
	 */
	public AssociationDefinition(){
		this.mandatory = false;
		this.dynamic = false;
		this.sourceMany = false;
	}

	public boolean isCascade() {
		return cascade;
	}

	public final boolean isMandatory() {
		return this.mandatory;
	}

	/**
	 * TypeDefinition compares this name with equals when merging parent associations, so a null
	 * name there throws NullPointerException.
	 */
	public final String getName() {
		return name;
	}

	public final String getSourceRoleName() {
		return sourceRoleName;
	}

	public final boolean isTargetMany() {
		return targetMany;
	}

	public final String getTargetRoleName() {
		return targetRoleName;
	}

	public String getTargetTypeName() {
		return targetTypeName;
	}

	public void setCascade(boolean cascade) {
		this.cascade = cascade;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSourceRoleName(String sourceRoleName) {
		this.sourceRoleName = sourceRoleName;
	}

	public void setTargetMany(boolean targetMany) {
		this.targetMany = targetMany;
	}

	public void setTargetRoleName(String targetRoleName) {
		this.targetRoleName = targetRoleName;
	}

	public void setTargetTypeName(String targetTypeName) {
		this.targetTypeName = targetTypeName;
	}

	/**
	 * TypeDefinition filters on this flag when only dynamic associations are wanted.
	 */
	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public String getTargetTypeGeneric() {
		return targetTypeGeneric;
	}

	public boolean isSourceMany() {
		return sourceMany;
	}

	public void setSourceMany(boolean sourceMany) {
		this.sourceMany = sourceMany;
	}

	public void setTargetTypeGeneric(String targetTypeGeneric) {
		this.targetTypeGeneric = targetTypeGeneric;
	}
	
	@Override
	public String toString(){
		return StringUtil.toString(this);
	}
}
