/*
 * Builds Compass core-mapping XML documents from type definitions and wraps each one as a Spring
 * Resource. convert passes the definitions to convertTypes. That method first calls scanIds to
 * record every type reachable from a composite id. It then gives each package one document, adds a
 * class element per distinct short class name, and fills it through addType with id, version,
 * property and component elements. Field types are translated through dmcToCompassTypeMap, and
 * getResource writes each document to a .cpm.xml file under cpmPath or to a byte array.
 * setBeanFactory and then afterPropertiesSet must run before convert, so that the repository and
 * resolver are available.
 */
package com.huawei.xtvmw.repository.compass;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.exception.CompassConvterException;
import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.entity.IdDefintion;
import com.huawei.xtvmw.type.entity.PropertyDefinition;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.entity.VersionDefinition;
import com.huawei.xtvmw.type.resolver.TypeResolver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * TypeDefinition to compass 的适配<br>
 */
@SuppressWarnings("PMD.ExcessiveImports")
public class CompassConfigConvertor implements InitializingBean, BeanFactoryAware {
    /**
     * The COMPASS_* values are the Java class names written into "class" attributes of property
     * and id elements.
     */
    private static final String COMPASS_BIG_DECIMAL = "java.math.BigDecimal";

    private static final String COMPASS_BIG_INTEGER = "java.math.BigInteger";

    private static final String COMPASS_BOOLEAN = "java.lang.Boolean";

    private static final String COMPASS_BYTE = "byte";

    private static final String COMPASS_BYTE_ARRAY = "byte[]";

    private static final String COMPASS_CHAR = "java.lang.Character";

    private static final String COMPASS_DATA = "java.util.Date";

    private static final String COMPASS_DOUBLE = "java.lang.Double";

    private static final String COMPASS_FLOAT = "java.lang.Float";

    private static final String COMPASS_INTEGER = "java.lang.Integer";

    private static final String COMPASS_LOCALE = "java.util.Locale";

    private static final String COMPASS_LONG = "java.lang.Long";

    private static final String COMPASS_OBJ_BYTE = "java.lang.Byte";

    private static final String COMPASS_OBJ_BYTE_ARRAY = "java.lang.Byte[]";

    private static final String COMPASS_STRING = "java.lang.String";

    private static final String COMPASS_TIMESTAMP = "java.sql.Timestamp";

    /**
     * Name of the system property that the constructor reads as the output directory for generated
     * mapping files.
     */
    private static final String CPM_CONVERT_PATH = "cpm.convert.path";

    /**
     * The DMC_* values are the type names used by definitions; they serve as keys of
     * dmcToCompassTypeMap and are compared case-sensitively, so "Byte" and "byte" are different
     * keys.
     */
    private static final String DMC_BIG_DECIMAL = "bigdecimal";

    private static final String DMC_BIG_INTEGER = "biginteger";

    private static final String DMC_BOOLEAN = "boolean";

    private static final String DMC_BYTE = "byte";

    private static final String DMC_BYTE_ARRAY = "byte[]";

    private static final String DMC_CHAR = "char";

    private static final String DMC_DATE = "date";

    private static final String DMC_DOUBLE = "double";

    private static final String DMC_FLOAT = "float";

    private static final String DMC_INT = "int";

    private static final String DMC_INTEGER = "integer";

    private static final String DMC_LOCALE = "locale";

    private static final String DMC_LONG = "long";

    private static final String DMC_OBJ_BYTE = "Byte";

    private static final String DMC_OBJ_BYTE_ARRAY = "Byte[]";

    private static final String DMC_SHORT = "short";

    private static final String DMC_STRING = "string";

    private static final String DMC_TIME = "time";

    /**
     * Set only by setBeanFactory; used to look up default collaborators and to list all
     * TypeDefinition beans.
     */
    private ListableBeanFactory beanFactory;

    /**
     * 生成的cpm配置文件根路径
     */
    @SuppressWarnings("PMD.AvoidFieldNameMatchingMethodName")
    private String cpmPath = null;

