/*
 * Wraps one object and reads or writes its properties by name, converting between the object's
 * Java values and plain content values. The constructor asks the resolver for the object's type
 * definition and records, for each property and association name, a ConfigDefinition and whether
 * the name is dynamic. Dynamic names go through the methods annotated DynamicPropertyGet or
 * DynamicPropertySet, which are found lazily and cached; other names go through reflective get, is
 * or set accessors. Reflection failures are logged and become a null result or a skipped write.
 */
package com.huawei.xtvmw.type.resolver.adapter;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.exception.DMCPropertyFrameworkException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.property.annotation.DynamicPropertyGet;
import com.huawei.xtvmw.property.annotation.DynamicPropertySet;
import com.huawei.xtvmw.type.entity.AssociationDefinition;
import com.huawei.xtvmw.type.entity.IdDefintion;
import com.huawei.xtvmw.type.entity.PropertyDefinition;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.entity.VersionDefinition;
import com.huawei.xtvmw.type.resolver.TypeResolver;
import com.huawei.xtvmw.type.resolver.util.TypeDefinitionExceptionCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

public class EntityAdapterImpl implements EntityAdapter {

    private Method dynGetMethod;

    private Method dynSetMethod;

    private Object entity;

    /**
     * Names of properties marked dynamic. Associations are never added here, so they always use
     * the plain accessors.
     */
    private final List dynamicProp = new ArrayList();

    /**
     * Maps property and association names to their ConfigDefinition. An association sharing a
     * property's name replaces that entry, because associations are put later.
     */
    private final Map<String, ConfigDefinition> propNameTypeMap = new HashMap<String, ConfigDefinition>();

    private TypeDefinition typeDef = null;

    private String id;

    private final XtvLogger log = XtvLoggerFactory
            .getLogger(EntityAdapterImpl.class);

    private EntityAdapterImpl() {
    }

    /**
     * Looks up the "typeResolver" service on every construction. When no type definition is found
     * both collections stay empty, and later get or set calls throw NullPointerException because
     * no ConfigDefinition exists for the name.
     */
    public EntityAdapterImpl(Object entity) {
        super();
        this.entity = entity;
        TypeResolver typeResolver = (TypeResolver) ServiceServer.getInstance("typeResolver");
        typeDef = typeResolver.resolveTypeDefinition(entity);
        if (typeDef != null) {
            for (PropertyDefinition property : typeDef.getAllPropertyDefintions()) {
                if (property.isDynamic()) {
                    dynamicProp.add(property.getName());
                }
                propNameTypeMap.put(property.getName(), new ConfigDefinition(
                        property.getName(), property.isMultiValued(), property.isDynamic(),
                        property.getType()));
            }

            for (AssociationDefinition assoDef : typeDef.getAssociationDefinitions()) {
                propNameTypeMap.put(assoDef.getName(), new ConfigDefinition(
                        assoDef.getName(), assoDef.isTargetMany(), assoDef.isDynamic(),
                        assoDef.getTargetTypeName()));
            }
        }
    }

    /**
     * Reads the value first, then converts it only for base types; association values come back as
     * read. The name must be a key of propNameTypeMap, otherwise the isSimpleType call throws
     * NullPointerException.
     */
    @Override
    public Object get(String propName) {
        Object propValue = getPropValue(propName);
        ConfigDefinition configDefinition = propNameTypeMap.get(propName);

        if (configDefinition.isSimpleType()) {
            return entityToContentConvert(configDefinition, propValue);
        }
        return propValue;

    }

    /**
     * Only big_decimal and big_integer change: they become their string form, so BigDecimal 1.50
     * gives "1.50". A null value, unset or unread, stays null.
     */
    private Object entityToContentConvert(ConfigDefinition configDefinition, Object propValue) {

        String type = configDefinition.getType();
        if (type.equals(RepositoryConstant.BIG_DECIMAL)
                || type.equals(RepositoryConstant.BIG_INTEGER)) {
            return null == propValue ? null : propValue.toString();

        }
        return propValue;

    }

