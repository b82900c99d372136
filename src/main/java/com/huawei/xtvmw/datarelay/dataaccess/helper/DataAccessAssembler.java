/*
 * Spring post-processor that injects one shared set of data-access operators into other beans
 * before their initialization, choosing operators by which Aware callback interfaces each bean
 * implements. The operators are set on the assembler through its setters; afterPropertiesSet then
 * requires six of them (event, server group, client group, registration, subscription, task),
 * while batch clear, distribute rate, drc message and default distribution may stay unset. Every
 * bean passes through all instanceof checks, so one bean can receive several operators. A bean
 * asking for a DistributionOperator gets a logging, do-nothing operator when no default was
 * configured.
 */
package com.huawei.xtvmw.datarelay.dataaccess.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.repository.DrcMessageObjectOperator;
import com.huawei.xtvmw.dataaccess.repository.DrcMessageOperatorAware;
import com.huawei.xtvmw.datarelay.dataaccess.BatchClearOperator;
import com.huawei.xtvmw.datarelay.dataaccess.DistributeRateOperator;
import com.huawei.xtvmw.datarelay.dataaccess.DistributionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.EventOperator;
import com.huawei.xtvmw.datarelay.dataaccess.GroupOperator;
import com.huawei.xtvmw.datarelay.dataaccess.RegistrationOperator;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.TaskOperator;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;

import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

/**
 * 注入DataAccess接口
 * @see EventOperatorAware
 * @see ServerGroupOperatorAware
 * @see ClientGroupOperatorAware
 * @see RegistrationOperatorAware
 * @see SubscriptionOperatorAware
 * @see TaskOperatorAware
 * @see TaskOperatorAware
 * @see DistributionOperatorAware
 * 
 */
