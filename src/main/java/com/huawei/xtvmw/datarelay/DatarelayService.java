package com.huawei.xtvmw.datarelay;

/**
 * The remote interface of the data relay, exported over rmi, http invoker and tcp.
 */
public interface DatarelayService {

    Result handle(Event event);
}