    /**
     * Filled once in the constructor. Membership decides whether an id becomes "id" or
     * "id-component" and whether a property gets a class attribute; "int", "integer" and "short"
     * all map to the Integer class name.
     */
    private final Map<String, String> dmcToCompassTypeMap = new HashMap<String, String>();

    private static final XtvLogger log = XtvLoggerFactory.getLogger(CompassConfigConvertor.class);

    /**
     * afterPropertiesSet sets this to true whenever cpmPath is non-null; getResource checks both
     * this flag and cpmPath.
     */
    private boolean supportFileResource = false;

    /**
     * Type定义管理器
     */
    private TypeDefinitionRepository typeRepository;

    /**
     * Injected or, if still null, fetched from the bean named "typeResolver" in
     * afterPropertiesSet.
     */
    @SuppressWarnings("PMD.LooseCoupling")
    private TypeResolver typeResolver;

    /**
     * Written as the index attribute of every id meta-data element and of meta-data on sortable
     * properties; the constructor argument replaces the default.
     */
    private String analyzeString = "not_analyzed";

    /**
     * cpmPath comes from the system property here, but setCpmPath can replace it. Whichever value
     * is present when afterPropertiesSet runs decides whether file output is enabled.
     */
    @SuppressWarnings("PMD.ConstructorOnlyInitializesOrCallOtherConstructors")
    public CompassConfigConvertor(String analyzeString) {
            dmcToCompassTypeMap.put(DMC_BYTE, COMPASS_BYTE);
            dmcToCompassTypeMap.put(DMC_BYTE_ARRAY, COMPASS_BYTE_ARRAY);
            dmcToCompassTypeMap.put(DMC_OBJ_BYTE, COMPASS_OBJ_BYTE);
            dmcToCompassTypeMap.put(DMC_OBJ_BYTE_ARRAY, COMPASS_OBJ_BYTE_ARRAY);
            dmcToCompassTypeMap.put(DMC_INTEGER, COMPASS_INTEGER);
            dmcToCompassTypeMap.put(DMC_INT, COMPASS_INTEGER);
            dmcToCompassTypeMap.put(DMC_BOOLEAN, COMPASS_BOOLEAN);
            dmcToCompassTypeMap.put(DMC_DATE, COMPASS_DATA);
            dmcToCompassTypeMap.put(DMC_TIME, COMPASS_TIMESTAMP);
            dmcToCompassTypeMap.put(DMC_DOUBLE, COMPASS_DOUBLE);
            dmcToCompassTypeMap.put(DMC_FLOAT, COMPASS_FLOAT);
            dmcToCompassTypeMap.put(DMC_STRING, COMPASS_STRING);
            dmcToCompassTypeMap.put(DMC_SHORT, COMPASS_INTEGER);
            dmcToCompassTypeMap.put(DMC_CHAR, COMPASS_CHAR);
            dmcToCompassTypeMap.put(DMC_LONG, COMPASS_LONG);
            dmcToCompassTypeMap.put(DMC_LOCALE, COMPASS_LOCALE);
            dmcToCompassTypeMap.put(DMC_BIG_DECIMAL, COMPASS_BIG_DECIMAL);
            dmcToCompassTypeMap.put(DMC_BIG_INTEGER, COMPASS_BIG_INTEGER);

        this.analyzeString = analyzeString;

        cpmPath = System.getProperty(CPM_CONVERT_PATH);
        if (log.isDebugEnable()) {
            log.debug("compass config file saved path: " + cpmPath);
        }
    }

