/*
 * Gives a value for a resource path; AttemperConfigLoader creates implementations by reflection.
 */
package com.huawei.xtvmw.repository.loader;

public interface AttemperProvider {

    String getAttemper(String resource);
}