    /**
     * Reverse of entityToContentConvert: date and time expect a Calendar and return its Date,
     * while big_decimal and big_integer parse the value's string form, so "1.50" gives BigDecimal
     * 1.50. For these four types a null value throws NullPointerException, and a non-numeric
     * string throws NumberFormatException; all other types pass through.
     */
    private Object contentToEntityConvert(ConfigDefinition configDefinition, Object propValue) {

        String type = configDefinition.getType();

        if (type.equals(RepositoryConstant.INTEGER)) {
            return propValue;

        } else if (type.equals(RepositoryConstant.DATE) || type.equals(RepositoryConstant.TIME)) {

            Calendar cal = (Calendar) propValue;
            return cal.getTime();
        } else if (type.equals(RepositoryConstant.BIG_DECIMAL)) {
            return new BigDecimal(propValue.toString());
        } else if (type.equals(RepositoryConstant.BIG_INTEGER)) {
            return new BigInteger(propValue.toString());
        } else {
            return propValue;
        }

    }

    /**
     * For a boolean property named enabled it tries isEnabled, then getEnabled if that fails;
     * other types use only the get form. Any failure, including a name with no ConfigDefinition,
     * is logged and yields null, so a null result cannot tell an unset value from a failed read.
     */
    private Object getPropValue(String propName) {
        try {
            if (dynamicProp.contains(propName)) {
                return dynamicGetMethod().invoke(entity, propName);
            } else {
                if (!RepositoryConstant.BOOLEAN.equals(propNameTypeMap.get(propName).getType())) {
                    return MethodUtils.invokeMethod(entity, makeMethodName("get", propName), null);
                } else {
                    try {
                        return MethodUtils.invokeMethod(entity, makeMethodName("is", propName), null);
                    } catch (Exception e) {
                        return MethodUtils.invokeMethod(entity, makeMethodName("get", propName), null);
                    }
                }
            }
        } catch (Exception e) {
            log.error(Arrays.toString(e.getStackTrace()));
        }
        return null;
    }

    @Override
    public void set(String propName, Object propValue) {
        ConfigDefinition configDefinition = propNameTypeMap.get(propName);
        if (configDefinition.isSimpleType()) {
            if (configDefinition.isMuti()) {

                propValue = StringUtils.split(propValue.toString(), RepositoryConstant.ARRAY_DELIMIT);
            } else {
                propValue = contentToEntityConvert(configDefinition, propValue);
            }
        }
        setPropValue(propName, propValue);
    }

    /**
     * A single-valued target receives only the first element, so an empty array throws
     * ArrayIndexOutOfBoundsException. No type conversion is applied on this path.
     */
    @Override
    public void set(String propName, Object[] propValue) {
        if (propNameTypeMap.get(propName).isMuti()) {
            setPropValue(propName, propValue);
        } else {
            setPropValue(propName, propValue[0]);
        }
    }

