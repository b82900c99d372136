/*
 * Lets a bean receive the controller provider used when processing its messages.
 */
package com.huawei.xtvmw.datarelay.message;

public interface DrMessageControllerProviderAware {
	void setDrMessageControllerProvider(DrMessageControllerProvider provider);
}
