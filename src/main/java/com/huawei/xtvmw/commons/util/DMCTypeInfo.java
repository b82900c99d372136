/*
 * Serializable value object that names a type by a definition name, a Class, or both. Each
 * constructor fills one field, and the setters can fill the other. Two instances are equal only
 * when both fields match, and hashCode combines the same two fields so that equal instances hash
 * alike.
 */
package com.huawei.xtvmw.commons.util;

import java.io.Serializable;

/**
 * 类型信息
 */
public class DMCTypeInfo implements Serializable
{
    
    private static final long serialVersionUID = 7146378849103621861L;
    
    private String typeDefinitionName;
    
    private Class klass;
    
    public DMCTypeInfo()
    {
        
    }
    
    public DMCTypeInfo(Class klass)
    {
        this.klass = klass;
    }
    
    public DMCTypeInfo(String typeDefinitionName)
    {
        this.typeDefinitionName = typeDefinitionName;
    }
    
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // For an empty instance the text is "typeDefinitionName:null  klass:null  ".
        builder.append("typeDefinitionName:" + typeDefinitionName).append("  ");
        builder.append("klass:" + klass).append("  ");
        return builder.toString();
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result =
                prime * result
                        + ((typeDefinitionName == null) ? 0 : typeDefinitionName.hashCode());
        // With both fields null the hash is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((klass == null) ? 0 : klass.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class is compared, so an instance of a subclass never equals a DMCTypeInfo.
        if (getClass() != obj.getClass())
            return false;
        DMCTypeInfo other = (DMCTypeInfo) obj;
        // Classes are compared by identity, so the same class name loaded by two class loaders
        // counts as different.
        if (klass != other.getKlass())
            return false;
        if (typeDefinitionName == null)
        {
            if (other.typeDefinitionName != null)
                return false;
        }
        else if (!typeDefinitionName.equals(other.typeDefinitionName))
            return false;
        return true;
    }

    public Class getKlass()
    {
        return klass;
    }
    
    public String getTypeDefinitionName()
    {
        return typeDefinitionName;
    }
    
    public void setKlass(Class klass)
    {
        this.klass = klass;
    }
    
    public void setTypeDefinitionName(String typeDefinitionName)
    {
        this.typeDefinitionName = typeDefinitionName;
    }
    
}
