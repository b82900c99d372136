/*
 * Builds a list of prototype beans from the Spring bean factory, picked by the signed names listed
 * in a '%'-separated pattern. After the factory, componentType and pattern are injected,
 * afterPropertiesSet checks both properties and builds a SignedList from the pattern's names.
 * Every prototype bean that matches componentType and is Signable is then tested against that
 * list, and the matching ones are added. The result is published through the volatile patternList,
 * which get, size and add all delegate to. Once that field is set, setPattern rebuilds the list at
 * once.
 */
package com.huawei.xtvmw.commons.pipeline;

import com.huawei.xtvmw.commons.collections.Signable;
import com.huawei.xtvmw.commons.collections.SignedList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.util.Assert;

/**
 * 
 * <p>
 * Title: PatternizedList
 * </p>
 * <p>
 * Description: 容器的每一个项由pattern配置决定<br>
 * <ul>
 * <li>
 * >>>bean需实现{@link com.huawei.xtvmw.commons.collections.Signable}接口，
 * >>>以{@link com.huawei.xtvmw.commons.collections.Signable#getSignedName()}作为签名；
 * >>>各个签名之间使用{@link com.huawei.xtvmw.commons.pipeline.PatternizedList#PATTERN_SPLITER}分隔，
 * >>>分隔符两侧的空白将被忽略，如："a%b%c"是有效pattern；
 * </li>
 * <li>
 * >>>定义PatternizedList，必须设置'componentType'及'pattern'属性；
 * >>>初始化之后调用setPattern(String)将重新加载；
 * </li>
 * <li>
 * >>>只有scope为“prototype”的bean会被加载，签名不可重复；
 * >>>存在该类型的bean时，pattern中的每一个签名都必须有对应的bean。
 * </li>
 * </ul>
 * </p>
 * 
 * 
 */

public class PatternizedList<E> extends AbstractList<E> implements InitializingBean,  BeanFactoryAware { 

    private static final String PATTERN_SPLITER = "%";

    /**
     * Splits on the separator together with any whitespace around it, so "a % b%c" yields a, b and
     * c.
     */
    private static final Pattern SPLIT_PATTERN = Pattern.compile("\\s*"
            + PATTERN_SPLITER + "\\s*");

    /**
     * Stays null until the first build, and setPattern uses that null as its "not yet initialized"
     * test. Being volatile, a list swapped in by a rebuild is seen by other threads reading it.
     */
    private volatile SignedList<E> patternList;

    private String pattern;

    private Class<E> componentType;

    private ListableBeanFactory beanFactory;




    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {

        // Both properties must be set before the first build, or Assert throws
        // IllegalArgumentException.
        Assert
                .notNull(componentType, "property 'componentType' must be set.");
        Assert.notNull(pattern, "property 'pattern' must be set.");

        initializePatternList();
    }

    /**
     * {@inheritDoc}
     */
    public E get(int index) {
        // Before afterPropertiesSet has run, patternList is null, so get, size and add throw
        // NullPointerException.
        return patternList.get(index);
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return patternList.size();
    }

    /**
     * {@inheritDoc}
     */
    public boolean add(E entry) {
        // Entries added here go into the current list only; a later rebuild through setPattern
        // replaces that list.
        return patternList.add(entry);
    }

    private final void initializePatternList() {

        // Returns every bean of the type, singletons included; the loop below filters them.
        String[] names = beanFactory.getBeanNamesForType(componentType);

        String pattern = StringUtils.trimToEmpty(this.pattern);
        // A leading separator would make split return an empty first name ("%a%b" gives "", a, b),
        // so one is stripped first. Trailing empties are dropped by split itself.
        pattern = StringUtils.removeStart(pattern, PATTERN_SPLITER);
        String[] filters = SPLIT_PATTERN.split(pattern);

        SignedList<E> newList = new SignedList<E>(filters);

        // If no bean of the type exists at all, the match check below is skipped and the new list
        // gets no beans.
        if (!ArrayUtils.isEmpty(names)) {

            Set<String> seenSigns = new HashSet<String>();
            List<String> validSigns = new ArrayList<String>();

            for (String name : names) {

                if (beanFactory.isPrototype(name)
                        && beanFactory.isTypeMatch(name, componentType)
                        && beanFactory.isTypeMatch(name, Signable.class)) {

                    E bean = (E) beanFactory.getBean(name);

                    String signed = ((Signable) bean).getSignedName();

                    // Duplicates are checked across all qualifying beans, not only those named in
                    // the pattern. A second bean with the same signed name aborts the build before
                    // patternList is replaced.
                    Assert.isTrue(!seenSigns.contains(signed),
                            "duplicate sign '" + signed + "'");

                    seenSigns.add(signed);

                    // Matching beans are added in the order the factory returned their names.
                    if (newList.isSigned(signed)) {
                        newList.add(bean);
                        validSigns.add(signed);
                    }
                }
            }

            // Every name in the pattern must be matched by a qualifying bean. For pattern "a%b%c"
            // with prototype beans signed a and c, the set left over is {b}, and the build fails.
            // A singleton bean signed b would also leave b unmatched, which the message covers.
            Set<String> diffSet = com.huawei.xtvmw.commons.collections.ArrayUtils.asSet(filters);
            diffSet.removeAll(validSigns);
            Assert.isTrue(diffSet.isEmpty(), "pattern " + diffSet
                    + " not configured, or bean 'prototype' scope missed.");
        }

        // Assigned only after every check has passed, so a failed rebuild leaves the previous list
        // in use.
        patternList = newList;
    }

    /**
     * <p>
     * Return the value of {@link #componentType}.
     * </p>
     * 
     * @return {@link #componentType}{@link Class} ,the value of
     *         {@link #componentType}
     */
    public Class<E> getComponentType() {
        return componentType;
    }

    /**
     * <p>
     * Set the component type to be filtered.
     * </p>
     * 
     * @param componentType
     *            {@link #componentType}{@link Class}
     */
    public void setComponentType(Class<E> componentType) {
        this.componentType = componentType;
    }


    /**
     * 设置pattern，已初始化时重新加载
     * 
     * @param pattern the pattern to set
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
        if (null != patternList) {
            initializePatternList();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Needs a ListableBeanFactory; any other factory makes this cast throw ClassCastException.
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

}
