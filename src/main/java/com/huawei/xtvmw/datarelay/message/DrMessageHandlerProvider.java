/*
 * Supplies the handlers that accept a message type, in processing order.
 */
package com.huawei.xtvmw.datarelay.message;

import java.util.List;

public interface DrMessageHandlerProvider {
	List<DrMessageHandler> getDatarelayMessageHandler(String messageType);
}
