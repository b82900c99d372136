/*
 * Builds one log line describing a method call and its arguments for a given class. On
 * construction it scans the class and its superclasses for methods that carry ParamIdentity, and
 * it caches each method's list of parameter names under its name and name count. buildMethodLog
 * looks that entry up by method name and argument count. It then asks LogBuilderFactory for a
 * formatter for each argument (array, Map, Iterable or plain value) and joins their "name|value;"
 * pieces. The shared deleteLastSymbol helper trims trailing separators, both inside each formatter
 * and on the finished line.
 */
package com.huawei.xtvmw.commons.logger;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

public class MethodParamLogBuilder {
	/**
	 * The value lastIndexOf returns when the symbol is absent, in which case deleteLastSymbol
	 * leaves the buffer unchanged.
	 */
	private static final int CHARINDEX = -1;

	private Class<?> logClass;

	/**
	 * Keys are "methodName|count", where count is the number of names in the annotation. The map
	 * is filled only during construction and only read afterwards.
	 */
	private Map<String, MethodParam> paramsMap = new HashMap<String, MethodParam>();

	/**
	 * The cache is filled here, so the instance is ready as soon as it is constructed.
	 */
	MethodParamLogBuilder(Class<?> logClass) {
		this.logClass = logClass;
		cacheMethodParam();
	}

	/**
	 * 函数说明<br/>
	 * 根据方法上的ParamIdentity注解构建方法调用及参数的日志
	 * 
	 * @param methodName
	 * @param params
	 * @return
	 */
	public String buildMethodLog(String methodName, Object... params) {
		// The lookup uses the real argument count, so an entry is found only when the annotation
		// lists exactly as many names as arguments were passed. That keeps params[i] in range in
		// the loop below.
		int length = params.length;
		MethodParam methodParam = paramsMap.get(methodName +
				"|" + length);
		StringBuffer sub = new StringBuffer();
		sub.append("Invoking method [").append(methodName)
				.append("]");
		sub.append(" of the class [").append(logClass.getName())
				.append("]");
		sub.append(" and params are [");
		// 如果方法上有注解，使用注解中的参数名输出参数；否则不输出参数
		if (null != methodParam) {
			List<ParamDescription> paramDescList = methodParam
					.getParamDescList();
			for (int i = 0; i < paramDescList.size(); i++) {
				ParamDescription desc = paramDescList.get(i);
				Object paramValue = params[i];
				// A null argument leaves the type null, so the factory falls back to
				// DefaultLogBuilder and the value prints as "null".
				Class<?> paramClassType = null;
				if (null != paramValue) {
					paramClassType = paramValue.getClass();
				}
				/**
				 * 根据参数的类型获得对应的参数处理器（Array,Map,Iterable）
				 */
				LogBuilder builder = LogBuilder.LogBuilderFactory
						.getBuilder(paramClassType);
				sub.append(builder.buildLog(desc, params[i]));
			}
		}
		sub.append("]");
		// Removes the last ';' in the whole line, which is the one closing the final parameter.
		// For example, "...params are [a|1;b|2;]" becomes "...params are [a|1;b|2]".
		deleteLastSymbol(sub, ";");
		return sub.toString();
	}

	public Class<?> getLogClass() {
		return logClass;
	}
	/**
	 * 函数说明<br/>
	 * 缓存每一个方法的信息
	 */
	private void cacheMethodParam() {
		// Any Throwable during scanning is swallowed. The map keeps whatever was cached before the
		// failure, and methods not reached log no parameters.
		try {
			// 获得该类以及其父类
			List<Class<?>> classList = getCtClassList(logClass);
			// Classes are cached from the given class upward, so for a duplicate key the
			// superclass entry, written last, replaces the subclass one.
			for(Class<?> cls: classList) {
				cachePerClass(cls);
			}
		} catch (Throwable e) {
			// 缓存失败，则无注解
		}
	}

