/*
 * Delivers a message to handlers and reports the mode numbers served.
 */
package com.huawei.xtvmw.datarelay.message;

public interface DrMessageMulticaster{
	
	void fireDatarelayMessage(DrMessage message);
	
	int[] getSupportedModes();
	
}
