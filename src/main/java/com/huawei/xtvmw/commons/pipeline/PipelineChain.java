package com.huawei.xtvmw.commons.pipeline;

import org.springframework.beans.factory.FactoryBean;

/**
 * 
 * <p>
 * Title: PipelineChain
 * </p>
 * <p>
 * Description: <br>
 * 实现pipeline方式的proxy调用<br>
 * <br>
 * 将调用请求按指定顺序传递给下一个节点，比如安全服务： <br>
 * 请求=》【保持】=》【保密】=》【保持】=》【。。。】=》服务目标
 * </p>
 * <br/>
 * <br/>
 * 
 * <pre>
 * &lt;bean id=&quot;SNMPProxy&quot; class=&quot;com.huawei.xtvmw.commons.pipeline.PipelineChain&quot;&gt;
 * 	&lt;property name=&quot;serviceInterface&quot; value=&quot;com.huawei.xtvmw.commons.epl.TestService&quot; /&gt;
 * 	&lt;property name=&quot;valveList&quot;&gt;
 * 		&lt;list&gt;
 * 			&lt;ref bean=&quot;ValveA&quot; /&gt;
 * 			&lt;ref bean=&quot;ValveB&quot; /&gt;
 * 			&lt;bean parent=&quot;ValveC&quot; /&gt;
 * 		&lt;/list&gt;
 * 	&lt;/property&gt;
 * &lt;/bean&gt;
 * </pre>
 * 
 * <b>相关配置</b>
 * <div style="padding-left:20px">{@link PipelineDefault}</div>
 * 
 * 
 */
public class PipelineChain extends PipelineDefault implements FactoryBean {

    /**
     * 设定<code>PipelineDefault.serviceInterface</code>为<code>null</code>
     * 
     */
    protected PipelineChain() {
        super(null);
    }

    /**
     * {@inheritDoc}
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() throws Exception {
        return getInstance();
    }

    /**
     * {@inheritDoc}
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        return serviceInterface;
    }

    /**
     * {@inheritDoc}
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        return true;
    }

}
