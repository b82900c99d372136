/*
 * Base for FieldBuilder implementations: it turns one property value into a Lucene field and reads
 * property values off entities by reflection. buildField picks storage and analysis from the
 * IndexProperty settings. getValue resolves a name through the IndexClass alias list and otherwise
 * falls back to a Java field of that name. Field and method lookups walk the superclass chain once
 * per class and keep the result in two static maps keyed by class name, shared by every subclass
 * and thread.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.commons.lang.ClassUtils;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.exception.SearchEngineAssert;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.FieldBuilder;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractFieldBuilder implements FieldBuilder {
	/**
	 * Per-class-name lists built by getAllFields, child fields first. Two threads that miss the
	 * cache at once both compute the list, and the last put wins.
	 */
	private static Map<String, List<Field>> reflexFieldCache = new ConcurrentHashMap<String, List<Field>>();
	/**
	 * Per-class-name lists built by getAllMethods, kept the same way as the field cache.
	 */
	private static Map<String, List<Method>> reflexMethodCache = new ConcurrentHashMap<String, List<Method>>();

	/**
	 * Characters that filterKeyword turns into spaces, along with control characters and DEL.
	 */
	private final static Set<Character> SPECIAL_WORD_SET = asSet('`', '~', '!', '^', '(', ')', '[', ']', '\\', '{', '}',
			':', '"', '@', '#', '$', '%', '&', '*', '-', '=', '_', '+', '|', ';', '\'', ',', '.', '/', '<', '>', '?');

	/**
	 * 通过自定义条件下创建field
	 *
	 */
	protected org.apache.lucene.document.Field buildField(String fieldName, IndexProperty property, String value,
			LuceneConfig configs) {
		// Three outcomes. Sortable properties are stored and kept whole. Non-analyzed ones without
		// an analyzer name are indexed as given. Everything else, including index types 0 or 1
		// that carry an analyzer name, is lowercased, stripped of special characters and analyzed.
		org.apache.lucene.document.Field.Index indexType = getFieldIndexType(property.getIndexType());
		String analyzerName = property.getAnalyzer();

		if (property.isSortable()) {
			// A sortable field is stored and indexed as a single unanalyzed term unless its type
			// is 0. Its value keeps its case and punctuation.
			return new org.apache.lucene.document.Field(fieldName, value, org.apache.lucene.document.Field.Store.YES,
					org.apache.lucene.document.Field.Index.NO == indexType ? org.apache.lucene.document.Field.Index.NO
							: org.apache.lucene.document.Field.Index.NOT_ANALYZED);
		}

		if (!org.apache.lucene.document.Field.Index.ANALYZED.equals(indexType) && StringUtils.isBlank(analyzerName)) {
			return new org.apache.lucene.document.Field(fieldName, value, org.apache.lucene.document.Field.Store.NO,
					indexType);
		}

		// The locale comes from case.locale and defaults to US English. Example: "Tom-Cat!"
		// lowercases to "tom-cat!", and filterKeyword then gives "tom cat".
		value = value.toLowerCase(configs.getLocale(LuceneConfig.CASE_LOCALE, Locale.US));
		value = filterKeyword(value);

		return new org.apache.lucene.document.Field(fieldName, value, org.apache.lucene.document.Field.Store.NO,
				org.apache.lucene.document.Field.Index.ANALYZED);
	}

	/**
	 * 过滤特殊字符，替换为空格
	 */
	private static String filterKeyword(String keyword) {
		// Blank text, including null, is returned unchanged.
		if (StringUtils.isBlank(keyword)) {
			return keyword;
		}
		StringBuilder builder = new StringBuilder(keyword);
		int size = builder.length();
		char ch;
		for (int i = 0; i < size; i++) {
			ch = builder.charAt(i);
			// Each char below space (controls such as tab or newline), DEL (127) or listed in
			// SPECIAL_WORD_SET becomes a space, keeping the length. The final trim drops spaces
			// left at the ends: "(a+b)" becomes " a b " and then "a b".
			if(' ' > ch || (char)127 == ch || SPECIAL_WORD_SET.contains(ch)){
				builder.setCharAt(i, ' ');
				continue;
			}
		}
		return builder.toString().trim();
	}

	/**
	 * 0为不索引，2为分词，其余为不分词
	 */
	protected org.apache.lucene.document.Field.Index getFieldIndexType(int idxType) {
		// Any other value, such as 1 (the PropertyIndex default) or -1, gives NOT_ANALYZED.
		switch (idxType) {
		case 0:
			return org.apache.lucene.document.Field.Index.NO;
		case 2:
			return org.apache.lucene.document.Field.Index.ANALYZED;
		default:
			return org.apache.lucene.document.Field.Index.NOT_ANALYZED;
		}
	}

	/**
	 * 根据类定义及传入对象和属性名返回其String型属性值
	 *  
	 */
	protected String getStringValue(Object entity, String propertyName, IndexClass indexClass) {
		Object value = getValue(entity, propertyName, indexClass);
		// A null value stays null rather than becoming the text "null"; anything else goes through
		// String.valueOf.
		return null == value ? null : String.valueOf(value);
	}

	/**
	 * 根据类定义及传入对象和属性名返回其属性值
	 *  
	 */
	protected Object getValue(Object entity, String propertyName, IndexClass indexClass) {
		// On an alias match, a "field" property is read from the Java field named by the property,
		// and a "reader" property through its accessor method. An alias match of any other type
		// keeps scanning and may end in the direct lookup below.
		if (null != indexClass) {
			List<IndexProperty> properties = indexClass.getProperties();
			if (!CollectionUtils.isEmpty(properties)) {
				for (IndexProperty property : properties) {
					if (propertyName.equals(property.getAlias())) {
						if ("field".equals(property.getPropertyType())) {
							return getFieldValue(entity, property.getName());
						} else if ("reader".equals(property.getPropertyType())) {
							return getMethodyValue(entity, property.getName());
						}
					}
				}
			}
		}

		// The fallback treats the requested name itself as a Java field name on the entity's class
		// or one of its superclasses.
		Field field = getField(entity.getClass(), propertyName);
		if (null != field) {
			try {
				return field.get(entity);
			} catch (Exception e) {
				// Reflection errors are rethrown unchecked as SearchEngineException.
				throw new SearchEngineException(e);
			}
		} else {
			throw new SearchEngineException(propertyName + " is invalid property name for " + indexClass.getBeanName());
		}
	}

	/**
	 * 获取属性类型
	 *  
	 */
	protected Class getFieldType(Class beanClass, String fieldName) {
		// getField throws when the name is absent, so this never returns null.
		Field field = getField(beanClass, fieldName);
		return field.getType();
	}

	/**
	 * 根据类定义及传入对象和属性名返回其属性值
	 *  
	 */
	protected Object getFieldValue(Object entity, String fieldName) {
		try {
			Field field = getField(entity.getClass(), fieldName);
			// A lookup failure from getField is caught here too and wrapped again with the field
			// and class names.
			return field.get(entity);
		} catch (Exception e) {
			throw new SearchEngineException(
					"Reflex operation failed ! fieldName = " + fieldName + " className = " + entity.getClass().getName(), e);
		}
	}

	/**
	 * 获取field
	 *  
	 */
	protected Field getField(Class beanClass, String fieldName) {
		String className = beanClass.getName();
		List<Field> fields = getAllFields(beanClass);

		Field field = null;
		if (CollectionUtils.isNotEmpty(fields)) {
			// The first name match wins. Child fields come before inherited ones in the list, so a
			// redeclared name resolves to the subclass field.
			for (Field f : fields) {
				if (fieldName.equals(f.getName())) {
					field = f;
					break;
				}
			}
		}

		SearchEngineAssert.notNull(field, className + " doesn't contain the field " + fieldName + "!");
		return field;
	}

	/**
	 * 获取全部field
	 */
	protected List<Field> getAllFields(Class beanClass) {
		// Reaching Object ends the recursion with null, so Object contributes no fields.
		if (Object.class.equals(beanClass)) {
			return null;
		}

		String beanClassName = beanClass.getName();
		if (reflexFieldCache.containsKey(beanClassName)) {
			// A cache hit returns the stored list itself, not a copy, so callers must not modify
			// it.
			return reflexFieldCache.get(beanClassName);
		}

		Field[] childClassFields = beanClass.getDeclaredFields();
		Class parenClass = beanClass.getSuperclass();
		List<Field> parenClassFields = getAllFields(parenClass);

		List<Field> allFields = null;

		// Merge rule: all fields declared by this class, then the parent's fields whose names it
		// does not redeclare. Example: A{id,name} and B extends A{name,age} give B.name, B.age,
		// A.id. Parent leftovers follow HashMap order.
		if (!ArrayUtils.isEmpty(childClassFields)) {
			Map<String, Field> parenClassFieldMap = null;
			if (!CollectionUtils.isEmpty(parenClassFields)) {
				parenClassFieldMap = new HashMap<String, Field>();
				for (Field f : parenClassFields) {
					parenClassFieldMap.put(f.getName(), f);
				}
			}

			allFields = new ArrayList<Field>();
			for (Field f : childClassFields) {
				allFields.add(f);
				if (null != parenClassFieldMap) {
					parenClassFieldMap.remove(f.getName());
				}
			}

			if (!MapUtils.isEmpty(parenClassFieldMap)) {
				allFields.addAll(parenClassFieldMap.values());
			}
		} else {
			// When this class declares nothing, the parent's list object itself is reused and also
			// cached under this class's name.
			allFields = parenClassFields;
		}

		// Only non-empty results are cached, so a class chain with no fields at all is rescanned
		// on every call.
		if (!CollectionUtils.isEmpty(allFields)) {
			for (Field f : allFields) {
				ClassUtils.setAccessibleQuietly(f);
			}
			reflexFieldCache.put(beanClassName, allFields);
		}

		return allFields;
	}

	/**
	 * 根据类定义及传入对象和返回方法值
	 */
	protected Object getMethodyValue(Object entity, String propertyName) {
		try {
			// The method is invoked with no arguments. Lookup failures and exceptions thrown by
			// the method itself are both wrapped with the property name.
			Method method = getMethod(entity.getClass(), propertyName);
			return method.invoke(entity);
		} catch (Exception e) {
			throw new SearchEngineException("Invoke " + propertyName + " failed ! ", e);
		}
	}

	/**
	 * 获取方法返回类型
	 */
	protected Class getMethodyType(Object entity, String propertyName) {
		try {
			Method method = getMethod(entity.getClass(), propertyName);
			// Returns the declared return type of the same method getMethodyValue would invoke.
			return method.getReturnType();
		} catch (Exception e) {
			throw new SearchEngineException("Invoke " + propertyName + " failed ! ", e);
		}
	}

	/**
	 * 获取方法
	 */
	protected Method getMethod(Class beanClass, String methodName) {
		List<Method> methods = getAllMethods(beanClass);
		// A class chain with no methods below Object fails here with SearchEngineException.
		SearchEngineAssert.isTrue(!CollectionUtils.isEmpty(methods), beanClass.getName() + " doesn't contain any method !");
		Method method = null;

		// Name forms tried: the name itself, get+Name and is+Name, with the first letter
		// uppercased in Locale.US. Example: "title" accepts title, getTitle or isTitle, whichever
		// comes first in the list. An empty name makes substring throw.
		String getterMethodName = "get" + methodName.substring(0, 1).toUpperCase(Locale.US) + methodName.substring(1);
		String isMethodName = "is" + methodName.substring(0, 1).toUpperCase(Locale.US) + methodName.substring(1);

		String mName;
		for (Method m : methods) {
			mName = m.getName();
			if (methodName.equals(mName) || getterMethodName.equals(mName) || isMethodName.equals(mName)) {
				method = m;
				break;
			}
		}

		SearchEngineAssert.isTrue(null != method, beanClass.getName() + " doesn't contain method " + methodName);
		return method;
	}

	/**
	 * 获取全部method
	 */
	protected List<Method> getAllMethods(Class beanClass) {
		// Same walk as getAllFields, and Object's own methods are excluded in the same way.
		if (Object.class.equals(beanClass)) {
			return null;
		}

		String beanClassName = beanClass.getName();
		if (reflexMethodCache.containsKey(beanClassName)) {
			return reflexMethodCache.get(beanClassName);
		}

		Method[] childClassMethods = beanClass.getDeclaredMethods();
		Class parenClass = beanClass.getSuperclass();
		List<Method> parenClassMethods = getAllMethods(parenClass);

		List<Method> allMethods = null;
		if (!ArrayUtils.isEmpty(childClassMethods)) {
			// Parent methods are keyed by name only. So among overloads in a parent, one survives,
			// and a child method of the same name hides every parent overload.
			Map<String, Method> parenClassMethoddMap = null;
			if (!CollectionUtils.isEmpty(parenClassMethods)) {
				parenClassMethoddMap = new HashMap<String, Method>();
				for (Method m : parenClassMethods) {
					parenClassMethoddMap.put(m.getName(), m);
				}
			}

			allMethods = new ArrayList<Method>();
			for (Method m : childClassMethods) {
				allMethods.add(m);
				if (null != parenClassMethoddMap) {
					parenClassMethoddMap.remove(m.getName());
				}
			}

			if (!MapUtils.isEmpty(parenClassMethoddMap)) {
				allMethods.addAll(parenClassMethoddMap.values());
			}
		} else {
			// With no declared methods, the parent's list object is reused as is.
			allMethods = parenClassMethods;
		}

		if (!CollectionUtils.isEmpty(allMethods)) {
			for (Method m : allMethods) {
				ClassUtils.setAccessibleQuietly(m);
			}
		}

		// A class that declares no methods, over Object, has none to keep; the map takes no null.
		if (null != allMethods) {
			reflexMethodCache.put(beanClassName, allMethods);
		}

		return allMethods;
	}
	
	/**
	 * Null or empty input yields an empty HashSet, and duplicate elements collapse; chars passed
	 * here are boxed to Character.
	 */
	public static <T> Set<T> asSet(T... arrs){
		Set<T> set = new HashSet<T>();
		if(!ArrayUtils.isEmpty(arrs)){
			for(T e : arrs){
				set.add(e);
			}
		}
		return set;
	}
}
