package com.ralnoto.pa3.frm.models.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Describes one kind of data key: its name, the namespace of the module that writes it, the
 * data item that keys it and the data items such a key may hold. Two descriptors are equal
 * when name and namespace are equal.
 */
@javax.persistence.Entity
public class Pa3KeyDescriptor
{
	@javax.persistence.Id
	@javax.persistence.GeneratedValue
	private long id;

	@javax.jdo.annotations.Index
	private String name;

	private String namespace;

	private String publicName;

	@javax.persistence.ElementCollection(fetch=javax.persistence.FetchType.EAGER)
	@javax.persistence.OrderColumn
	private List<String> allowedKeyDataItems;

	public Pa3KeyDescriptor()
	{
	}

	public Pa3KeyDescriptor(String aName, String aNamespace, String aPublicName, List<String> aAllowedKeyDataItems)
	{
		name = aName;
		namespace = aNamespace;
		publicName = aPublicName;
		allowedKeyDataItems = aAllowedKeyDataItems == null ? new ArrayList<String>() : new ArrayList<String>(aAllowedKeyDataItems);
	}

	public String getName()
	{
		return name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getPublicName()
	{
		return publicName;
	}

	public List<String> getAllowedKeyDataItems()
	{
		return allowedKeyDataItems;
	}

	@Override
	public boolean equals(Object aOther)
	{
		if (this == aOther) {
			return true;
		}
		if (!(aOther instanceof Pa3KeyDescriptor)) {
			return false;
		}
		Pa3KeyDescriptor other = (Pa3KeyDescriptor) aOther;
		return Objects.equals(name, other.getName()) && Objects.equals(namespace, other.getNamespace());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(name, namespace);
	}

	@Override
	public String toString()
	{
		return "Pa3KeyDescriptor [name=" + name + ", namespace=" + namespace + "]";
	}
}
