/*
 * Intercept filter that also contributes Digester parsing rules; ROOT_PREFIX names the config
 * root.
 */
package com.huawei.xtvmw.repository.ws;

import org.apache.commons.digester.RuleSet;

public interface ConfigableInterceptFilter extends InterceptFilter, RuleSet {

    String ROOT_PREFIX = "interceptfilters";
}
