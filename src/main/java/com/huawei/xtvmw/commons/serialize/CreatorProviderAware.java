/*
 * Callback through which CreatorFactory hands itself to beans, such as the list and map
 * processors, that need creator lookups.
 */
package com.huawei.xtvmw.commons.serialize;

public interface CreatorProviderAware
{
    void setCreatorProvider(CreatorProvider creatorProvider);
}