    /**
     * @return Element 返回类元素
     */
    @SuppressWarnings({ "unchecked" })
    private Element addClass(Element packageElement, String packpath, String parentName, TypeDefinition typeDef) {
        // The element is keyed by the short class name, e.g. "com.a.Foo" gives name "Foo" and
        // alias "foo".
        String className = ClassUtils.getShortClassName(packpath);
        Element classElement = null;
        // When the package already holds an element with this name, nothing is added and null is
        // returned, so convertTypes skips the type; the first definition met in map iteration
        // order wins.
        if (!hasElement(packageElement, className)) {
            classElement = packageElement.addElement("class").addAttribute("name", className)
                    .addAttribute("alias", className.toLowerCase(Locale.getDefault()));
            // Root is true only when the class loads, is an Entity, and the definition declares an
            // id; a class that cannot be loaded aborts conversion with CompassConvterException.
            boolean isRoot = isRootClass(packpath, typeDef);
            if (isRoot) {
                classElement.addAttribute("root", "true");
            } else {
                classElement.addAttribute("root", "false");
            }
            classElement.addAttribute("poly", "true");
            // The parent is referenced by its lower-cased short name, matching the alias addClass
            // gives the parent's own element, e.g. "Base" becomes "base".
            if (!StringUtil.isNullEmpty(parentName)) {
                classElement.addAttribute("extends", parentName.toLowerCase(Locale.getDefault()));
            }
            String converter = typeDef.getConverter();
            // A definition without its own converter gets "dynamicproperty".
            if (StringUtil.isNullEmpty(converter)) {
                converter = "dynamicproperty";
            }
            classElement.addAttribute("converter", converter);
        }
        return classElement;
    }

    /**
     * Picks the mapping for a non-basic, non-enum property by checking its type as map,
     * collection, generic or other, in that order. Each result except a collection of basic
     * elements then gets field access.
     */
    private void addComponent(PropertyDefinition prpDef, Element ele) {
        Element componentEle = null;
        String componentType = prpDef.getType();
        String componentName = prpDef.getName();
        String genericType = prpDef.getGeneric();
        // A generic type known to the repository is replaced by the short class name of its
        // definition; an unknown one is kept as written.
        if (!StringUtil.isNullEmpty(genericType)) {
            TypeDefinition genericdef = typeRepository.forName(genericType);
            if (genericdef != null) {
                genericType = ClassUtils.getShortClassName(genericdef.getKlass());
            }
        }

        if (typeResolver.isMapType(componentType)) {
            componentEle = ele.addElement("property");
            componentEle.addAttribute("name", componentName);
            componentEle.addAttribute("managed-id-converter", "map");
        } else if (typeResolver.isCollectionType(componentType)) {
            // A collection of a non-basic element type references the element type's alias, while
            // a collection of basic elements becomes a plain property. That branch returns early
            // because addProperty already sets its own accessor.
            if (!StringUtil.isNullEmpty(genericType)) {
                if (!typeResolver.isBasicType(genericType)) {
                    componentEle = ele.addElement("component");
                    componentEle.addAttribute("name", componentName);
                    componentEle.addAttribute("ref-alias", genericType.toLowerCase(Locale.getDefault()));
                } else {
                    addProperty(componentName, genericType, ele, prpDef.getConverter());
                    return;
                }
            } else {
                // A collection with no declared element type is stored as a property with the
                // "obj" converter.
                componentEle = ele.addElement("property");
                componentEle.addAttribute("name", componentName);
                componentEle.addAttribute("managed-id-converter", "obj");
            }
        } else if (typeResolver.isGenericType(componentType)) {
            componentEle = ele.addElement("property");
            componentEle.addAttribute("name", componentName);
            componentEle.addAttribute("managed-id-converter", "obj");
        } else {
            // Any other type is mapped as a component that references the alias of that type's
            // definition.
            componentEle = ele.addElement("component");
            componentEle.addAttribute("name", componentName);
            componentEle.addAttribute("ref-alias", getCompassAlias(componentType));
        }

        componentEle.addAttribute("accessor", "field");
    }

    /**
     * Tolerates a null id and passes the id's alias, which becomes the meta-data text when set.
     */
    private void addIdProperty(IdDefintion propertyDef, Element ele) {
        if (propertyDef != null) {
            String name = propertyDef.getName();
            String dmcType = propertyDef.getType();
            String converter = propertyDef.getConverter();
            String alias = propertyDef.getAlias();
            createIdElement(ele, name, dmcType, converter, alias);
        }
    }

    /**
     * Used for properties of composite-id types; no alias is passed, so the meta-data text is the
     * property name.
     */
    private void addIdProperty(PropertyDefinition propertyDef, Element ele) {
        String name = propertyDef.getName();
        String dmcType = propertyDef.getType();
        String converter = propertyDef.getConverter();
        createIdElement(ele, name, dmcType, converter, null);
    }

