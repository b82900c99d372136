/*
 * Describes one type as its own property, association and unique definitions plus an optional list
 * of parent definitions, and resolves inherited data by walking that list. The getAll methods
 * merge the type's own entries with every ancestor's, matching by name so a child's entry hides a
 * parent's of the same name, and can keep only dynamic entries. getId and getVersion use the
 * type's own value when set, otherwise the first non-null one found depth-first through the
 * parents. accept hands own or merged entries to a TypeDefinitionVisitor, associations before
 * properties.
 */
package com.huawei.xtvmw.type.entity;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeDefinition {
	private String name;
	private IdDefintion id;
	private VersionDefinition version;
	private String parentName;
	/**
	 * Null means the type has no parents; the inheritance methods recurse through this list, so a
	 * type reachable from its own parents would recurse without end.
	 */
	private List<TypeDefinition> parentTypeDefinitions;
	private String title;
	private String klass;
	private List<PropertyDefinition> propertyDefintions;
	private List<AssociationDefinition> associationDefinitions;
	private ModelDefintion modelDefintion;
	/**
	 * Filled here while the other two lists are filled in the constructor; all three start empty,
	 * not null.
	 */
	private List<UniqueDefinition> uniqueDefinitions = new ArrayList();
	private String converter;

	public TypeDefinition() {
		this.associationDefinitions = new ArrayList();
		this.propertyDefintions = new ArrayList();
	}

	public List<UniqueDefinition> getUniqueDefinitions() {
		return this.uniqueDefinitions;
	}

	public void setUniqueDefinitions(List<UniqueDefinition> uniqueDefinitions) {
		this.uniqueDefinitions = uniqueDefinitions;
	}

	/**
	 * @param visitor
	 * @param needParent
	 *            whether to include the definitions inherited from parent types
	 */
	public void accept(TypeDefinitionVisitor visitor,boolean needParent) {
		// Both branches visit every association before any property, so a visitor can count on
		// that order.
		if(needParent) {
			List<AssociationDefinition> assDefines = this.getAllAssociationDefinitions();
			List<PropertyDefinition> propertyDefines = this.getAllPropertyDefintions();

			// These checks matter only when a list was replaced with null through a setter and
			// there are no parents, since then the own list is returned as is.
			if (null != assDefines) {
				for (AssociationDefinition ass : assDefines) {
					visitor.visitAssociationDefinition(ass);
				}
			}
			if (null != propertyDefines) {
				for (PropertyDefinition pro : propertyDefines) {
					visitor.visitPropertyDefintion(pro);
				}
			}

		} else {
			if (null != this.associationDefinitions) {
				for (AssociationDefinition ass : this.associationDefinitions) {
					visitor.visitAssociationDefinition(ass);
				}
			}
			if (null != this.propertyDefintions) {
				for (PropertyDefinition pro : this.propertyDefintions) {
					visitor.visitPropertyDefintion(pro);
				}
			}
		}

	}
	
	/**
	 * Own version wins; otherwise parents are tried in list order, each recursing into its own
	 * parents. With parents [A, B], A having no version but A's parent having V1, and B having V2,
	 * the result is V1.
	 */
	public VersionDefinition getVersion() {
		
	  VersionDefinition parentV=null;
      if((version==null)&&(this.parentTypeDefinitions!=null))
	          
	       for(TypeDefinition parentTypeDefinition:this.parentTypeDefinitions)
	       { parentV=parentTypeDefinition.getVersion();
	       if(parentV!=null)
		     return parentV;
	       }
      
		return version;
	}

	public void setVersion(VersionDefinition version) {
		this.version = version;
	}

	public List<PropertyDefinition> getPropertyDefintions() {
		return this.propertyDefintions;
	}

	public List<AssociationDefinition> getAssociationDefinitions() {
		return this.associationDefinitions;
	}
	
	/**
	 * With parents a fresh list is built each call. Without parents the full case returns the own
	 * list itself, so changes to the result change this type, while the dynamic case returns a new
	 * filtered list.
	 */
	private List<PropertyDefinition> getAllPropertyDefintions(boolean onlyDynamic) {
		if (this.parentTypeDefinitions!=null) {
			List<PropertyDefinition> totalPropertyDefinitions = new ArrayList<>();
			if(onlyDynamic) {
				for(PropertyDefinition propertyDef : propertyDefintions) {
					if(propertyDef.isDynamic()) {
						totalPropertyDefinitions.add(propertyDef);
					}
				}
			} else {
				totalPropertyDefinitions.addAll(propertyDefintions);
			}
			addParentProperties(totalPropertyDefinitions,onlyDynamic);
		
			return totalPropertyDefinitions;
		}
		if(onlyDynamic) {
			return getDynamicProperties();
		} else {
			return propertyDefintions;
		}
		
	}

	/**
	 * A parent entry is added only when no entry already in the list has its name, so own entries
	 * beat parents and earlier parents beat later ones. Own [size], parent A [size, color], parent
	 * B [color, weight] gives [own size, A color, B weight].
	 */
	private void addParentProperties(List<PropertyDefinition> totalPropertyDefinitions,boolean onlyDynamic) {
		List<PropertyDefinition> parentPropertyDefinitions = null;
		for (TypeDefinition parentTypeDefinition : this.parentTypeDefinitions) {
			parentPropertyDefinitions = parentTypeDefinition.getAllPropertyDefintions(onlyDynamic);
			for (PropertyDefinition propertyInSuper : parentPropertyDefinitions) {
				boolean needAdd = true;
				for (PropertyDefinition propertyInTotal : totalPropertyDefinitions) {
					if (propertyInSuper.getName().equals(propertyInTotal.getName())) {
						needAdd = false;
						break;
					}
				}
				if(needAdd&&!onlyDynamic) {
					totalPropertyDefinitions.add(propertyInSuper);
				} else if(needAdd&&onlyDynamic&&propertyInSuper.isDynamic()) {
					totalPropertyDefinitions.add(propertyInSuper);
				}
			}
		}
	}
	
	public List<PropertyDefinition> getAllPropertyDefintions() {
		return this.getAllPropertyDefintions(false);
	}

	public List<PropertyDefinition> getAllDynamicPropertyDefintions() {
		return this.getAllPropertyDefintions(true);
	}

	/**
	 * Same merge as for properties: new list when parents exist, the own list itself when there
	 * are none and all entries are wanted.
	 */
	private List<AssociationDefinition> getAllAssociationDefinitions(boolean onlyDynamic) {
		if (this.parentTypeDefinitions != null) {
			List<AssociationDefinition> totalAssociationDefinitions = new ArrayList<>();
			if(onlyDynamic) {
				for(AssociationDefinition associationDef : associationDefinitions) {
					if(associationDef.isDynamic()) {
						totalAssociationDefinitions.add(associationDef);
					}
				}
			} else {
				totalAssociationDefinitions.addAll(associationDefinitions);
			}
			addParentAssociations(totalAssociationDefinitions,onlyDynamic);
			
			return totalAssociationDefinitions;
		}
		if(onlyDynamic) {
			return getDynamicAssociations();
		} else {
			return associationDefinitions;
		}
	}
	
	/**
	 * Deduplicates by name with the same precedence as addParentProperties: own first, then
	 * parents in list order.
	 */
	private void addParentAssociations(List<AssociationDefinition> totalAssociationDefinitions,boolean onlyDynamic) {
		List<AssociationDefinition> parentAssociationDefinitions = null;
		for (TypeDefinition parentTypeDefinition : this.parentTypeDefinitions) {
			parentAssociationDefinitions = parentTypeDefinition.getAllAssociationDefinitions(onlyDynamic);
			for (AssociationDefinition associationInSuper : parentAssociationDefinitions) {
				boolean needAdd = true;
				for (AssociationDefinition associationInTotal : totalAssociationDefinitions) {
					if (associationInSuper.getName().equals(associationInTotal.getName())) {
						needAdd = false;
						break;
					}
				}
				if(needAdd&&!onlyDynamic) {
					totalAssociationDefinitions.add(associationInSuper);
				} else if(needAdd&&onlyDynamic&&associationInSuper.isDynamic()) {
					totalAssociationDefinitions.add(associationInSuper);
				}
			}
		}
	}

	public final List<AssociationDefinition> getAllAssociationDefinitions() {
		return this.getAllAssociationDefinitions(false);
	}

	public final List<AssociationDefinition> getAllDynamicAssociationDefinitions() {
		return this.getAllAssociationDefinitions(true);
	}

	public final ModelDefintion getModelDefintion() {
		return this.modelDefintion;
	}

	public final void setModelDefintion(ModelDefintion modelDefintion) {
		this.modelDefintion = modelDefintion;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getParentName() {
		return this.parentName;
	}

	public final void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * These add to the type's own list only, which is what later merges read; a list set to null
	 * beforehand makes them throw.
	 */
	public final void addAssociationDefinition(AssociationDefinition association) {
		this.associationDefinitions.add(association);
	}

	public final void addPropertyDefintion(PropertyDefinition propertyDefintion) {
		this.propertyDefintions.add(propertyDefintion);
	}

	public final void addUniqueDefinition(UniqueDefinition uniqueDefinition) {
		this.uniqueDefinitions.add(uniqueDefinition);
	}

	public void setAssociationDefinitions(List<AssociationDefinition> associationDefinitions) {
		this.associationDefinitions = associationDefinitions;
	}

	public void setPropertyDefintions(List<PropertyDefinition> propertyDefintions) {
		this.propertyDefintions = propertyDefintions;
	}

	public String getKlass() {
		return this.klass;
	}

	public void setKlass(String klass) {
		this.klass = klass;
	}

	/**
	 * Resolved like getVersion: own id first, then the first non-null id found depth-first through
	 * parents in list order.
	 */
	public IdDefintion getId() {
		IdDefintion id = null;
		if ((this.id == null) && (this.parentTypeDefinitions != null)) {
			for (TypeDefinition parentTypeDefinition : this.parentTypeDefinitions) {
				id = parentTypeDefinition.getId();
				if (id != null) {
					return id;
				}
			}
		}
		return this.id;
	}

	/**
	 * Returns only this type's own id, never one inherited from a parent.
	 */
	public IdDefintion getCurrentId() {
		return this.id;
	}

	public void setId(IdDefintion id) {
		this.id = id;
	}

	public String getConverter() {
		return converter;
	}

	public void setConverter(String converter) {
		this.converter = converter;
	}
	
	@Override
	public String toString(){
		return StringUtil.toString(this);
	}
	
	/**
	 * Reads only this type's own properties, not inherited ones, and builds a new list each call.
	 */
	public List<PropertyDefinition> getDynamicProperties() {
		List<PropertyDefinition> dynamicProperties = new ArrayList<>();
		for(PropertyDefinition propDef : getPropertyDefintions()) {
			if(propDef.isDynamic()) {
				dynamicProperties.add(propDef);
			}
		}
		return dynamicProperties;
	}

	public List<AssociationDefinition> getDynamicAssociations() {
		List<AssociationDefinition> dynamicAssociations = new ArrayList<>();
		for(AssociationDefinition assDef : getAssociationDefinitions()) {
			if(assDef.isDynamic()) {
				dynamicAssociations.add(assDef);
			}
		}
		return dynamicAssociations;
	}

	/**
	 * Returns the stored list, so changes through it change which parents every inheritance method
	 * walks.
	 */
	public List<TypeDefinition> getParentTypeDefinitions() {
		return this.parentTypeDefinitions;
	}

	public void setParentTypeDefinitions(List<TypeDefinition> parentTypeDefinitions) {
		this.parentTypeDefinitions = parentTypeDefinitions;
	}

	/**
	 * Searches only this type's own properties, not inherited ones; returns the first with an
	 * equal name, or null when none matches.
	 */
	public PropertyDefinition getPropertyDefinition(String currentProperty) {
		for(PropertyDefinition propDef : getPropertyDefintions()) {
			if(propDef.getName().equals(currentProperty)) {
				return propDef;
			}
		}
		return null;
	}
}
