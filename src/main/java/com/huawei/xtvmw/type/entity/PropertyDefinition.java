/*
 * Describes one property of a type: its name, value type and generic, default value, constraint,
 * converter, analyzer, alias and flags for enumeration, mandatory, multi-valued, modifiable,
 * dynamic, searchable and sortable. TypeDefinition keeps these in a list, looks them up by name
 * and merges inherited ones by name, so name acts as the key. Setters store values as given with
 * no checks.
 */
package com.huawei.xtvmw.type.entity;

import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.constraint.Constraint;

public class PropertyDefinition {
	/**
	 * Used as a key by equals in TypeDefinition's merge and lookup, so a null name makes those
	 * calls throw.
	 */
	private String name;
	private String type;
	private String defaultValue;
	private String generic;
	/**
	 * Read through isEnum, not a getter named after the field.
	 */
	private boolean enumeration = false;
	private boolean mandatory = false;
	/**
	 * if support multi-values
	 */
	private boolean multiValued = false;

	/**
	 * Unlike the other flags, canModify and sortable start true, so a new property is modifiable
	 * and sortable unless turned off.
	 */
	private boolean canModify = true;
	/**
	 * TypeDefinition keeps only properties with this flag set when asked for dynamic properties.
	 */
	private boolean dynamic = false;
	/**
	 * Accessed only through getContraint and setContraint, spelled as the field is.
	 */
	private Constraint contraint;
	private boolean searchable = false;
	private boolean sortable = true;
	private String converter;
	private String analyzer;
	private String alias;
	

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public final boolean isMandatory() {
		return mandatory;
	}

	public final void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public final boolean isMultiValued() {
		return multiValued;
	}

	public final void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public final Constraint getContraint() {
		return contraint;
	}

	public final void setContraint(Constraint contraint) {
		this.contraint = contraint;
	}

	public boolean isCanModify() {
		return canModify;
	}

	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getGeneric() {
		return generic;
	}

	public void setGeneric(String generic) {
		this.generic = generic;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public boolean isEnum() {
		return enumeration;
	}

	public void setEnumeration(boolean enumeration) {
		this.enumeration = enumeration;
	}
	
	@Override
	public String toString(){
		return StringUtil.toString(this);
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public String getConverter() {
		return converter;
	}

	public void setConverter(String converter) {
		this.converter = converter;
	}

	public String getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(String analyzer) {
		this.analyzer = analyzer;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	
}