    @SuppressWarnings("unchecked")
    private Element addModel(String fullClassName, Map<String, Document> documents, Map<String, Element> elements) {
        // Returns the root element for the package of the given class, creating one document per
        // package. Both maps are keyed by package name, so "com.a.Foo" and "com.a.Bar" append to
        // the same root.
        String packageName = ClassUtils.getPackageName(fullClassName);
        Element packageElement = elements.get(packageName);
        if (packageElement == null) {
            Document document = DocumentHelper.createDocument();
            document.addDocType("compass-core-mapping", "-//Compass/Compass Core Mapping DTD 2.2//EN",
                    "http://www.compass-project.org/dtd/compass-core-mapping-2.2.dtd");
            packageElement = document.addElement("compass-core-mapping").addAttribute("package", packageName);
            elements.put(packageName, packageElement);
            documents.put(packageName, document);
        }
        return packageElement;
    }

    private void addProperty(String name, PropertyDefinition prpDef, Element ele) {
        // Maps a searchable basic or enum property. The class attribute is written only for types
        // in dmcToCompassTypeMap, and a converter only when non-empty.
        Element proptyEle = ele.addElement("property");
        proptyEle.addAttribute("name", name);
        if (dmcToCompassTypeMap.containsKey(prpDef.getType())) {
            proptyEle.addAttribute("class", dmcToCompassTypeMap.get(prpDef.getType()));
        }
        proptyEle.addAttribute("managed-id", "true");
        proptyEle.addAttribute("managed-id-index", "not_analyzed");
        if (prpDef.getConverter() != null && !"".equals(prpDef.getConverter())) {
            proptyEle.addAttribute("managed-id-converter", prpDef.getConverter());
        }
        proptyEle.addAttribute("accessor", "field");
        // Meta-data is added only for searchable properties. Its index attribute is added only
        // when sortable, its text is the alias or else the name, and its value is never stored.
        if (prpDef.isSearchable()) {
            Element metaElement = proptyEle.addElement("meta-data");
            if (prpDef.isSortable()) {
                metaElement.addAttribute("index", analyzeString);
            }
            if (!StringUtil.isNullEmpty(prpDef.getAlias())) {
                metaElement.addText(prpDef.getAlias());
            } else {
                metaElement.addText(prpDef.getName());
            }

            if (!StringUtil.isNullEmpty(prpDef.getAnalyzer())) {
                proptyEle.addAttribute("analyzer", prpDef.getAnalyzer());
            }
            metaElement.addAttribute("store", "no");
        }
    }

    /**
     * Simpler mapping used for version fields and basic collection elements; it writes no
     * meta-data.
     */
    private void addProperty(String name, String subType, Element ele, String converter) {
        Element proptyEle = ele.addElement("property");
        proptyEle.addAttribute("name", name);
        if (dmcToCompassTypeMap.containsKey(subType)) {
            proptyEle.addAttribute("class", dmcToCompassTypeMap.get(subType));
        }
        proptyEle.addAttribute("managed-id", "true");
        proptyEle.addAttribute("managed-id-index", "not_analyzed");
        if (converter != null && !"".equals(converter)) {
            proptyEle.addAttribute("managed-id-converter", converter);
        }
        proptyEle.addAttribute("accessor", "field");
    }

    /**
     * Types recorded by scanIds as parts of a composite id map every property as an id, whether it
     * is dynamic or searchable or not. Other types map only non-dynamic searchable properties, as
     * plain properties when basic or enum and as components otherwise.
     */
    private void addType(TypeDefinition typeDef, Element ele, Set<String> idDefTypeNames) {
        boolean setIdFlag = false;
        if (idDefTypeNames.contains(typeDef.getName())) {
            setIdFlag = true;
        }
        IdDefintion idDef = typeDef.getCurrentId();
        VersionDefinition versionDef = typeDef.getVersion();
        // The current id and the version are added before the properties, so they come first among
        // the class element's children.
        if (idDef != null) {
            addIdProperty(idDef, ele);
        }
        if (versionDef != null) {
            addProperty(versionDef.getName(), versionDef.getType(), ele, null);
        }
        for (PropertyDefinition propertyDef : typeDef.getPropertyDefintions()) {
            String subName = propertyDef.getName();
            String subType = propertyDef.getType();
            boolean dyna = propertyDef.isDynamic();
            if (setIdFlag) {
                addIdProperty(propertyDef, ele);
            } else {

                if (!dyna && propertyDef.isSearchable()) {
                    if (typeResolver.isBasicType(subType) || typeResolver.isEnum(propertyDef.getType())) {
                        addProperty(subName, propertyDef, ele);
                    } else {
                        addComponent(propertyDef, ele);

                    }
                }

            }
        }
    }

