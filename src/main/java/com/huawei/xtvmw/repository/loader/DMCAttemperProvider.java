/*
 * Turns the shared per-resource counter into text, so repeated lookups of one path give "0", "0",
 * "1".
 */
package com.huawei.xtvmw.repository.loader;

import com.huawei.xtvmw.repository.attemper.AttemperResult;

public class DMCAttemperProvider implements AttemperProvider {
    private AttemperResult rsl = AttemperResult.getInstance();

    public String getAttemper(String resource) {
        return String.valueOf(rsl.getAttemperResult(resource));
    }

}
