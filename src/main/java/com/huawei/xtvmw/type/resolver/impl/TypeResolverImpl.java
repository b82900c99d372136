/*
 * Decides which TypeDefinition an object maps to. It walks an ordered chain of TypeResolveHandler
 * instances and looks up, in a TypeDefinitionRepository, the name returned by the first handler
 * that accepts the object. It also answers simple name-based checks for basic, collection, map,
 * generic and enum types. The constructor stores the supplied handlers and then pushes a
 * ClassTypeMappingHandler to the front. That handler accepts an object only when no other handler
 * in the same list does, so it acts as the fallback even though it is checked first. The
 * repository must be set before resolveTypeDefinition reaches a matching handler.
 */
package com.huawei.xtvmw.type.resolver.impl;

import com.huawei.xtvmw.commons.exception.DMCPropertyFrameworkException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.resolver.TypeResolveHandler;
import com.huawei.xtvmw.type.resolver.TypeResolver;
import com.huawei.xtvmw.type.resolver.handler.ClassTypeMappingHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * typeresolver implements
 * 
 */
public class TypeResolverImpl implements TypeResolver {

    /**
     * handlers
     */
    private final List<TypeResolveHandler> handlers = new ArrayList<TypeResolveHandler>();

    // collctionTypes;
    private static List collectiontypes = Arrays.asList("set", "list");

    // mapTypes;
    private static List mapTypes = Arrays.asList("map");
    

    // RootTypes;
    private static List generictypes = Arrays.asList("object", "class");

    /**
     * basicTypeSet
     */
    private static Set<String> basicTypeSet = new HashSet<String>(Arrays.asList(
            "byte","Byte","byte[]","Byte[]","int","long","string","boolean","Integer","Long","String","Boolean","short","Short","char","Character",
            "date","Date","locale","Locale","bigdecimal","biginteger","Time","time","double","Double","float","Float"));
    
    /**
     * logger
     */
    private static final XtvLogger log = XtvLoggerFactory
            .getLogger(TypeResolverImpl.class);