	/**
	 * 函数说明<br/>
	 * 缓存每一个类
	 * 
	 * @param ctClass
	 */
	private void cachePerClass(Class<?> ctClass) {
		// 获得类中方法列表
		Method[] declaredMethods = ctClass.getDeclaredMethods();

		for (Method method: declaredMethods) {
			cachePerMethod(method);
		}
	}

	/**
	 * 函数说明<br/>
	 * 获得该类以及其父类的class
	 * 
	 * @param clazz
	 * @return
	 */
	private List<Class<?>> getCtClassList(Class<?> clazz) {
		List<Class<?>> classList = new ArrayList<Class<?>>();
		classList.add(clazz);
		Class<?> superClass = clazz.getSuperclass();

		// 若父类非Object类则循环获取
		while (!Object.class.getSimpleName().equals(superClass.getSimpleName())) {
			classList.add(superClass);
			superClass = superClass.getSuperclass();
		}
		return classList;
	}
	
	private void cachePerMethod(Method method) {
		// 获得方法名
		String methodName = method.getName();

		// 获得方法的注解内容
		ParamIdentity standParam = method.getAnnotation(ParamIdentity.class);
		if (null == standParam) {
			return;
		}

		/**
		 * 获得注解内容中的值
		 */
		String[] values = standParam.value();
		// A missing or empty name list caches nothing, so calls to that method log without
		// parameters.
		if (ArrayUtils.isEmpty(values)) {
			return;
		}
		int length = values.length;
		List<ParamDescription> paramDescList = new ArrayList<ParamDescription>();
		for (int i = 0; i < length; i++) {
			// The type slot stays null; the formatters use only the name.
			paramDescList.add(new ParamDescription(values[i], null));
		}

		MethodParam value = new MethodParam(paramDescList);
		String key = methodName + "|" + length; // key最后的数字表示这个方法的参数数目
		// Overloads with the same name and the same name count share a key, so the one cached
		// later overwrites the earlier.
		paramsMap.put(key, value);
	}

	/**
	 * Holds the cached parameter names of one annotated method. paramSize is taken from the list
	 * only in the list constructor; setParamDescList does not update it.
	 */
	public class MethodParam {
		private List<ParamDescription> paramDescList;
		private int paramSize;

		public MethodParam() {

		}

		public MethodParam(List<ParamDescription> paramDescList) {
			this.paramDescList = paramDescList;
			this.paramSize = paramDescList.size();
		}

		public List<ParamDescription> getParamDescList() {
			return paramDescList;
		}

		public void setParamDescList(List<ParamDescription> paramDescList) {
			this.paramDescList = paramDescList;
		}

		public int getParamSize() {
			return paramSize;
		}

		public void setParamSize(int paramSize) {
			this.paramSize = paramSize;
		}
	}

	/**
	 * 
	 *用于在MethodParamLogBuilder类中存储数据，包括方法的参数名和参数的类型
	 */
	public class ParamDescription {
		private String name;
		private Class<?> type;

		public ParamDescription(String name, Class<?> type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Class<?> getType() {
			return type;
		}

		public void setType(Class<?> type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return "name=" + name + " type=" + type;
		}
	}

	/**
	 * 参数日志构建接口，由不同类型参数的处理类实现
	 */
	public interface LogBuilder {
		/**
		 * 功能:构建日志
		 * @param paramDescription 参数描述
		 * @param paramValue   对应具体实例的参数值
		 * @return 参数的日志文本，格式为"参数名|参数值;"
		 */
		String buildLog(ParamDescription paramDescription, Object paramValue); 

		/**
		 * Checks array first, then Map, then Iterable, so a type that is both a Map and Iterable
		 * goes to MapLogBuilder. A null type or any other class gets DefaultLogBuilder. Each call
		 * creates a new builder object.
		 */
		class LogBuilderFactory {
			/**
			 * 功能：根据参数类型，返回对应的处理类
			 * @param type
			 * @return
			 */
			public static LogBuilder getBuilder(Class<?> type) {
				if (type != null) {

					if (type.isArray()) {
						return new ArrayLogBuilder();
					} else if (Map.class.isAssignableFrom(type)) {
						return new MapLogBuilder();
					} else if (Iterable.class.isAssignableFrom(type)) {
						return new IterableLogBuilder();
					}
				}
				return new DefaultLogBuilder();
			}

		}
	}

