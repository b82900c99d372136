package com.huawei.xtvmw.specification;

/**
 * A kind of specification, declared as a Spring bean named by its SpecificationTypeId; it names
 * the type definition that specifications of this kind resolve to.
 */
public class SpecificationType
{
    private String typeDefinitionName;

    public String getTypeDefinitionName()
    {
        return typeDefinitionName;
    }

    public void setTypeDefinitionName(String typeDefinitionName)
    {
        this.typeDefinitionName = typeDefinitionName;
    }
}
