/*
 * Provider that always returns null, so no attemper value is set.
 */
package com.huawei.xtvmw.repository.loader;

public class GenegicAttemperProvider implements AttemperProvider {

    public String getAttemper(String resource) {
        return null;
    }

}
