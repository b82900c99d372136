package com.huawei.xtvmw.type;

import com.huawei.xtvmw.type.entity.TypeDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lookup of type definitions by name or by klass. The name map holds one definition per key while
 * the klass map holds a list, so several definitions can share one klass:
 * getTypeDefinitionForKlass returns all of them, forKlass returns a single one. Each child lookup
 * comes with and without includeIndirectDescendants, and isChildOrSelf is true when both arguments
 * denote the same type.
 */
public interface TypeDefinitionRepository {

	/**
	 * @param name
	 *            type name
	 * @return
	 */
	TypeDefinition forName(String name);

	/**
	 * @param klass
	 *            type Klass
	 * @return
	 */
	TypeDefinition forKlass(String klass);

	/**
	 * @return the typeDefinitionsWithName
	 */
	Map<String, TypeDefinition> getTypeDefinitionsWithName();

	/**
	 * @return the typeDefinitionsWithKlass
	 */
	Map<String, ArrayList<TypeDefinition>> getTypeDefinitionsWithKlass();

	/**
	 * get type definition with name
	 * 
	 * @param name
	 * @return
	 */
	TypeDefinition getTypeDefinition(String name);

	/**
	 * get type definition with klass
	 * 
	 * @param klass
	 * @return
	 */
	List<TypeDefinition> getTypeDefinitionForKlass(String klass);

	/**
	 * get names of all the sub-types
	 * 
	 * @param name
	 *            name of super type
	 * @return
	 */
	Set<String> getChildTypeDefinitionNames(String name);

	/**
	 * get names of all the sub-types
	 * 
	 * @param name
	 *            name of super type
	 * @param includeIndirectDescendants
	 * @return
	 */
	Set<String> getChildTypeDefinitionNames(String name, boolean includeIndirectDescendants);

	/**
	 * get all the sub-types
	 * 
	 * @param name
	 *            name of super type
	 * @return
	 */
	Set<TypeDefinition> getChildTypeDefinitions(String name);

	/**
	 * get all the sub-types
	 * 
	 * @param name
	 *            name of super type
	 * @param includeIndirectDescendants
	 * @return
	 */
	Set<TypeDefinition> getChildTypeDefinitions(String name, boolean includeIndirectDescendants);

	/**
	 * get all the sub-types
	 * 
	 * @param clazz
	 *            class of super type
	 * @return
	 */
	Set<TypeDefinition> getChildTypeDefinitions(Class clazz);

	/**
	 * get all the sub-types
	 * 
	 * @param clazz
	 *            class of super type
	 * @param includeIndirectDescendants
	 * @return
	 */
	Set<TypeDefinition> getChildTypeDefinitions(Class clazz, boolean includeIndirectDescendants);

	/**
	 * get names of all the sub-types
	 * 
	 * @param klass
	 *            klass of super type
	 * @return
	 */
	Set<String> getChildKlassNames(String klass);

	/**
	 * get names of all the sub-types
	 * 
	 * @param klass
	 *            klass of super type
	 * @param includeIndirectDescendants
	 * @return
	 */
	Set<String> getChildKlassNames(String klass, boolean includeIndirectDescendants);

	/**
	 * get names of all the sub-types
	 * 
	 * @param clazz
	 *            class of super type
	 * @return
	 */
	Set<String> getChildKlassNames(Class clazz);

	/**
	 * get names of all the sub-types
	 * 
	 * @param clazz
	 *            class of super type
	 * @param includeIndirectDescendants
	 * @return
	 */
	Set<String> getChildKlassNames(Class clazz, boolean includeIndirectDescendants);

	/**
	 * check if the child class is child or self of the parent class
	 * @param child
	 * @param parent
	 * @return
	 */
	boolean isChildOrSelf(Class child, Class parent);
	
	/**
	 * check if the child is child or self of the parent
	 * @param child
	 * @param parent
	 * @return
	 */
	boolean isChildOrSelf(String child, String parent);
	
	/**
	 * get "or" type name
	 * @param typeName
	 * @param converter
	 * @return
	 */
	String getConvertOrType(String typeName, String converter);
}
