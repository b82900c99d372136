/*
 * Spring post-processor that, after each bean's initialization, hands the one configured
 * repository to every bean implementing RepositoryAware; other beans pass through unchanged.
 */
package com.huawei.xtvmw.repository.assembler;

import com.huawei.xtvmw.repository.aware.RepositoryAware;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import org.springframework.beans.factory.config.BeanPostProcessor;

public class RepositoryAssembler implements BeanPostProcessor {
    private RepositoryInf repositoryInf;
    
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof RepositoryAware) {
            RepositoryAware repoAware = (RepositoryAware) bean;
            // Passes null if setRepositoryInf was not called before this bean was processed.
            repoAware.setRepository(repositoryInf);
        }
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        return bean;
    }

    public void setRepositoryInf(RepositoryInf repositoryInf) {
        this.repositoryInf = repositoryInf;
    }

}
