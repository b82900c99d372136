/*
 * Wraps one string id as a serializable value object whose equality and hash depend only on that
 * id, with two null ids counted as equal.
 */
package com.huawei.xtvmw.specification;

import java.io.Serializable;

/**
 * Identifies the type of a specification. The id is the name of the SpecificationType bean in
 * the Spring context.
 */
public class SpecificationTypeId implements Serializable
{
    private static final long serialVersionUID = -1907634127355913027L;

    private String id;

    public SpecificationTypeId()
    {
    }

    public SpecificationTypeId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public int hashCode()
    {
        // A null id hashes to 31, and equal ids give equal hashes.
        return 31 + (id == null ? 0 : id.hashCode());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // plain SpecificationTypeId.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        SpecificationTypeId other = (SpecificationTypeId)obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public String toString()
    {
        // Returns the id itself, which may be null.
        return id;
    }
}