	/**
	 * 
	 *处理数组型参数
	 */
	public static class ArrayLogBuilder implements LogBuilder {
		@Override
		public String buildLog(ParamDescription paramDescription,
				Object paramValue) {
			StringBuffer stringBuffer = new StringBuffer();
			String name = paramDescription.getName();
			stringBuffer.append(name).append("|");
			// Array.getLength and Array.get also accept primitive arrays and box each element. A
			// null argument never reaches here, because the factory sends null to
			// DefaultLogBuilder.
			int arrayLength = Array.getLength(paramValue);
			for (int j = 0; j < arrayLength; j++) {
				stringBuffer.append(Array.get(paramValue, j)).append(
						",");
			}
			// The ';' is appended before trimming, so lastIndexOf finds the comma after the final
			// element. For example, [1,2] gives "name|1,2,;" and then "name|1,2;". An empty array
			// yields "name|;".
			stringBuffer.append(";");
			deleteLastSymbol(stringBuffer, ",");
			return stringBuffer.toString();
		}
	}

	/**
	 * 
	 *处理迭代型参数
	 */
	public static class IterableLogBuilder implements LogBuilder {
		@Override
		public String buildLog(ParamDescription paramDescription,
				Object paramValue) {
			StringBuffer stringBuffer = new StringBuffer();
			String name = paramDescription.getName();
			stringBuffer.append(name).append("|");
			// The factory picks this builder only for an Iterable type, so the cast holds. The
			// null check matters only for direct callers.
			Iterable<?> iterable = (Iterable<?>) paramValue;
			if (null != iterable) {
				for (Object obj : iterable) {
					stringBuffer.append(obj).append(",");
				}
			}
			stringBuffer.append(";");
			deleteLastSymbol(stringBuffer, ",");
			return stringBuffer.toString();
		}
	}

	/**
	 * 
	 *处理以Map型为参数的方法
	 */
	public static class MapLogBuilder implements LogBuilder {
		@Override
		public String buildLog(ParamDescription paramDescription,
				Object paramValue) {
			StringBuffer stringBuffer = new StringBuffer();
			String name = paramDescription.getName();
			stringBuffer.append(name).append("|");
			Map<?, ?> map = (Map<?, ?>) paramValue;
			if (null != map) {
				Set<?> entrySet = map.entrySet();
				// Entries are written as key=value in the map's own iteration order. For example,
				// {a=1,b=2} gives "name|a=1,b=2;" once the final comma is removed.
				for (Object o : entrySet) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
					stringBuffer.append(entry.getKey()).append(
							"=");
					stringBuffer.append(entry.getValue()).append(
							",");
				}
			}
			stringBuffer.append(";");
			deleteLastSymbol(stringBuffer, ",");
			return stringBuffer.toString();
		}
	}

	/**
	 * Handles null and every type not matched above by appending the value through append(Object),
	 * which writes "null" for null. No list is written, so no comma needs trimming.
	 */
	public static class DefaultLogBuilder implements LogBuilder {
		@Override
		public String buildLog(ParamDescription paramDescription,
				Object paramValue) {
			StringBuffer stringBuffer = new StringBuffer();
			String name = paramDescription.getName();
			stringBuffer.append(name).append("|");
			stringBuffer.append(paramValue);
			stringBuffer.append(";");
			return stringBuffer.toString();
		}
	}

	/**
	 * 函数说明<br/>
	 * 去除最后一个指定符号
	 * 
	 * @param stringBuffer
	 * @param symbol
	 */
	private static void deleteLastSymbol(StringBuffer stringBuffer,
			String symbol) {
		// Deletes a single character at the last match, so only the last occurrence of a
		// one-character symbol is removed.
		int index = stringBuffer.lastIndexOf(symbol);
		if (CHARINDEX != index) {
			stringBuffer.deleteCharAt(index);
		}
	}
}
