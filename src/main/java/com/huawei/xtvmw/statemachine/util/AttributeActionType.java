package com.huawei.xtvmw.statemachine.util;

/**
 * attribuite action type
 */
public enum AttributeActionType {
	ADD(0), MODIFY(1), DELETE(2);
	/**
	 * NUM equals the value of DELETE and is used by valueOf.
	 */
	private static final int NUM = 2;
	/**
	 * int value
	 */
	private final int value;

	/**
	 * Constructor for an emum.
	 * 
	 * @param value
	 *            value
	 */
	private AttributeActionType(int value) {
		this.value = value;
	}

	/**
	 * return the value of a AttributeActionType
	 * 
	 * @return value of a AttributeActionType
	 */
	public int value() {
		return this.value;
	}

    /**
     * method of valueof
     * @param value value
     * @return attribute action type
     */
	public static AttributeActionType valueOf(int value) {
		AttributeActionType attributeActionType = MODIFY;
		// 0 maps to ADD and 2 to DELETE; 1 and any unknown number fall back to MODIFY.
		if (value == 0) {
			attributeActionType = ADD;
		} else if (value == NUM) {
			attributeActionType = DELETE;
		} else {
			attributeActionType = MODIFY;
		}
		return attributeActionType;
	}
}
