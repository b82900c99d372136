/*
 * Lets a bean receive the handler provider; DrMessageDispatcher injects itself here.
 */
package com.huawei.xtvmw.datarelay.message;

public interface DrMessageHandlerProviderAware {
	void setDrMessageHandlerProvider(DrMessageHandlerProvider provider);
}
