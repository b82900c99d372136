/*
 * Snapshot filter whose intercept decision comes from a sorted list of InterceptFilter objects.
 * The list is built from an XML resource named by the intercept-filters-config init parameter, or
 * filled later through the static registration method. doInit first lets the parent set up the
 * page cache, then parses the file with a Digester whose element paths use each filter's id or
 * class. Each direct child of the interceptfilters root then instantiates, configures, registers
 * and pushes one filter and lets that filter add its own rules. A read/write lock lets many
 * requests walk the list while registrations take exclusive access.
 */
package com.huawei.xtvmw.repository.ws;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SortedTreeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSet;
import org.apache.commons.digester.RulesBase;
import org.apache.commons.digester.Substitutor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigableSnapshotFilter extends SnapshotFilter {
    
    /**
     * Matches a path exactly one segment below the root, e.g. interceptfilters/cache1 but not
     * interceptfilters/cache1/param; it is used with String.matches, which must match the whole
     * path.
     */
    private static final String PATTERN = ConfigableInterceptFilter.ROOT_PREFIX + "/[^/]+";
    
    /**
     * Key under which the single filter-building rule is registered, and from which lookup serves
     * every one-segment path.
     */
    private static final String PATTERN_STR = ConfigableInterceptFilter.ROOT_PREFIX + "/*";
    
    
    /**
     * Guards filterList: intercept holds the read lock while iterating and registerFilter holds
     * the write lock while adding.
     */
    protected ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();
    
    protected Lock rlock = LOCK.readLock();
    
    protected Lock wlock = LOCK.writeLock();
    
    /**
     * Set by each constructor call, so the most recently constructed instance receives static
     * registrations; it stays null until one exists.
     */
    private static ConfigableSnapshotFilter globalInstance = null;
    
    private XtvLogger logger = XtvLoggerFactory.getLogger(ConfigableSnapshotFilter.class);
    
    
    
    /**
     * Ordered filters come first, ascending by getOrder (orders 5 and 3 sort as 3 then 5); filters
     * not implementing Ordered follow and compare equal to each other; null sorts last.
     * loadInterceptFilters sets the order before registering, so the comparator sees the
     * configured value.
     */
    protected final SortedTreeList<InterceptFilter> filterList = new SortedTreeList<InterceptFilter>(
            new Comparator<InterceptFilter>() {

                @Override
                public int compare(InterceptFilter o1, InterceptFilter o2) {
                    int o1Level = getLevel(o1);
                    int o2Level = getLevel(o2);
                    
                    int levelCmp = o1Level - o2Level;
                    // Level 1 is excluded because non-Ordered filters cannot be cast to Ordered;
                    // two nulls reach getOrder with null and tie at Integer.MAX_VALUE.
                    if (levelCmp == 0 && o1Level != 1) {
                        // Integer.compare rather than subtraction keeps extreme order values such
                        // as Integer.MIN_VALUE and Integer.MAX_VALUE from overflowing the result.
                        return Integer.compare(getOrder((Ordered)o1), getOrder((Ordered)o2));
                    }
                    else {
                        return levelCmp;
                    }
                }
                
                private int getLevel(InterceptFilter o) {
                    if ( null == o) {
                        return 2;
                    }
                    return o instanceof Ordered ? 0 : 1;
                }
                
                private int getOrder(Ordered o) {
                    return null == o ? Integer.MAX_VALUE : o.getOrder();
                }
            });
    
    public ConfigableSnapshotFilter() {
        synchronized (ConfigableSnapshotFilter.class) {
            globalInstance = this;
        }
    }
    
    
    /**
     * Synchronized on the class like the constructor's block, so it sees the latest instance; a
     * filter registered before any instance exists is dropped without notice.
     */
    public static synchronized void registerInteceptFilter(InterceptFilter filter) {
        if (null != globalInstance) {
            globalInstance.registerFilter(filter);
        }
    }
    
    /**
     * Package-private; also called by the configuration rule while the file is being parsed.
     */
    void registerFilter(InterceptFilter filter) {
        wlock.lock();
        try {
            filterList.add(filter);
        }
        finally {
            wlock.unlock();
        }
    }
    
    
    /**
     * Asks filters in sorted order and returns the first non-null key; any Throwable from a filter
     * is logged and yields null, so the request passes down the chain without snapshotting.
     */
    @Override
    protected String intercept(HttpServletRequest request) {
        rlock.lock();
        try {
            Iterator iterator = filterList.iterator();
            while (iterator.hasNext()) {
                InterceptFilter filter = (InterceptFilter)iterator.next();
                String key = filter.intercept(request);
                if (null != key) {
                    return key;
                }
            }
            return null;
        } catch (Throwable e) {
            logger.error("intercept request exception.", e);
            return null;
        }
        finally {
            rlock.unlock();
        }
    }
    
    
    /**
     * super.doInit must run first so the cache exists; a missing resource makes
     * getResourceAsStream return null, which loadInterceptFilters treats as no configuration. The
     * stream is closed even when parsing throws.
     */
    @Override
    protected void doInit(FilterConfig filterConfig) throws Exception {
        super.doInit(filterConfig);
        String configFile = filterConfig.getInitParameter("intercept-filters-config");
        InputStream stream = filterConfig.getServletContext().getResourceAsStream(configFile);
        try {
            loadInterceptFilters(stream);
        }
        finally {
            if (null != stream) {
                stream.close();
            }
        }
    }
    
    private void loadInterceptFilters(InputStream stream) throws IOException, SAXException {
        if (null != stream) {
            // Digester subclass whose startElement repeats the library's bookkeeping (saving body
            // text, extending match, pushing the matched rules so endElement can pop them) but
            // names filter elements by id, falling back to class, instead of by tag.
            Digester parser = new Digester() {
                
                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
                    // Save the body text accumulated for our surrounding element
                    bodyTexts.push(bodyText);
                    bodyText = new StringBuffer();
                    
                    
                    // Without namespace awareness localName can be empty, so the qualified name is
                    // used instead.
                    if (localName == null || localName.length() < 1) {
                        localName = qName;
                    }
                    StringBuffer sb = new StringBuffer(match);
                    if (match.length() > 0)
                        sb.append('/');
                    // Example: <interceptfilters><filter id="a" class="X"> yields match
                    // interceptfilters/a, and with no id interceptfilters/X; if both are absent,
                    // append writes "null". Nested elements of different filters therefore get
                    // distinct paths.
                    if ("filter".equals(localName)) {
                        String filterId = attributes.getValue("id");
                        if (null != filterId) {
                            sb.append(filterId);
                        }
                        else {
                            String filterClass = attributes.getValue("class");
                            sb.append(filterClass);
                        }
                    } else {
                        sb.append(localName);
                    }
                    
                    match = sb.toString();

                    // Fire "begin" events for all relevant rules
                    List rules = getRules().match(namespaceURI, match);
                    // Pushed even when no rules match, so that endElement's matching pop stays
                    // balanced.
                    matches.push(rules);
                    if ((rules != null) && (rules.size() > 0)) {
                        // Attribute substitution happens once, before any begin call sees the
                        // attributes.
                        Substitutor substitutor = this.getSubstitutor();
                        if (null != substitutor) {
                            attributes = substitutor.substitute(attributes);
                        }
                        for (int i = 0; i < rules.size(); i++) {
                            try {
                                Rule rule = (Rule) rules.get(i);
                                rule.begin(namespaceURI, localName, attributes);
                            } catch (Exception e) {
                                // Wrapping means a failure in any rule, such as a bad order value,
                                // aborts parsing as a SAXException.
                                throw createSAXException(e);
                            }
                        }
                    }
                }
            };
            
            // Any path exactly one segment under the root, whether a filter element or another
            // tag, gets the filter-building rule; deeper paths use the normal RulesBase lookup,
            // including rules that filters add later.
            parser.setRules(new RulesBase() {
                @Override
                protected List lookup(String namespace, String pattern) {
                    if (pattern.matches(PATTERN)) {
                        return (List)cache.get(PATTERN_STR);
                    } else {
                        return super.lookup(namespace, pattern);
                    }
                }
            });
            // begin builds one filter per top-level element; end pops whatever begin pushed.
            parser.addRule(PATTERN_STR, new Rule() {

                @Override
                public void begin(String namespace, String name, Attributes attributes)
                        throws Exception {
                    String filterId  = attributes.getValue("id");
                    String className = attributes.getValue("class");
                    String orderStr  = attributes.getValue("order");
                    // The class is loaded through the Digester's class loader and needs an
                    // accessible no-argument constructor.
                    Class clazz = digester.getClassLoader().loadClass( className );
                    Object instance = clazz.newInstance();
                    
                    if (logger.isDebugEnable()) {
                        logger.debug("load InterceptFilter :" + className);
                    }
                    // Non-configable classes are still pushed so end's pop stays balanced, but
                    // they are never registered or asked to intercept.
                    if (!(instance instanceof ConfigableInterceptFilter)){
                        if (logger.isWarnEnable()) {
                            logger.warn("InterceptFilter [" + className + "] is not configable.");
                        }
                        digester.push(instance);
                        return;
                    }
                    
                    if (null != filterId && instance instanceof Identifiable) {
                        ((Identifiable)instance).setId(filterId);
                    }
                    
                    // A non-numeric order makes parseInt throw, which fails parsing and therefore
                    // filter initialisation.
                    if (null != orderStr && instance instanceof AppointableOrdered) {
                        int order = Integer.parseInt(orderStr);
                        ((AppointableOrdered)instance).setOrder(order);
                    }
                    // Registered only after id and order are set, so the comparator places it by
                    // its configured order.
                    registerFilter((InterceptFilter)instance);

                    // The instance stays on top of the stack while its nested elements parse, and
                    // its own rules are added only now, so they apply to the elements that follow.
                    digester.push( instance);
                    digester.addRuleSet((RuleSet)instance);
                }
                
                @Override
                public void end() throws Exception {
                    digester.pop();
                }
                
            });
            
            parser.parse(stream);
        }
        else {
            if (logger.isDebugEnable()) {
                logger.debug("intercept-filters-config dost not exists.");
            }
        }
    }
    
    
}
