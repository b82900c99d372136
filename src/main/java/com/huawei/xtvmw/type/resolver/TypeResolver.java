/*
 * Declares how a type definition is found for any model object. Callers can register and
 * unregister TypeResolveHandler instances. Predicates classify a type name as a collection, map,
 * generic, enum or basic type.
 */
package com.huawei.xtvmw.type.resolver;

import com.huawei.xtvmw.type.entity.TypeDefinition;

/**
 * 类型解析器接口。
 */
public interface TypeResolver {

    /**
     * 获取描述类型实例所表示的类型的类型描述对象。
     * <p/>
     * 该方法用于取得传入的对象的类型，并返回该类型的类型描述对象。
     * 
     * @param typeSource 任意的模型对象实例。
     * @return 该模型实现类对象所对应的模型类型的类型描述。
     */
    TypeDefinition resolveTypeDefinition(Object typeSource);

    void addHandler(TypeResolveHandler handler);

    void removeHandler(TypeResolveHandler handler);

    boolean isCollectionType(String typeName);

    boolean isMapType(String typeName);

    boolean isGenericType(String typeName);

    boolean isEnum(String name);

    boolean isBasicType(String dmcType);
}
