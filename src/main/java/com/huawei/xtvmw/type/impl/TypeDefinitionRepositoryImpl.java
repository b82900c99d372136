package com.huawei.xtvmw.type.impl;

import com.huawei.xtvmw.commons.exception.DMCPropertyFrameworkException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.entity.IdDefintion;
import com.huawei.xtvmw.type.entity.PropertyDefinition;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.resolver.util.TypeDefinitionExceptionCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * datamodel management console repository framework TypeDefinitionRepositoryImpl
 * Main Function 1.according to name of typeDefine and klass of typeDefine; for 
 * child of a parent node to inquiry the inheritance of classes;
 *
 */
public class TypeDefinitionRepositoryImpl implements TypeDefinitionRepository,
        ApplicationContextAware, InitializingBean {

    /** logger. */
    private static final XtvLogger log = XtvLoggerFactory.getLogger(TypeDefinitionRepositoryImpl.class);
    
    /** name TypeDefinition map. */
    private final Map<String, TypeDefinition> typeDefinitionsByName = new HashMap<>();

    /** A class corresponding to multiple TypeDefinition, TypeDefinition list. */
    private final Map<String, ArrayList<TypeDefinition>> typeDefinitionsByKlass = new HashMap<>();

    /** TypeDefinition name - child node name mapping from the parent node. */
    private final Map<String, HashSet<String>> childTypeDefinitionNames = new HashMap<>();

    /** spring applicationContext. */
    private ApplicationContext applicationContext;
    
    /** property alias (or name) - comma separated property path mapping. */
    private final Map<String, String> propertyMethods = new HashMap<>();

    /** type definitions on the current property walk. */
    private final Set<TypeDefinition> typesOnPath = new HashSet<>();

    /** Refresh flag. */
    private transient boolean refreshedFlag = false;

    /** TypeDefinitionRepositoryImpl instance. */
    private static TypeDefinitionRepositoryImpl instance;

    /**
     * @return the instance set after the properties were initialized
     */
    public static TypeDefinitionRepositoryImpl getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TypeDefinition forKlass(String typeDefinitionKlass) {
        if (log.isDebugEnable()) {
            log.debug("forKlass:" + typeDefinitionKlass);
        }

        if (!this.refreshedFlag) {
            refresh();
        }

        // judge input para is null or not
        if (typeDefinitionKlass == null) {
            // The lazy refresh runs before the argument check, so even a null call loads the maps.
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.PARAM_ISNULL_EXCEPTIONCODE);
        }

        List<TypeDefinition> typeDefinitions =
                this.typeDefinitionsByKlass.get(typeDefinitionKlass);
        // for exception control
        if (typeDefinitions == null) {
            // No list for the klass and an empty list both give error 0002. More than one
            // definition gives 0006, so a klass shared by several definitions must be read through
            // getTypeDefinitionForKlass.
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.TYPEDEF_NOTFOUND_EXCEPTIONCODE,
                    typeDefinitionKlass);
        } else if (typeDefinitions.isEmpty()) {
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.TYPEDEF_NOTFOUND_EXCEPTIONCODE,
                    typeDefinitionKlass);
        } else if (typeDefinitions.size() == 1) {
            // for return a TypeDefinition under current class path
            return typeDefinitions.get(0);
        } else {
            // Exception more than one TypeDefinition correspond to the same klass
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.TYPEDEFBYCLASS_NOT_UNIQUE,
                    typeDefinitionKlass);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TypeDefinition forName(String typeDefinitionName) {
        if (log.isDebugEnable()) {
            log.debug("forName:" + typeDefinitionName);
        }
        if (!this.refreshedFlag) {
            refresh();
        }

        // judge input para is null or not
        if (typeDefinitionName == null) {
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.PARAM_ISNULL_EXCEPTIONCODE);
        }

        // for search in typeDefinitionsByName
        TypeDefinition typeDefinition =
                this.typeDefinitionsByName.get(typeDefinitionName);
        // An unknown name yields null here rather than an exception, unlike forKlass.
        return typeDefinition;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, TypeDefinition> getTypeDefinitionsWithName() {
        if (!this.refreshedFlag) {
            refresh();
        }
        // This returns the live internal map, not a copy. Changes made by a caller change the
        // repository.
        return typeDefinitionsByName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ArrayList<TypeDefinition>> getTypeDefinitionsWithKlass() {
        if (!this.refreshedFlag) {
            refresh();
        }
        return typeDefinitionsByKlass;
    }

    /**
     * The same class name defined by all TypeDefinition.
     * 
     * @param typeDefinitionKlass
     *            typeDefinitionKlass
     * @return TypeDefinition List
     */
    @Override
    public List<TypeDefinition> getTypeDefinitionForKlass(
            String typeDefinitionKlass) {
        if (!this.refreshedFlag) {
            refresh();
        }
        if (log.isDebugEnable()) {
            log.debug("getTypeDefinitionForKlass:  " + typeDefinitionKlass);
        }

        List<TypeDefinition> typeDefinitions =
                this.typeDefinitionsByKlass.get(typeDefinitionKlass);

        // for exception control
        if (typeDefinitions == null || typeDefinitions.isEmpty()) {
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.TYPEDEF_NOTFOUND_EXCEPTIONCODE,
                    typeDefinitionKlass);
        } else {
            // This view is read-only but stays live, so definitions that a later refresh appends
            // to this klass are visible through it.
            return Collections.unmodifiableList(typeDefinitions);
        }
    }

    /**
     * @param parentTypeDefinitionName
     *            parentTypeDefinitionName
     * @param includeSelf
     *            includeSelf
     * @return Set of child TypeDefinitionNames
     */
    @Override
    public Set<String> getChildTypeDefinitionNames(String parentTypeDefinitionName,
            boolean includeSelf) {
        if (!this.refreshedFlag) {
            refresh();
        }

        if (log.isDebugEnable()) {
            log.debug("getChildTypeDefinitionNames    parentTypeDefinitionName: " + parentTypeDefinitionName + "   includeSelf: " + includeSelf);
        }
        Set<String> children = new HashSet<>();
        if (this.childTypeDefinitionNames.containsKey(parentTypeDefinitionName)) {
            children.addAll(this.childTypeDefinitionNames.get(parentTypeDefinitionName));
        }
        if (includeSelf) {
            children.add(parentTypeDefinitionName);
        }
        return children;
    }
    
    /**
     * @param parentTypeDefinitionName
     *            parentTypeDefinitionName
     * @return Set of child TypeDefinitionNames
     */
    @Override
    public Set<String> getChildTypeDefinitionNames(String parentTypeDefinitionName) {
        return getChildTypeDefinitionNames(parentTypeDefinitionName, false);
    }

    /**
     * @param parentTypeDefinitionName
     *            parentTypeDefinitionName
     * @param includeSelf
     *            includeSelf
     * @return Set of child TypeDefinition
     */
    @Override
    public Set<TypeDefinition> getChildTypeDefinitions(
            String parentTypeDefinitionName, boolean includeSelf) {
        if (!this.refreshedFlag) {
            refresh();
        }

        if (log.isDebugEnable()) {
            log.debug("getChildTypeDefinitions    parentTypeDefinitionName: " + parentTypeDefinitionName + "   includeSelf: " + includeSelf);
        }
        Set<String> childNameSet = this.childTypeDefinitionNames.get(parentTypeDefinitionName);
        if (childNameSet == null) {
            childNameSet = new HashSet<>();
        }
        Set<TypeDefinition> childTypeDefinitionSet = new HashSet<>();
        
        TypeDefinition childTypeDefinition = null;
        // Names with no definition are skipped.
        for (String childName : childNameSet) {
            childTypeDefinition = this.typeDefinitionsByName.get(childName);
            if (childTypeDefinition != null) {
                childTypeDefinitionSet.add(childTypeDefinition);
            }
        }

        if (includeSelf) {
            childTypeDefinitionSet.add(forName(parentTypeDefinitionName));
        }
        return childTypeDefinitionSet;
    }

    /**
     * @param parentTypeDefinitionName
     *            parentTypeDefinitionName
     * @return Set of child TypeDefinition
     */
    @Override
    public Set<TypeDefinition> getChildTypeDefinitions(
            String parentTypeDefinitionName) {
        return getChildTypeDefinitions(parentTypeDefinitionName, false);
    }

    /**
     * @param parentKlass
     *            parentKlass
     * @param includeSelf
     *            includeSelf
     * @return Set of child TypeDefinition
     */
    @Override
    public Set<TypeDefinition> getChildTypeDefinitions(Class parentKlass,
            boolean includeSelf) {
        TypeDefinition parentTypeDefinition =
                forKlass(parentKlass.getName());
        // The class must map to exactly one definition, or forKlass throws.
        return getChildTypeDefinitions(parentTypeDefinition.getName(), includeSelf);
    }

    /**
     * @param parentKlass
     *            parentKlass
     * @return Set of child TypeDefinition
     */
    @Override
    public Set<TypeDefinition> getChildTypeDefinitions(Class parentKlass) {
        return getChildTypeDefinitions(parentKlass, false);
    }

    /**
     * @param parentKlass
     *            parentKlass
     * @param includeSelf
     *            includeSelf
     * @return Set of child class name
     */
    @Override
    public Set<String> getChildKlassNames(Class parentKlass, boolean includeSelf) {
        if (log.isDebugEnable()) {
            log.debug("getChildKlassNames    parentKlass: " + parentKlass + "   includeSelf: " + includeSelf);
        }
        Set<TypeDefinition> childTypeDefinitions = getChildTypeDefinitions(parentKlass);
        Set<String> childKlassSet = new HashSet<>();
        String klassName = parentKlass.getName();
        // Several definitions can share one klass, so this set may be smaller than the set of
        // definitions.
        for (TypeDefinition childTypeDefinition : childTypeDefinitions) {
            childKlassSet.add(childTypeDefinition.getKlass());
        }
        if (includeSelf) {
            // The class's own name is added directly, not the klass of its definition.
            childKlassSet.add(klassName);
        }
        return childKlassSet;
    }

    /**
     * @param parentKlass
     *            parentKlass
     * @return Set of child class name
     */
    @Override
    public Set<String> getChildKlassNames(Class parentKlass) {
        return getChildKlassNames(parentKlass, false);
    }

    /**
     * @param parentKlassName
     *            parentKlassName
     * @param includeSelf
     *            includeSelf
     * @return Set of child class name
     */
    @Override
    public Set<String> getChildKlassNames(String parentKlassName, boolean includeSelf) {
        try {
            // This loads the class through the caller's class loader. A missing class becomes
            // error 0007, with the original exception kept as the cause.
            Class parentKlass = Class.forName(parentKlassName);
            return getChildKlassNames(parentKlass, includeSelf);
        } catch (ClassNotFoundException e) {
            // for catch  ClassNotFoundException and transfer into DMCPropertyFrameworkException
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.CLASS_NOT_FOUND, parentKlassName, e);
        }
    }

    /**
     * @param parentKlassName
     *            parentKlassName
     * @return Set of child class name
     */
    @Override
    public Set<String> getChildKlassNames(String parentKlassName) {
        return getChildKlassNames(parentKlassName, false);
    }

    @Override
    public boolean isChildOrSelf(Class childKlass, Class parentKlass) {
        // Equal names return true without any repository lookup. Otherwise the parent class must
        // have exactly one definition.
        if (childKlass.getName().equals(parentKlass.getName())) {
            return true;
        } else {
            Set<String> childKlassSet = getChildKlassNames(parentKlass);
            return childKlassSet != null ? childKlassSet.contains(childKlass.getName()) : false;
        }
    }

    @Override
    public boolean isChildOrSelf(String childTypeDefinitionName, String parentTypeDefinitionName) {
        if (childTypeDefinitionName.equals(parentTypeDefinitionName)) {
            return true;
        } else {
            // The refresh is needed only when the names differ. An unknown parent gives false, not
            // an exception.
            if (!this.refreshedFlag) {
                refresh();
            }
            Set<String> childNames = this.childTypeDefinitionNames.get(parentTypeDefinitionName);
            return childNames != null ? childNames.contains(childTypeDefinitionName) : false;
        }
    }

    /**
     * @Description: for refresh inner memory in typeDefinitionRepositoryImpl
     */
    void refresh() {
        // first for all typeDefinitions in SpringContext
        Map<String, Object> typeDefinitions = applicationContext
                .getBeansOfType(TypeDefinition.class);
        // if the count is same ,do nothing; else judge each typeDefinition is 
        //update or add
        if (typeDefinitions != null && typeDefinitions.size() != this.typeDefinitionsByName.size()) {
            // for search each typeDefinition in typeDefinitions loop by loop
            Set<Map.Entry<String, Object>> typeDefinitionsSet = typeDefinitions.entrySet();
            TypeDefinition value = null;
            for (Map.Entry<String, Object> entry : typeDefinitionsSet) {
                if (entry != null && entry.getValue() != null) {
                    value = (TypeDefinition) entry.getValue();
                    // set value into typeDefinitionsByName.
                    this.typeDefinitionsByName.put(entry.getKey(), value);

                    // If there is a typeDefinition correspond to the class, 
                    //typeDefinition put  to map
                    if (this.typeDefinitionsByKlass
                            .containsKey(value.getKlass())) {
                        ArrayList<TypeDefinition> klassTypeDefinitions = this.typeDefinitionsByKlass
                                .get(value.getKlass());
                        boolean needAdd = true;
                        for (int i = 0; i < klassTypeDefinitions.size(); i++) {
                            TypeDefinition existingTypeDef = klassTypeDefinitions.get(i);
                            // A definition with the same name replaces the old one in place and
                            // keeps its position. Any other definition is appended.
                            if (existingTypeDef.getName().equals(value.getName())) {
                                klassTypeDefinitions.set(i, value);
                                needAdd = false;
                                break;
                            }
                        }

                        if (needAdd) {
                            this.typeDefinitionsByKlass.get(value.getKlass()).add(value);
                        }
                    } else {
                        // Otherwise create an array list type 
                        //definition corresponding to the Class add into map
                        ArrayList<TypeDefinition> klassTypeDefinitions = new ArrayList<>();
                        klassTypeDefinitions.add(value);
                        this.typeDefinitionsByKlass.put(value.getKlass(), klassTypeDefinitions);
                    }
                }
            }
            // Build the TypeDefinition parent-child structure based on the 
            //TypeDefinition
            buildChildTypeDefinition();
        }
        // refresh flag  
        this.refreshedFlag = true;
    }

    /**
     * Collects the property paths of all type definitions into propertyMethods.
     */
    private void refreshProperties() {
        // get typeDefinitions from typeDefinitionsByName
        Collection<TypeDefinition> typeDefinitionsSet = 
                this.typeDefinitionsByName.values();
        
        for (TypeDefinition td : typeDefinitionsSet) {
            refreshProperties(td, new StringBuilder(), true);
        }
    }
    
    /**
     * Walks the properties of a type definition, descending into properties whose type is itself
     * a type definition, and records the path of each leaf property under its alias or name.
     * 
     * @param td
     *            type definition to walk
     * @param sb
     *            path prefix built so far
     * @param topLevel
     *            true on the top level, where types without id are skipped
     */
    private void refreshProperties(TypeDefinition td, StringBuilder sb, boolean topLevel) {
        // Only top-level types that have an id start a walk. Nested types are descended into even
        // without an id. A property whose type leads back to an enclosing type is not descended
        // into again.
        if (topLevel && td.getId() == null) {
            return;
        }
        if (!typesOnPath.add(td)) {
            return;
        }
        List<PropertyDefinition> pds = td.getAllPropertyDefintions();
        for (PropertyDefinition pd : pds) {
            String pdtypeName = pd.getType();
            TypeDefinition pdType = typeDefinitionsByName.get(pdtypeName);
            if (pdType != null) {
                StringBuilder sbp = new StringBuilder();
                sbp.append(sb);
                sbp.append(pd.getName());
                sbp.append(",");
                refreshProperties(pdType, sbp, false);
            } else {
                StringBuilder sbm = new StringBuilder();
                sbm.append(sb);
                // The path is the comma-joined property names from the top type down. For example,
                // a leaf "street" under property "address" is stored as "address,street".
                sbm.append(pd.getName());
                String key = pd.getAlias();
                if (StringUtils.isEmpty(key)) {
                    key = pd.getName();
                }
                // The first path recorded for an alias wins. Which one comes first depends on the
                // iteration order of typeDefinitionsByName, so the same alias on two types maps to
                // only one path.
                if (!propertyMethods.containsKey(key)) {
                    propertyMethods.put(key, sbm.toString());
                }
            }
        }
        typesOnPath.remove(td);
    }

    /**
     * Build the TypeDefinition parent-child structure based on the TypeDefinition.
     */
    private void buildChildTypeDefinition() {
        // for get typeDefinition names in typeDefinitionsByName
        Set<String> typeDefinitionNames = this.typeDefinitionsByName.keySet();

        // for save the temp TypeDefinition and related parentNames 
        Map<String, String> parentTypeDefNames = new HashMap<>();
        TypeDefinition typeDefinition = null;
        for (String typeDefinitionName : typeDefinitionNames) {
            // for get Current TypeDefinition by typeDefinitionName
            typeDefinition = this.typeDefinitionsByName.get(typeDefinitionName);
            parentTypeDefNames.put(typeDefinitionName, typeDefinition.getParentName());
        }

        // for save the temp childName
        HashSet<String> childNames = null;
        String childParentName = null;
        for (String parentName : typeDefinitionNames) {
            // This first pass records only direct children. Every known name gets a set, even an
            // empty one. Names whose parent is null or empty are roots.
            childNames = new HashSet<>();
            for (String childName : typeDefinitionNames) {
                childParentName = parentTypeDefNames.get(childName);
                if (!StringUtil.isNullEmpty(childParentName)
                        && childParentName.equals(parentName)) {
                    childNames.add(childName);
                }
            }
            // put  parentName and related childNames into childTypeDefinitionNames
            this.childTypeDefinitionNames.put(parentName, childNames);
        }

        Iterator<String> it = childTypeDefinitionNames.keySet().iterator();
        String key = null;
        childNames = null;
        
        while (it.hasNext()) {
            key = it.next();
            fillAllChildren(key, parentTypeDefNames);
        }
    }

    /**
     * Recursive method to fill the parent-child relationship.
     * 
     * @param childName
     *            childName
     * @param parentTypeDefNames
     *            parentTypeDefNames
     */
    private void fillAllChildren(String childName,
            Map<String, String> parentTypeDefNames) {
        String parentName = parentTypeDefNames.get(childName);
        if (parentName != null && !parentName.trim().equals("")) {
            Set<String> parentSet = this.childTypeDefinitionNames
                    .get(parentName);
            Set<String> childSet = this.childTypeDefinitionNames
                    .get(childName);
            // A parent name with no definition has no set. Nothing is merged, and the next call
            // stops because that name has no parent entry.
            if (childSet != null && parentSet != null) {
                parentSet.addAll(childSet);
            }
            // This walks up the parent chain and pushes each set into the next ancestor. For D
            // under C under B under A, starting at D, B gains C's set {D}, then A gains B's set
            // {C, D}. Every key starts a walk, so the result is transitive whatever the map order
            // is. Parent names must form no cycle, because the recursion keeps no visited set and
            // would not end.
            fillAllChildren(parentName, parentTypeDefNames);
        }
    }

    /**
     * @Description: for get dataModelName or dataModelType
     * @see com.huawei.xtvmw.type.TypeDefinitionRepository
     *     #getConvertOrType(java.lang.String, java.lang.String)
     * @param  clazzName
     *            class name
     * @param  propertyName
     *            property name
     * @return value
     *            by propertyNames
     */
    @Override
    public String getConvertOrType(String clazzName, String propertyName) {
        // for judging the input is null or not
        if (!StringUtil.isNullEmpty(clazzName) && !StringUtil.isNullEmpty(propertyName)) {
            // for split the propertyName by format  ,if the input does not contain  'split' ,the value of 
            //propertyNames is propertyName
            String[] propertyNames = propertyName.split("\\.");
            // for get TypeDefinition from typeDefinitionsByKlass by clazzName
            TypeDefinition typeDefinition = forKlass(clazzName);
            PropertyDefinition propertyDefinition = null;
            IdDefintion idDef = null;
            // for save the typedefinition corresponding value
            String retVal = "";
            // for save currentProperty Value
            String currentProperty = "";
            // for search
            for (int i = 0; i < propertyNames.length; i++) {
                // for judge related typeDefinition is exist or not.
                // if the typeDefinition is null,that means
                // current property can not search value from typeDefinition .It's return null
                if (null == typeDefinition) {
                    return null;
                }
                currentProperty = propertyNames[i];
                // for get propertyDefinition from typeDefinition by current property
                propertyDefinition = typeDefinition.getPropertyDefinition(currentProperty);

                // if the propertyDefinition is  null,current property can not search value from typeDefinition
                // for get Id from typeDefinition and set value into idDef 
                if (null == propertyDefinition) {
                    // The id is checked only when no property carries that segment's name.
                    idDef = typeDefinition.getId();
                    // if the idDef is null,that means value can not search from idDef
                    if (null == idDef) {
                        return null;
                    } else {
                        // for judge  current Property equal with idDef name
                        if (currentProperty.equals(idDef.getName())) {
                            retVal = idDef.getType();
                        } else {
                            return null;
                        }
                    }
                } else {
                    // for get converter  from propertyDefinition and  for return dataModelName
                    retVal = propertyDefinition.getConverter();
                    // A converter takes precedence over the property type.
                    if (StringUtil.isNullEmpty(retVal)) {
                        // for get type from propertyDefinition and  for return dataModelType
                        retVal = propertyDefinition.getType();
                    }
                }
                if (i == propertyNames.length - 1) {
                    return retVal;
                } else {
                    // for get typeDefinition from typeDefinitionsByName by retVal
                    typeDefinition = getTypeDefinition(retVal);
                }
            }
        }
        // Null or empty arguments give null.
        return null;
    }

    /**
     * @Description: for get typeDefinition from typeDefinitionsByName by typeName
     * 
     * @param  typeName
     *            type definition name
     * @return the type definition with this name, or null
     */
    @Override
    public TypeDefinition getTypeDefinition(String typeName) {
        // for get typeDefinition from typeDefinitionsByName by typeName
        return this.typeDefinitionsByName.get(typeName);
    }

    /**
     * Sets the Spring application context.
     * @param newApplicationContext
     *            the new Spring application context
     */
    public synchronized void setApplicationContext(
            ApplicationContext newApplicationContext) {
        this.applicationContext = newApplicationContext;
    }

    public String getPropertyFromAlias(Class klass, String alias) {
        // The aliases are collected only here, at startup. refresh() never rebuilds
        // propertyMethods, so types added by a later refresh contribute no aliases.
        return propertyMethods.get(alias);
    }

    /** {@inheritDoc} */
    @Override
    public void afterPropertiesSet() throws Exception {
        refresh();
        // This must run after refresh(), because it walks typeDefinitionsByName and resolves
        // nested property types through that map. The instance is published last, so getInstance()
        // returns null until both maps are filled.
        refreshProperties();
        this.refreshedFlag = true;
        instance = this;
    }
}
