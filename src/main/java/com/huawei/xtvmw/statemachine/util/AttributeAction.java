package com.huawei.xtvmw.statemachine.util;

/**
 * One change of a context attribute, handed to the Tracer: the attribute name and whether it was
 * added, modified or deleted.
 */
public class AttributeAction {

	private String attribute = null;

	private AttributeActionType actionType = null;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public AttributeActionType getActionType() {
		return actionType;
	}

	public void setActionType(AttributeActionType actionType) {
		this.actionType = actionType;
	}
}
