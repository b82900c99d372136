package com.huawei.xtvmw.statemachine.util;

/**
 * The event of a lock, lock and unlock
 */
public enum LockEvent {

	LOCK(0), UNLOCK(1);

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
	private LockEvent(int value) {
		this.value = value;
	}

	/**
	 * return the value of a LockEvent
	 * 
	 * @return value of a lock event
	 */
	public int value() {
		return this.value;
	}

    /**
     * valueof
     * @param value value
     * @return lock event
     */
	public static LockEvent valueOf(int value) {
		LockEvent lockEvent = LOCK;
		// Only 1 maps to UNLOCK; 0 and any unknown value map to LOCK.
		if (value == 1) {
			lockEvent = UNLOCK;
		} else {
			lockEvent = LOCK;
		}
		return lockEvent;
	}
}
