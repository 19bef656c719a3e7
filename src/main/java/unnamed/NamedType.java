package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * A class paired with an optional name; an empty name counts as no name.
 */
public final class NamedType implements Serializable
{
	/*
	/**********************************************************************
	/* Internal state
	/**********************************************************************
	 */

	protected final Class type;

	/**
	 * !!! NOTE: we will cheat and actually modify this...
	 */
	protected String name;

	/**
	 * Fixed at construction from the raw name, so later setName calls never change the hash.
	 */
	protected final int hash;

	/*
	/**********************************************************************
	/* Life cycle
	/**********************************************************************
	 */

	public NamedType(Class cls) { this(cls, null); }

	public NamedType(Class cls, String n)
	{
		type = cls;
		// important: handle null name the same way as no name
		hash = type.getName().hashCode() + ((n == null) ? 0 : n.hashCode());
		// Runs after the hash so that an empty name is stored as null and hasName reports false.
		setName(n);
	}

	/*
	/**********************************************************************
	/* Public API
	/**********************************************************************
	 */

	public String getName() { return name; }

	public Class getType() { return type; }

	public boolean hasName() { return (name != null); }
	public void setName(String name)
	{
		this.name = (name == null || name.isEmpty()) ? null : name;
	}

	@Override
    public boolean equals(Object o)
	{
		if (o == this) return true;
		if (o == null) return false;
		// Exact class match, so only another NamedType can be equal.
		if (o.getClass() != NamedType.class) return false;
		NamedType other = (NamedType) o;
		// Types are compared by identity, names by value with null meaning no name.
		return (type == other.type) && Objects.equals(name, other.name);
	}

	@Override
    public int hashCode() { return hash; }

	@Override
    public String toString() {
		return new StringBuilder().append("[NamedType, class ").append(type.getName()).append(", name: ").append( (name == null ? "null" : "'"+name+"'") ).append("]").toString();
	}
}
