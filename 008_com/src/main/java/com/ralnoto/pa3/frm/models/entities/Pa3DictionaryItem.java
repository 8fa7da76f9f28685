/*
 * Persists a namespaced dictionary entry: one indexed key with a sorted set of string values. The
 * constructors create a TreeSet and fill it. Both setValue and setValues add to that set, so
 * earlier values are kept and duplicates collapse.
 */
package com.ralnoto.pa3.frm.models.entities;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

@javax.persistence.Entity
public class Pa3DictionaryItem
{	
	@javax.persistence.Id
	@javax.persistence.GeneratedValue
	private long id;

	@javax.jdo.annotations.Index
	private String key;
	
	private String namespace;
	@javax.persistence.ElementCollection(fetch=javax.persistence.FetchType.EAGER)
	@javax.persistence.Column(length=1000000)
	private Set<String> values;
	
	public Pa3DictionaryItem(String aKey, String aNamespace)
	{	
		this.values = new TreeSet<String>();
		this.key = aKey;
		this.namespace = aNamespace;
	}
	
	/**
	 * Namespace comes first here but second in the two-argument constructor, which this one calls
	 * with the order swapped.
	 */
	public Pa3DictionaryItem(String aNamespace, String aKey, String aValue)
	{
		this(aKey, aNamespace);
		this.values.add(aValue);
	}
	
	public Pa3DictionaryItem(String aNamespace, String aKey, Collection<String> aValues)
	{	
		this(aKey, aNamespace);		
		this.values.addAll(aValues);
	}
	
	public void setValue(String aValue)
	{
		this.values.add(aValue);
	}
	
	public String getNamespace()
	{
		return this.namespace;
	}

	public String getKey()
	{
		return this.key;
	}
	
	public Set<String> getValues()
	{
		return this.values;
	}
	
	public void setValues(Collection<String> aValues)
	{
		this.values.addAll(aValues);
	}
	
	
	/**
	 * The values set stays null here, so the adders need it loaded first.
	 */
	public Pa3DictionaryItem() { }
}
