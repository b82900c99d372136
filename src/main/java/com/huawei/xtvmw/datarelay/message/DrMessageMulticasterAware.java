package com.huawei.xtvmw.datarelay.message;

public interface DrMessageMulticasterAware{
	/**
	 * The value received is the shared DefaultDrMessageMulticaster, which routes each message by
	 * its mode.
	 */
	void setDrMessageMulticaster(DrMessageMulticaster datarelayMessageMulticaster);
}
