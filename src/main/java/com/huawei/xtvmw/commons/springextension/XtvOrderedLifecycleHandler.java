/*
 * Listens for context start and stop events and drives every XtvLifecycle bean found in the
 * context. On a start event the beans are sorted ascending by Spring order, and each one not yet
 * running is started. On a stop event they are sorted descending, and each running one is stopped.
 * Other events are ignored. With orders 1, 5 and 10, the start sequence is 1, 5, 10 and the stop
 * sequence is 10, 5, 1.
 */
package com.huawei.xtvmw.commons.springextension;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;
import org.springframework.core.OrderComparator;

/**
 * 触发按顺序从小到大执行启动的接口,触发按顺序从大到小执行停止的接口的监听器.
 */
public class XtvOrderedLifecycleHandler implements ApplicationListener {

    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(XtvOrderedLifecycleHandler.class);

    /**
     * 按照顺序从小到大的顺序调用XtvLifecycle的start方法,按照顺序从大到小的顺序调用XtvLifecycle的stop方法.
     * 
     * {@inheritDoc}
     */
    public void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof ContextStartedEvent) {
            ContextStartedEvent startEvent = (ContextStartedEvent) event;
            
            // 根据实现类数目创建对应大小的列表
            List beanlist = getLifecyclebean(startEvent.getApplicationContext(),
                    new OrderComparator());
            // 获取可用的实现XtvLifecycle的bean
            for (Object object : beanlist) {
                // 验证是否实现了自定义的"生命周期管理"
                if (object instanceof XtvLifecycle) {
                    // Beans that are already running are skipped, so a repeated start event does
                    // not start them twice.
                    if (!((XtvLifecycle) object).isRunning()) {
                        if (logger.isDebugEnable()) {
                            logger.debug(new StringBuffer().append("bean '")
                                    .append(object.getClass())
                                    .append("' started.").toString());
                        }
                        // 执行start方法
                        ((XtvLifecycle) object).start();
                    }
                }
            }
        } else if (event instanceof ContextStoppedEvent) {
            ContextStoppedEvent stopEvent = (ContextStoppedEvent) event;
            
            // 根据实现类数目创建对应大小的列表
            List beanList = getLifecyclebean(stopEvent.getApplicationContext(),
                    new DescOrderComparator());
            // 获取可用的实现XtvLifecycle的bean
            for (Object object : beanList) {
                if (object instanceof XtvLifecycle) {
                    // Beans that report they are not running are skipped, mirroring the start
                    // branch.
                    if (((XtvLifecycle) object).isRunning()) {
                        logger.debug(new StringBuffer().append("bean '")
                                .append(object.getClass())
                                .append("' stopped.").toString());
                        // 执行stop方法
                        ((XtvLifecycle) object).stop();
                    }
                }
            }
        }
    }

    /**
     * 根据比较器所规定的顺序,查询出所有实现了XtvLifecycle的bean的列表. 
     * @param context ApplicationContext
     * @param comparator 比较器
     * @return 实现了XtvLifecycle的bean的列表
     */
    @SuppressWarnings("rawtypes")
    private List getLifecyclebean(ApplicationContext context, Comparator comparator) {
        // 获取所有实现LifeCycle的bean
        Map beanMap = context.getBeansOfType(XtvLifecycle.class, false, false);
        // 根据可用的lifecycle实现类数目创建对应大小的列表
        List beanlist = new LinkedList(beanMap.values());
        // 根据业务需要,确定是从大到小还是从小到大的顺序调用lifecycle
        Collections.sort(beanlist, comparator);
        // The lookup with (false, false) leaves out non-singleton beans and does not eagerly
        // initialize beans to find their types, so prototype lifecycle beans are never started or
        // stopped. OrderComparator sorts beans that do not implement Ordered last, so they start
        // last and stop first.
        return beanlist;
    }
    
    /**
     * 倒序比较器,利用取负数实现.
     */
    private static class DescOrderComparator extends OrderComparator {
        /**
         * Multiplying by -1 flips each OrderComparator result, turning ascending order into
         * descending.
         */
        private static final int DESC_INDEX = -1;
        /**
         * @param o1 对象1
         * @param o2 对象2
         * @return 比较结果
         */
        public int compare(Object o1, Object o2) {
            // For example, comparing orders 1 and 5 gives a negative value in the superclass;
            // negated it is positive, so 5 sorts before 1.
            return DESC_INDEX * super.compare(o1, o2);
        }
    }
    
}
