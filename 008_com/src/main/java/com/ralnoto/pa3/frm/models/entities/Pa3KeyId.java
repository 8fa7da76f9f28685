package com.ralnoto.pa3.frm.models.entities;

import java.util.Objects;

/**
 * Name and namespace of a dictionary key; used as a map key.
 */
public class Pa3KeyId
{
	private final String name;
	private final String namespace;

	public Pa3KeyId(String aName, String aNamespace)
	{
		name = aName;
		namespace = aNamespace;
	}

	public String getName()
	{
		return name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	@Override
	public boolean equals(Object aOther)
	{
		if (this == aOther) {
			return true;
		}
		if (!(aOther instanceof Pa3KeyId)) {
			return false;
		}
		Pa3KeyId other = (Pa3KeyId) aOther;
		return Objects.equals(name, other.name) && Objects.equals(namespace, other.namespace);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(name, namespace);
	}
}