public class DataAccessAssembler implements BeanPostProcessor,
        InitializingBean, Ordered {

    /**
     * Static so the anonymous fallback operator below can log through it.
     */
    private static XtvLogger                    logger                     = XtvLoggerFactory
                                                                                   .getLogger(DataAccessAssembler.class);

    /**
     * Fallback used when no default distribution operator is set: each operate method only logs a
     * warning when warn is enabled and returns 0, and getTopicType returns null, so callers
     * holding this operator must cope with a null topic set.
     */
    private static final DistributionOperator   NULL_DISTRIBUTION_OPERATOR = new DistributionOperator() {

                                                                               public Set<String> getTopicType() {
                                                                                   return null;
                                                                               }

                                                                               public int operateDistribution(
                                                                                       String topic, Object payload) {
                                                                                   // The message is assembled only when warn logging is
                                                                                   // on, so disabled logging costs just this check.
                                                                                   if (logger.isWarnEnable()) {
                                                                                       logger
                                                                                               .warn(new StringBuffer()
                                                                                                       .append(
                                                                                                               "need operate distribution [topic:")
                                                                                                       .append(topic)
                                                                                                       .append(
                                                                                                               ", payload: ")
                                                                                                       .append(
                                                                                                               payload)
                                                                                                       .append(
                                                                                                               "], but none operator found.")
                                                                                                       .toString());
                                                                                   }
                                                                                   return 0;
                                                                               }

                                                                               public int operateDone(Object payload) {
                                                                                   if (logger.isWarnEnable()) {
                                                                                       logger
                                                                                               .warn(new StringBuffer()
                                                                                                       .append(
                                                                                                               "need delete distribution [payload: ")
                                                                                                       .append(
                                                                                                               payload)
                                                                                                       .append(
                                                                                                               "], but none operator found.")
                                                                                                       .toString());
                                                                                   }
                                                                                   return 0;
                                                                               }

                                                                               public int operateDrcMessage(
                                                                                       DrcMessagePayload drcMessagePayload) {
                                                                                   // The payload's topic is read only inside this
                                                                                   // branch, so a null payload is tolerated with warn
                                                                                   // off but must be non-null with warn on.
                                                                                   if (logger.isWarnEnable()) {
                                                                                       logger
                                                                                               .warn(new StringBuffer()
                                                                                                       .append(
                                                                                                               "need operate distribution [topic:")
                                                                                                       .append(
                                                                                                               drcMessagePayload.getTopic())
                                                                                                       .append(
                                                                                                               "], but none operator found.")
                                                                                                       .toString());
                                                                                   }
                                                                                   return 0;
                                                                               }

                                                                           };

    /**
     * The six operators from here through taskOperator are required by afterPropertiesSet; each is
     * handed by reference to every bean implementing the matching Aware interface, so all such
     * beans share one instance.
     */
    private EventOperator                       eventOperator              = null;

    private GroupOperator                       serverGroupOperator        = null;

    private GroupOperator                       clientGroupOperator        = null;

    private RegistrationOperator                registrationOperator       = null;

    private SubscriptionOperator                subscriptionOperator       = null;

    private TaskOperator                        taskOperator               = null;

    /**
     * Optional; if still null when the first DistributionOperatorAware bean is processed,
     * awareAssembler replaces it with NULL_DISTRIBUTION_OPERATOR and keeps that value.
     */
    private DistributionOperator    defaultDistributionOperator;

    /**
     * Optional and never asserted, so BatchClearOpeartorAware beans receive null when it is not
     * set.
     */
    private BatchClearOperator              batchClearOperator;

    /**
     * Optional and never asserted, so DistributeRateAware beans receive null when it is not set.
     */
    private DistributeRateOperator          distributeRateOperator;

    private DrcMessageObjectOperator        drcMessageObjectOperator;

    public DrcMessageObjectOperator getDrcMessageObjectOperator() {
        return drcMessageObjectOperator;
    }

    /**
     * Optional; afterPropertiesSet does not check it, so DrcMessageOperatorAware beans may receive
     * null.
     */
    public void setDrcMessageObjectOperator(DrcMessageObjectOperator drcMessageObjectOperator) {
        this.drcMessageObjectOperator = drcMessageObjectOperator;
    }

    /**
     * Integer.MAX_VALUE is the lowest precedence under Spring's Ordered contract, so by default
     * this processor runs after post-processors with smaller order values.
     */
    private int                                 order                      = Integer.MAX_VALUE;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.beans.factory.config.BeanPostProcessor#postProcessAfterInitialization
     * (java.lang.Object, java.lang.String)
     */
    public Object postProcessAfterInitialization(Object bean, String beanName)
            throws BeansException {
        // Returns the bean unchanged; all injection already happened before initialization.
        return bean;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.beans.factory.config.BeanPostProcessor#postProcessBeforeInitialization
     * (java.lang.Object, java.lang.String)
     */
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        // Injecting here, before the bean's own init callbacks such as afterPropertiesSet, lets
        // those callbacks already use the operators.
        awareAssembler(bean, beanName);
        return bean;
    }

    /**
     * 属性装配者接口
     * 
     * @param bean
     * @param beanName
     */
    private void awareAssembler(Object bean, String beanName) {
        // These are independent ifs, not else-if, so a bean implementing several Aware interfaces
        // gets every matching operator, in this fixed order: event, batch clear, server group,
        // client group, registration, subscription, task, distribution, distribute rate, drc
        // message.
        if (bean instanceof EventOperatorAware) {
            ((EventOperatorAware) bean).setEventOperator(eventOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '")
                        .append(beanName).append("'was awared EventOperator.")
                        .toString());
            }
        }
        // Hands over batchClearOperator even when null, since no check guards it.
        if(bean instanceof BatchClearOpeartorAware){
            ((BatchClearOpeartorAware) bean).setBatchClearOpeartor(batchClearOperator);
            if(logger.isDebugEnable()){
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append("'was awared batchClearOperator.")
                    .toString());
            }
        }
        // Server and client group operators share the GroupOperator type and are told apart only
        // by which Aware interface the bean implements; a bean implementing both gets two separate
        // operators.
        if (bean instanceof ServerGroupOperatorAware) {
            ((ServerGroupOperatorAware) bean)
                    .setServerGroupOperator(serverGroupOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '")
                        .append(beanName)
                        .append("'was awared ServerGroupOperator.").toString());
            }
        }
        if (bean instanceof ClientGroupOperatorAware) {
            ((ClientGroupOperatorAware) bean)
                    .setCleintGroupOperator(clientGroupOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '")
                        .append(beanName)
                        .append("'was awared ClientGroupOperator.").toString());
            }
        }
        if (bean instanceof RegistrationOperatorAware) {
            ((RegistrationOperatorAware) bean)
                    .setRegistrationOperator(registrationOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append("'was awared RegistrationOperator.")
                        .toString());
            }
        }
        if (bean instanceof SubscriptionOperatorAware) {
            ((SubscriptionOperatorAware) bean)
                    .setSubscriptionOperator(subscriptionOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '")
                        .append(beanName).append(
                                "' was awared SubscriptionOperator.")
                        .toString());
            }
        }

        if (bean instanceof TaskOperatorAware) {
            ((TaskOperatorAware) bean).setTaskOperator(taskOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append("'was awared TaskOperator.")
                        .toString());
            }
        }
        
        // Example: with setDefaultDistributionOperator never called, the first matching bean
        // stores NULL_DISTRIBUTION_OPERATOR in the field, that bean and every later one get it,
        // and getDefaultDistributionOperator returns it from then on.
        if (bean instanceof DistributionOperatorAware) {
            // Writing the choice back to the field means the null test succeeds at most until the
            // first matching bean, and a later setter call would change what subsequent beans
            // receive.
            defaultDistributionOperator = null == defaultDistributionOperator
                    ? NULL_DISTRIBUTION_OPERATOR
                    : defaultDistributionOperator;
            ((DistributionOperatorAware) bean)
                    .setDistributionOperator(defaultDistributionOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append("'was awared DistributionOperatorFactory.")
                        .toString());
            }
        }

        // distributeRateOperator is not asserted, so beans may receive null here.
        if (bean instanceof DistributeRateAware) {
            ((DistributeRateAware) bean)
                    .setDistributeRate(distributeRateOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append("'was awared DistributionOperatorFactory.")
                        .toString());
            }
        }

        // The Aware interface comes from a different repository package, but injection works the
        // same way, with null passed through if the operator was never set.
        if (bean instanceof DrcMessageOperatorAware) {
            ((DrcMessageOperatorAware) bean).setDrcMessageObjectOperator(drcMessageObjectOperator);
            if (logger.isDebugEnable()) {
                logger.debug(new StringBuffer().append("bean '").append(
                        beanName).append("'was awared drcMessageObjectOperator.")
                        .toString());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        // Spring initializes a post-processor before applying it to other beans, so once these
        // checks pass the six required operators are non-null at every injection; a missing one
        // aborts startup with IllegalArgumentException naming the property.
        Assert.notNull(eventOperator, "property 'eventOperator' must be set.");
        Assert.notNull(serverGroupOperator,
                "property 'serverGroupOperator' must be set.");
        Assert.notNull(clientGroupOperator,
                "property 'clientGroupOperator' must be set.");
        Assert.notNull(registrationOperator,
                "property 'registrationOperator' must be set.");
        Assert.notNull(subscriptionOperator,
                "property 'subscriptionOperator' must be set.");
        Assert.notNull(taskOperator, "property 'taskOperator' must be set.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.core.Ordered#getOrder()
     */
    public int getOrder() {
        // Read by Spring when sorting post-processors; returns Integer.MAX_VALUE unless setOrder
        // changed it.
        return this.order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        // Must be set before Spring sorts the post-processors to have any effect on ordering.
        this.order = order;
    }

    /**
     * @param clientGroupOperator the clientGroupOperator to set
     */
    public void setClientGroupOperator(GroupOperator clientGroupOperator) {
        this.clientGroupOperator = clientGroupOperator;
    }

    /**
     * @param eventOperator the eventOperator to set
     */
    public void setEventOperator(EventOperator eventOperator) {
        this.eventOperator = eventOperator;
    }

    /**
     * @param registrationOperator the registrationOperator to set
     */
    public void setRegistrationOperator(RegistrationOperator registrationOperator) {
        this.registrationOperator = registrationOperator;
    }

    /**
     * @param serverGroupOperator the serverGroupOperator to set
     */
    public void setServerGroupOperator(GroupOperator serverGroupOperator) {
        this.serverGroupOperator = serverGroupOperator;
    }

    /**
     * @param subscriptionOperator the subscriptionOperator to set
     */
    public void setSubscriptionOperator(
            SubscriptionOperator subscriptionOperator) {
        this.subscriptionOperator = subscriptionOperator;
    }

    /**
     * @param taskOperator the taskOperator to set
     */
    public void setTaskOperator(TaskOperator taskOperator) {
        this.taskOperator = taskOperator;
    }

    /**
     * @return the defaultDistributionOperator
     */
    public DistributionOperator getDefaultDistributionOperator() {
        // Returns null until set or until the first DistributionOperatorAware bean is processed;
        // after that it returns at least the fallback operator.
        return defaultDistributionOperator;
    }

    /**
     * @param defaultDistributionOperator the defaultDistributionOperator to set
     */
    public void setDefaultDistributionOperator(
            DistributionOperator defaultDistributionOperator) {
        // Passing null here leaves the fallback to be chosen again at the next
        // DistributionOperatorAware bean.
        this.defaultDistributionOperator = defaultDistributionOperator;
    }

    /**
     * @return the batchClearOperator
     */
    public BatchClearOperator getBatchClearOperator() {
        return batchClearOperator;
    }

    /**
     * @param batchClearOperator the batchClearOperator to set
     */
    public void setBatchClearOperator(BatchClearOperator batchClearOperator) {
        this.batchClearOperator = batchClearOperator;
    }

    /**
     * @return the distributeRateOperator
     */
    public DistributeRateOperator getDistributeRateOperator() {
        return distributeRateOperator;
    }

    /**
     * @param distributeRateOperator the distributeRateOperator to set
     */
    public void setDistributeRateOperator(
            DistributeRateOperator distributeRateOperator) {
        this.distributeRateOperator = distributeRateOperator;
    }

}
