/*
 * Handles arrays whose component type exactly equals a configured class, passing element writing
 * and reading to the stream's object-array methods. Both setters must run before use: canSupport
 * dereferences componentType, and getType reports arrayType as the header id.
 */
package com.huawei.xtvmw.commons.serialize;

public class ArraySerializeProcessor<E> implements SerializeProcessor<E[]>
{
    private int arrayType;

    private Class<E> componentType;

    @Override
    public boolean canSupport(Class clazz)
    {
        // Exact match only: a processor configured for String claims String[] but not Object[] or
        // CharSequence[].
        return clazz.isArray() && componentType.equals(clazz.getComponentType());
    }

    @Override
    public E[] deserialize(SerializeInputStream in) throws Exception
    {
        return (E[]) in.readObjectArray(componentType);
    }

    @Override
    public int getType()
    {
        return arrayType;
    }

    public void setComponentType(Class<E> componentType)
    {
        this.componentType = componentType;
    }

    public void setArrayType(int arrayType)
    {
        this.arrayType = arrayType;
    }

    @Override
    public void serialize(SerializeOutputStream out, E[] obj) throws Exception
    {
        out.writeObjectArray(obj);
    }
}
