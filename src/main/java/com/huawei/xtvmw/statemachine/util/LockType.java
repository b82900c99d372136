package com.huawei.xtvmw.statemachine.util;

/**
 * Type of a lock : state lock, attribute lock and conversation lock
 */
public enum LockType {

	STATE(0), ATTRIBUTE(1), CONVERSATION(2);

    /**
     * int num
     */
	private static final int NUM = 2;

    /**
     * int value
     */
	private final int value;

	/**
	 * Constructor for an enum.
	 * 
	 * @param value
	 *            value
	 */
	private LockType(int value) {
		this.value = value;
	}

	/**
	 * return the value of a LockType
	 * 
	 * @return vlue
	 */
	public int value() {
		return this.value;
	}

    /**
     * method of values of
     * @param value value
     * @return lock type
     */
	public static LockType valueOf(int value) {

		LockType lockType = STATE;

		// 0, 1 and NUM (2) map to STATE, ATTRIBUTE and CONVERSATION; any other value falls back to
		// STATE.
		switch (value) {
		case 0:

			lockType = STATE;

			break;
		case 1:

			lockType = ATTRIBUTE;

			break;
		case NUM:

			lockType = CONVERSATION;

			break;
		default:

			lockType = STATE;

			break;

		}
		return lockType;
	}
}
