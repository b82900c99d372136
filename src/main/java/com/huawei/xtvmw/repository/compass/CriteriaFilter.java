/*
 * Accepts entities whose type matches a Criteria, either by type-definition name or by Java class,
 * exactly or including subtypes.
 */
package com.huawei.xtvmw.repository.compass;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.filter.EntityFilter;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.entity.TypeDefinition;
import com.huawei.xtvmw.type.resolver.TypeResolver;

public class CriteriaFilter<T extends Entity> implements EntityFilter<T> {
    private Criteria<T> criteria;

    private transient TypeDefinitionRepository typeDefinitionRepository = null;

    private transient TypeResolver typeResolver = null;

    public CriteriaFilter(Criteria<T> criteria, TypeResolver typeResolver,
            TypeDefinitionRepository typeDefinitionRepository) {
        this.criteria = criteria;
        this.typeResolver = typeResolver;
        this.typeDefinitionRepository = typeDefinitionRepository;
    }

    @Override
    public boolean accept(T entity) {
        // A named type definition takes precedence. The entity's definition is resolved and
        // compared by name, and subtypes are included when the criteria asks for them.
        if (null != criteria.getTypeDefinitionName()) {
            TypeDefinition typeDef = typeResolver.resolveTypeDefinition(entity);
            if (criteria.isSearchChild()) {
                return typeDefinitionRepository.isChildOrSelf(typeDef.getName(), criteria.getTypeDefinitionName());
            } else {
                return typeDef.getName().equals(criteria.getTypeDefinitionName());
            }
        }

        if (criteria.isSearchChild()) {
            // Without a definition name, the entity's runtime class is compared with the criteria
            // class. Exact equality rejects subclass entities.
            return typeDefinitionRepository.isChildOrSelf(entity.getClass(), criteria.getKlass());
        } else {
            return entity.getClass().equals(criteria.getKlass());
        }
    }

    @Override
    public Class<T> getRootClass() {
        // Returns the criteria class even when matching is done by definition name.
        return criteria.getKlass();
    }
}