    /**
     * Dynamic names call the annotated setter with the name and the value; other names call the
     * set accessor through MethodUtils, which picks a method whose parameter type accepts the
     * value. Failures are only logged, so the caller cannot tell that a write was skipped.
     */
    private void setPropValue(String propName, Object propValue) {
        try {
            if (dynamicProp.contains(propName)) {
                dynamicSetMethod().invoke(entity, propName, propValue);
            } else {
                MethodUtils.invokeMethod(entity, makeMethodName("set", propName), propValue);
            }
        } catch (Exception e) {
            log.error(Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Replaces only the wrapped object; typeDef, the name maps and the cached dynamic methods
     * still describe the object given to the constructor.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Scans the public methods once, caching the annotated getter and any annotated setter met
     * before it. The scan stops at the getter, so the setter may still be null, and
     * dynamicSetMethod then scans again. With no annotated getter this returns null, and the
     * invoke in getPropValue fails into the logged path.
     */
    private Method dynamicGetMethod() {
        if (null == dynGetMethod) {
            for (Method method : entity.getClass().getMethods()) {
                if (null != (method.getAnnotation(DynamicPropertySet.class))) {
                    dynSetMethod = method;
                }
                if (null != (method.getAnnotation(DynamicPropertyGet.class))) {
                    dynGetMethod = method;
                    break;
                }
            }
        }
        return dynGetMethod;
    }

    /**
     * Mirror of dynamicGetMethod that stops at the annotated setter. getMethods returns methods in
     * no fixed order, so which cache a scan fills can vary.
     */
    private Method dynamicSetMethod() {
        if (null == dynSetMethod) {
            for (Method method : entity.getClass().getMethods()) {
                if (null != (method.getAnnotation(DynamicPropertyGet.class))) {
                    dynGetMethod = method;
                }
                if (null != (method.getAnnotation(DynamicPropertySet.class))) {
                    dynSetMethod = method;
                    break;
                }
            }
        }
        return dynSetMethod;
    }

    /**
     * Builds an accessor name: ("get", "title") gives getTitle. Upper-casing uses the US
     * locale, and an empty propName throws StringIndexOutOfBoundsException.
     */
    private static String makeMethodName(String prefix, String propName) {
        return prefix + propName.substring(0, 1).toUpperCase(Locale.US)
                + propName.substring(1);
    }

    /**
     * Returns the string form of getEntityId, or null when there is no id.
     */
    public String getId() {
        Object entityId = getEntityId();
        if (null != entityId) {
            return entityId.toString();
        }
        return null;

    }

    /**
     * Only an Entity yields an id; any other wrapped object causes a ClassCastException, which is
     * logged, and the result is null.
     */
    public Object getEntityId() {
        if (null == id) {
            try {
                return ((Entity) entity).getEntityId();
            } catch (Exception e) {
                log.error(Arrays.toString(e.getStackTrace()));
            }
        }
        return null;
    }

    /**
     * Does nothing without a type definition. When the id type is not a base type, it is taken as
     * a class name, instantiated with its no-argument constructor, and given the raw id through
     * setId. The string form of the result is passed to the entity's set accessor for the id name.
     * If instantiation fails the raw id is used instead, and a null id is logged without any
     * write.
     */
    public void setId(Object id) {
        if (null == typeDef) {
            return;
        }
        IdDefintion idDef = typeDef.getId();
        Object idValue = id;
        if (!RepositoryConstant.DMC_BASE_TYPES.contains(idDef.getType())) {
            try {
                idValue = Class.forName(idDef.getType()).newInstance();
                setIdByType(id, idValue);
            } catch (Exception e) {
                log.error(Arrays.toString(e.getStackTrace()));
            }
        }
        try {
            String methodName = makeMethodName("set", idDef.getName());
            MethodUtils.invokeMethod(entity, methodName, idValue.toString());
        } catch (Exception e) {
            log.error(Arrays.toString(e.getStackTrace()));
        }

    }

    /**
     * toObj must expose a setId method that accepts the type of idNew.
     */
    private void setIdByType(Object idNew, Object toObj) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        MethodUtils.invokeMethod(toObj, "setId", idNew);

    }

    /**
     * True only when the type definition has a version whose name is not blank. Call it before
     * getVersion or setVersion, which assume a version exists.
     */
    public boolean isVersionSupport() {
        boolean support = false;
        VersionDefinition version = null == typeDef ? null : typeDef.getVersion();
        if (null != version && null != version.getName() && !version.getName().trim().equals("")) {
            support = true;
        }
        return support;
    }

    /**
     * Reads the version property and parses its string form, so a Long 3 gives 3. A null value,
     * non-integer text or a missing accessor is logged and rethrown as
     * DMCPropertyFrameworkException with FAIL_GET_VERSION.
     */
    public int getVersion() {
        VersionDefinition version = typeDef.getVersion();
        try {
            return Integer.parseInt(MethodUtils.invokeMethod(entity,
                    makeMethodName("get", version.getName()), null).toString());
        } catch (Exception e) {
            log.error(Arrays.toString(e.getStackTrace()));
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.FAIL_GET_VERSION, e);
        }
    }

    /**
     * Passes the value boxed as an Integer. If the entity's setter does not accept it, the failure
     * becomes DMCPropertyFrameworkException with FAIL_SET_VERSION.
     */
    public void setVersion(int ver) {
        VersionDefinition version = typeDef.getVersion();
        try {
            MethodUtils.invokeMethod(entity, makeMethodName("set", version.getName()),
                    Integer.valueOf(ver));
        } catch (Exception e) {
            log.error(Arrays.toString(e.getStackTrace()));
            throw new DMCPropertyFrameworkException(TypeDefinitionExceptionCode.FAIL_SET_VERSION, e);
        }

    }

    /**
     * Null or empty input gives a new empty list. Each element must be an Entity, and null ids are
     * skipped, so the result can be shorter than the input.
     */
    public static List<String> getAllId(Collection collection) {
        if (CollectionUtils.isEmpty(collection)) {
            return new ArrayList<String>(0);
        }
        List<String> retList = new ArrayList<String>();
        for (Object obj : collection) {
            String id = ((Entity) obj).getEntityId();
            if (null != id) {
                retList.add(id);
            }
        }
        return retList;

    }
}
