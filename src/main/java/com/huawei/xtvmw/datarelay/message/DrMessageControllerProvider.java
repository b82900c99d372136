/*
 * Maps a handler's returned code to the controller that picks what runs next.
 */
package com.huawei.xtvmw.datarelay.message;

public interface DrMessageControllerProvider {
	DrMessageController getDrMessageController(int interceptCode );
}
