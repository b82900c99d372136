/*
 * Declares a one-step initialization that receives a name.
 */
package com.huawei.xtvmw.commons.db;

public interface Initializable {
    void initialize(String name);

}