    /**
     * Fetches the repository and resolver from fixed bean names only when they were not injected,
     * so setBeanFactory must have run first.
     */
    public void afterPropertiesSet() throws Exception {
        if (null == typeRepository) {
            typeRepository = (TypeDefinitionRepository) beanFactory.getBean("typeDefinitionRepository");
        }
        if (null == typeResolver) {
            typeResolver = (TypeResolver) beanFactory.getBean("typeResolver");
        }
        // A non-null path turns file output on even if setSupportFileResource(false) was called
        // earlier. A missing directory is created, and an existing non-directory path fails
        // startup.
        if (null != cpmPath) {
            supportFileResource = true;

            File path = new File(cpmPath);
            if (!path.exists()) {
                try {
                    path.mkdirs();
                } catch (SecurityException e) {
                    log.error("mkdirs raised an exception", e);
                }
            } else if (!path.isDirectory()) {
                throw new IllegalArgumentException("system property " + CPM_CONVERT_PATH
                        + " must be set and must be a directory.");
            }
        }
    }

    /**
     * Ignores null and only logs a failed close, so cleanup in finally blocks never replaces the
     * original exception.
     */
    private void closeQuietly(Closeable closable) {
        if (null == closable) {
            return;
        }

        try {
            closable.close();
        } catch (IOException e) {
            log.error("close stream raised an exception", e);
        }
    }

    /**
     * convert TypeDefinition(load from spring containter) to compass resource
     */
    public List<Resource> convert(Map<String, TypeDefinition> defMap) {
        // Yields one Resource per package. A package whose resource cannot be built is logged and
        // left out, so the list may be shorter than the number of packages.
        Map<String, Document> documents = convertTypes(defMap);
        Set<Entry<String, Document>> docs = documents.entrySet();
        List<Resource> resList = new ArrayList<Resource>();
        for (Entry<String, Document> doc : docs) {
            String name = doc.getKey();
            Document document = doc.getValue();

            try {
                resList.add(getResource(name, document));
            } catch (Exception e) {
                log.error("convert compass resource raised an exception", e);
            }
        }
        return resList;
    }

    private Map<String, Document> convertTypes(Map<String, TypeDefinition> defMap) {

        Map<String, Document> documents = new HashMap<String, Document>();
        Map<String, Element> elements = new HashMap<String, Element>();

        Set<String> idDefTypeNames = new HashSet<String>();
        // Must run before the loop, because addType reads the recorded composite-id type names.
        scanIds(defMap, idDefTypeNames);

        Iterator<Entry<String, TypeDefinition>> iter = defMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, TypeDefinition> entry = iter.next();
            String packpath = entry.getValue().getKlass();
            TypeDefinition def = entry.getValue();

            Element packageElement = addModel(packpath, documents, elements);
            String parentName = def.getParentName();
            // A parent known to the repository is replaced by its short class name; an unknown
            // parent is passed on as given and lower-cased in addClass.
            if (!StringUtil.isNullEmpty(parentName)) {
                TypeDefinition parentTypeDef = typeRepository.forName(parentName);
                if (parentTypeDef != null) {
                    parentName = ClassUtils.getShortClassName(parentTypeDef.getKlass());
                }
            }
            Element classElement = addClass(packageElement, packpath, parentName, def);
            // Null means a class with the same short name already exists in this package, so its
            // fields are not added a second time.
            if (classElement == null) {
                continue;
            }

            addType(def, classElement, idDefTypeNames);
        }

