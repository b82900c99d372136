package com.huawei.xtvmw.datarelay;

import java.io.Serializable;

/**
 * Answer of DatarelayService.handle. Code 0 means success.
 */
public interface Result extends Serializable {

    int getCode();

    Object getPayload();
}
