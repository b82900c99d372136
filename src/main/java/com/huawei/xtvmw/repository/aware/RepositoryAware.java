/*
 * Callback through which a post-processor injects the shared repository.
 */
package com.huawei.xtvmw.repository.aware;

import com.huawei.xtvmw.repository.inf.RepositoryInf;

public interface RepositoryAware {
    
    public void setRepository(RepositoryInf repository);

}