        return documents;
    }

    @SuppressWarnings("unchecked")
    private void createIdElement(Element ele, String name, String dmcType, String converter, String alias) {
        Element proptyEle;
        if (dmcToCompassTypeMap.containsKey(dmcType)) {
            proptyEle = ele.addElement("id");
            if (!StringUtil.isNullEmpty(converter)) {
                proptyEle.addAttribute("managed-id-converter", converter);
            }
        } else {
            proptyEle = ele.addElement("id-component");
        }

        proptyEle.addAttribute("name", name);
        Element metaElement = proptyEle.addElement("meta-data");
        if (!StringUtil.isNullEmpty(alias)) {
            metaElement.addText(alias);
        } else {
            metaElement.addText(name);
        }
        metaElement.addAttribute("index", analyzeString);

        if (dmcToCompassTypeMap.containsKey(dmcType)) {
            proptyEle.addAttribute("class", dmcToCompassTypeMap.get(dmcType));
        } else {
            proptyEle.addAttribute("ref-alias", ClassUtils.getShortClassName(dmcType).toLowerCase(Locale.getDefault()));
        }
    }

    /**
     * Returns the lower-cased short class name of the named definition, or null when the
     * repository does not know the name.
     */
    private String getCompassAlias(String typeName) {
        TypeDefinition typeDef = typeRepository.forName(typeName);
        if (typeDef != null) {
            return ClassUtils.getShortClassName(typeDef.getKlass()).toLowerCase(Locale.getDefault());
        }
        return null;

    }

    /**
     * get spring containter type definitin,convert to compass resource
     */
    public List<Resource> getContextResources() {
        // Collects every TypeDefinition bean in the factory, keyed by bean name.
        Map<String, TypeDefinition> defMap = beanFactory.getBeansOfType(TypeDefinition.class);
        return convert(defMap);
    }

    public String getCpmPath() {
        return cpmPath;
    }

    /**
     * Writes the document as UTF-8 pretty-printed XML to the package name plus ".cpm.xml" under
     * cpmPath, e.g. "com.a.cpm.xml". An existing file is overwritten, and the file is marked for
     * deletion when the JVM exits. IOException propagates so getResource can fall back to memory.
     */
    private Resource getFileResource(String name, Document document) throws IOException {
        File filePath = new File(cpmPath);
        File resourceFile = new File(filePath, name + ".cpm.xml");
        try {
            resourceFile.createNewFile();
        } catch (SecurityException e) {
            log.error("createNewFile raised an exception", e);
        }
        resourceFile.deleteOnExit();

        XMLWriter writer = null;
        Writer fileWriter = null;
        try {
            fileWriter = new OutputStreamWriter(new FileOutputStream(resourceFile), "UTF-8");
            writer = new XMLWriter(fileWriter, OutputFormat.createPrettyPrint());
            writer.write(document);
        } finally {
            // The XML writer is closed before the underlying writer, and any close failure is only
            // logged.
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    log.error("close stream raised an exception", e);
                }
            }
            closeQuietly(fileWriter);
        }

        return new FileSystemResource(resourceFile);
    }

    /**
     * Serialises the document into a byte array and uses the package name as the resource
     * description. An IOException is wrapped in CompassConvterException, which convert catches and
     * logs.
     */
    private Resource getMemoryResource(String name, Document document) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLWriter writer = null;
        byte[] btArray = new byte[0];
        try {
            writer = new XMLWriter(baos, OutputFormat.createPrettyPrint());
            writer.write(document);
            baos.flush();
            // Closing here flushes the writer's output before the bytes are copied; the finally
            // block closes it again only as cleanup.
            writer.close();
            btArray = baos.toByteArray();
        } catch (IOException e) {
            log.error("get memory resource raised an exception", e);
            throw new CompassConvterException("13", e);
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    log.error("close stream raised an exception", e);
                }
            }
            closeQuietly(baos);
        }
        return new ByteArrayResource(btArray, name);
    }

    /**
     * File output is tried only when enabled and a path is set. An I/O failure there falls back
     * to an in-memory resource with the same name.
     */
    private Resource getResource(String name, Document document) {
        // The cpmPath check also covers setSupportFileResource(true) being called while no path is
        // set.
        if (!supportFileResource || null == cpmPath) {
            return getMemoryResource(name, document);
        }

        try {
            return getFileResource(name, document);
        } catch (IOException e) {
            if (log.isWarnEnable()) {
                log.warn("get file resource raised an exception, try get memory resource.", e);
            }
            return getMemoryResource(name, document);
        }
    }

    @SuppressWarnings("rawtypes")
    private boolean hasElement(Element ele, String className) {
        Iterator itr = ele.elementIterator();
        boolean found = false;
        while (itr.hasNext()) {
            Element subEle = (Element) itr.next();
            String klass = subEle.attribute("name").getStringValue();
            if (className.equals(klass)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean isRootClass(String className, TypeDefinition typeDef) {

        boolean rootFlag = false;
        try {
            // Loads the class by its fully qualified name, so every definition's class must be on
            // the classpath.
            Class realClass = Class.forName(className);
            if (Entity.class.isAssignableFrom(realClass) && typeDef.getId() != null) {
                rootFlag = true;
            }
        } catch (ClassNotFoundException e) {
            log.error("judge root class raised an exception.", e);
            throw new CompassConvterException(e);
        }

        return rootFlag;
    }

    public boolean isSupportFileResource() {
        return supportFileResource;
    }

    /**
     * Walks a composite id type. It looks the type up by name first, then by class, and records
     * both its name and its class. It then recurses into every property whose type is neither
     * basic nor an enum and not yet recorded. An unknown type adds nothing.
     */
    private void scanId(String type, Set<String> idDefTypeNames) {
        TypeDefinition typeDef = typeRepository.forName(type);
        if (typeDef == null) {
            typeDef = typeRepository.forKlass(type);
        }
        if (typeDef != null) {
            idDefTypeNames.add(typeDef.getName());
            idDefTypeNames.add(typeDef.getKlass());
            for (PropertyDefinition propertyDef : typeDef.getPropertyDefintions()) {
                String prpType = propertyDef.getType();
                if (!typeResolver.isBasicType(prpType) && !typeResolver.isEnum(prpType)) {
                    // Set.add returns false for an already recorded type, which stops recursion on
                    // cycles. If A holds a B and B holds an A, A is recorded, B is added and
                    // scanned, and adding A again fails.
                    if (idDefTypeNames.add(prpType)) {
                        scanId(prpType, idDefTypeNames);
                    }
                }
            }
        }
    }

    /**
     * Only definitions whose id type is neither basic nor an enum start a walk; simple ids record
     * nothing.
     */
    private void scanIds(Map<String, TypeDefinition> map, Set<String> idDefTypeNames) {
        Iterator<TypeDefinition> iter = map.values().iterator();
        while (iter.hasNext()) {
            TypeDefinition iterTypeDef = iter.next();
            if (iterTypeDef.getId() != null) {
                String type = iterTypeDef.getId().getType();
                if (!typeResolver.isBasicType(type) && !typeResolver.isEnum(type)) {
                    scanId(type, idDefTypeNames);
                }
            }
        }
    }

    @SuppressWarnings("PMD.NonStaticInitializer")
    public void setBeanFactory(BeanFactory beanFactory) {
        if (beanFactory instanceof ListableBeanFactory) {
            this.beanFactory = (ListableBeanFactory) beanFactory;
        } else {
            throw new IllegalArgumentException("beanFactory must support ListableBeanFactory");
        }
    }

    /**
     * Affects whether file output is enabled only if called before afterPropertiesSet; getResource
     * reads the path at conversion time.
     */
    public void setCpmPath(String cpmPath) {
        this.cpmPath = cpmPath;
    }

    /**
     * set supported file resource.<br>
     * wrapper file resource<br>
     * else memory resource<br>
     * 
     * @param supportFileResource
     */
    public void setSupportFileResource(boolean supportFileResource) {
        // A value set here is replaced by true in afterPropertiesSet whenever cpmPath is non-null.
        this.supportFileResource = supportFileResource;
    }

    public void setTypeRepository(TypeDefinitionRepository typeRepository) {
        this.typeRepository = typeRepository;
    }

    public void setTypeResolver(TypeResolver typeResolver) {
        this.typeResolver = typeResolver;
    }
}