    /**
     * typeDefinitionRepository
     */
    private TypeDefinitionRepository typeDefinitionRepository;
	/**
     * TypeResolverImpl
     * @param typeResolveHandlers typeResolveHandlers
     */
    public TypeResolverImpl(List<TypeResolveHandler> typeResolveHandlers) {
        // With a null list the chain holds only the class mapping fallback.
        if (typeResolveHandlers != null) {
            // The list belongs to this instance, so the given handlers and one
            // ClassTypeMappingHandler are kept apart from other instances.
            handlers.addAll(0, typeResolveHandlers);
        }
        // The fallback is given this same list object, so handlers added or removed later still
        // change which objects it treats as claimed by others.
        TypeResolveHandler classTypeResolveHandler = new ClassTypeMappingHandler(
                handlers);
        // addHandler inserts at index 0, so supplied handlers [A, B] become [classMapping, A, B].
        addHandler(classTypeResolveHandler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#isBasicType(java.lang.String)
     */
    @Override
    public boolean isBasicType(String type) {
        // The lookup is case-sensitive: both "String" and "string" are listed, but "STRING" is
        // not.
        return basicTypeSet.contains(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#isCollectionType(java.lang
     * .String)
     */
    @Override
    public boolean isCollectionType(String type) {
        return collectiontypes.contains(type);
    }

    @Override
    public boolean isMapType(String type) {
        return mapTypes.contains(type);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#isGenericType(java.lang.String
     * )
     */
    @Override
    public boolean isGenericType(String type) {
        return generictypes.contains(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#isEnum(java.lang.String)
     */
    @Override
    public boolean isEnum(String className) {
        // A name that Class.forName cannot load reports false instead of propagating the
        // exception.
        Class realClass = null;
        try {
            realClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return realClass.isEnum();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#addHandler(com.huawei.xtvmw
     * .type.resolver.TypeResolveHandler)
     */
    @Override
    public void addHandler(TypeResolveHandler handler) {
        // The newest handler gets the first chance: adding C to [classMapping, A, B] gives [C,
        // classMapping, A, B].
        handlers.add(0, handler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#removeHandler(com.huawei.
     * xtvmw.type.resolver.TypeResolveHandler)
     */
    @Override
    public void removeHandler(TypeResolveHandler handler) {
        // List.remove(Object) matches by equals and drops only the first occurrence.
        handlers.remove(handler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.xtvmw.type.resolver.TypeResolver#resolveTypeDefinition(java
     * .lang.Object)
     */
    @Override
    public TypeDefinition resolveTypeDefinition(Object object) {
    	
        
    	if( log.isDebugEnable())
        {
        	 StringBuffer logBuffer = new StringBuffer(
					 "[Enter func resolveTypeDefinition]\n");
        	 if (null == object)
			{
        		 logBuffer.append("object is null.");
			}
        	 else
			{
        		 logBuffer.append(object.getClass().getName());
			}
        	 log.debug(logBuffer.toString());
        }
        
    	// A null object returns null before any handler is consulted.
    	if(object == null)
		{
			return null;
		}
		
		// Only the simple class name is checked. For example, an Integer has simple name "Integer"
		// and a byte array has "byte[]", so both get no definition. Any class whose simple name is
		// "Date" or "Time" is treated as basic, whatever its package.
		if(isBasicType(object.getClass().getSimpleName()))
		{
			return null;
		}
        
        String typeDefinitionName = null;
        TypeDefinition typeDefinition = null;
        // The first handler whose isSatisfied returns true wins. While the class mapping handler
        // remains in the list, some handler always matches. If it has been removed and nothing
        // matches, null is returned.
        for (TypeResolveHandler handler : handlers) {
            if (!handler.isSatisfied(object)) {
                continue;
            }

            typeDefinitionName = handler.resolve(object);
            // A matching handler that produces a null or empty name is treated as an error rather
            // than skipped, so later handlers are never tried.
            if (StringUtil.isNullEmpty(typeDefinitionName))
            {
            	if(log.isDebugEnable())
            	{
            		log.debug("current object class:"+object.getClass());
            		log.debug("typename is empty.  \n object:" + object);
            	}
            	throw new DMCPropertyFrameworkException(
            			"typename is empty.  \n object:" + object);
            }

            // The class mapping handler returns a Java class name (Class.getName or the canonical
            // name), which is looked up with forKlass. Every other handler returns a definition
            // name, which is looked up with forName.
            if (handler instanceof ClassTypeMappingHandler) {
                typeDefinition = typeDefinitionRepository
                        .forKlass(typeDefinitionName);
            } else {
                typeDefinition = typeDefinitionRepository
                        .forName(typeDefinitionName);
            }
            // The loop stops after the first matching handler even when the repository returns
            // null, and that null is passed back to the caller.
            break;
        }
        
        if( log.isDebugEnable())
        {
        	 StringBuffer logBuffer = new StringBuffer(
					 "[Exit func resolveTypeDefinition]\n");
        	 if (null == typeDefinition)
			{
        		 logBuffer.append("this object's typeDefinition is null");
			}
        	 else
			{
        		 logBuffer.append("this object's typeDefinition is:"+typeDefinition.getName());
			}
        	 
        	 log.debug(logBuffer.toString());
        }
        
        return typeDefinition;
    }

    /**
     * @return typeDefinitionRepository
     * 
     */
    public TypeDefinitionRepository getTypeDefinitionRepository() {
        return typeDefinitionRepository;
    }

    /**
     * @param typeDefinitionRepository
     *            typeDefinitionRepository
     * 
     */
    public void setTypeDefinitionRepository(
            TypeDefinitionRepository typeDefinitionRepository) {
        // This must be called before resolveTypeDefinition reaches a matching handler.
        this.typeDefinitionRepository = typeDefinitionRepository;
    }

}
