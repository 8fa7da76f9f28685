package com.ralnoto.pa3.frm.models.entities;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

@javax.persistence.Entity
public class Pa3DictionaryItem implements com.fenvedex.spi.TrackableUserType
{	
	@javax.jdo.annotations.Index
	private String key;
	
	private String namespace;
	private Set<String> values;
	
	/**
	 * The set of values is a TreeSet, so the values are kept sorted and without duplicates. Adding
	 * a null value to it throws.
	 */
	public Pa3DictionaryItem(String aKey, String aNamespace)
	{	
		__odbSet_values(this, new TreeSet<String>());
		__odbSet_key(this, aKey);
		__odbSet_namespace(this, aNamespace);
	}
	
	/**
	 * The parameter order here (namespace, key) is the reverse of the two-argument constructor's
	 * (key, namespace).
	 */
	public Pa3DictionaryItem(String aNamespace, String aKey, String aValue)
	{
		this(aKey, aNamespace);
		__odbGet_values(this).add(aValue);
	}
	
	/**
	 * Every element of aValues is added. Duplicates collapse into one, and a null collection
	 * throws.
	 */
	public Pa3DictionaryItem(String aNamespace, String aKey, Collection<String> aValues)
	{	
		this(aKey, aNamespace);		
		__odbGet_values(this).addAll(aValues);
	}
	
	/**
	 * Despite its name, this method adds aValue to the set. Values already present are kept.
	 */
	public void setValue(String aValue)
	{
		__odbGet_values(this).add(aValue);
	}
	
	public String getNamespace()
	{
		return __odbGet_namespace(this);
	}

	public String getKey()
	{
		return __odbGet_key(this);
	}
	
	/**
	 * Returns the live set itself, so changes made through it go straight into this item.
	 */
	public Set<String> getValues()
	{
		return __odbGet_values(this);
	}
	
	/**
	 * Adds the given values to the set and does not replace it. Values already present are kept.
	 */
	public void setValues(Collection<String> aValues)
	{
		__odbGet_values(this).addAll(aValues);
	}
	
	
	/**
	 * ************************** TrackableUserType interface implementation ***********************
	 */
	
	transient protected com.fenvedex.spi.Tracker __odbTracker;

	public static final long __odbVersionCrc = 3932006517193689054L;
	
	public void __odbSetTracker(com.fenvedex.spi.Tracker aTracker) { this.__odbTracker = aTracker; }

	public com.fenvedex.spi.Tracker __odbGetTracker() { return __odbTracker; }

	/**
	 * No-argument constructor used by __odbNewInstance. It leaves values null until content is
	 * read.
	 */
	public Pa3DictionaryItem() { }
	
    public com.fenvedex.spi.TrackableUserType __odbNewInstance() { return new Pa3DictionaryItem(); }

	/**
	 * Member indexes are key 0, namespace 1 and values 2. They must match the order used by the
	 * switches below and by __odbGetMemberCount. If there is a tracker, it is told before every
	 * access and modification.
	 */
	static public void __odbSet_key(Pa3DictionaryItem obj, String value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(0)) {obj.key = value; obj.__odbTracker.afterModify(); } else obj.key = value; }
	static public String __odbGet_key(Pa3DictionaryItem obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(0); return obj.key; }
	

	static public void __odbSet_namespace(Pa3DictionaryItem obj, String value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(1)) {obj.namespace = value; obj.__odbTracker.afterModify(); } else obj.namespace = value; }
	static public String __odbGet_namespace(Pa3DictionaryItem obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(1); return obj.namespace; }
	

	static public void __odbSet_values(Pa3DictionaryItem obj, Set value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(2)) {obj.values = value; obj.__odbTracker.afterModify(); } else obj.values = value; }
	static public Set __odbGet_values(Pa3DictionaryItem obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(2); return obj.values; }
	

	static public int __odbGetMemberCount() { return 3; }

    /**
     * Clears all three members, including values, which then stays null until it is set or read
     * again.
     */
    public void __odbClear() { key=null; namespace=null; values=null; }

    /**
     * key and namespace are written as plain strings, then values as an element. __odbReadContent
     * must read them back in this same order.
     */
    public void __odbWriteContent(com.fenvedex.spi.OType[] aTypes, com.fenvedex.spi.OWriter aWriter) { aWriter.writeStringValue(key); aWriter.writeStringValue(namespace); aWriter.writeElement(aTypes[2], values); }

    public void __odbReadContent(com.fenvedex.spi.OMember[] aMembers, com.fenvedex.spi.OReader aReader) { this.key = aReader.readStringValue(); this.namespace = aReader.readStringValue(); this.values = (Set)aMembers[2].readAndAdjust(aReader); }

    public void __odbWriteMember(com.fenvedex.spi.OMember aMember, com.fenvedex.spi.OWriter aWriter) { switch (aMember.getMemberIx()) { case 0: aWriter.writeStringValue(key); break; case 1: aWriter.writeStringValue(namespace); break; case 2: aWriter.writeElement(aMember.getType(), values); break; default: throw new IllegalArgumentException(); }}

    public void __odbReadMember(com.fenvedex.spi.OMember aMember, com.fenvedex.spi.OReader aReader) { switch (aMember.getMemberIx()) { case 0: key = aReader.readStringValue(); break; case 1: namespace = aReader.readStringValue(); break; case 2: values = (Set)aMember.readAndAdjust(aReader); break; default: throw new IllegalArgumentException(); }}

    public void __odbSetMember(int aIndex, Object aValue) { switch (aIndex) { case 0: key = (String)aValue; break; case 1: namespace = (String)aValue; break; case 2: values = (Set)aValue; break; default: throw new IllegalArgumentException(); }}

    public Object __odbGetMember(int aIndex) { switch (aIndex) { case 0: return key; case 1: return namespace; case 2: return values; default: throw new IllegalArgumentException(); }}

    /**
     * This class has no numeric members, so every index throws IllegalArgumentException.
     */
    public void __odbSetNumMember(int aMemberIx, long aValue) { switch (aMemberIx) { default: throw new IllegalArgumentException(); }}

    public long __odbGetNumMember(int aMemberIx) { switch (aMemberIx) { default: throw new IllegalArgumentException(); }}

    public void __odbClearMember(int aIndex) { switch (aIndex) { case 0: key = null; break; case 1: namespace = null; break; case 2: values = null; break; default: throw new IllegalArgumentException(); }}

    public long __odbGetVersionCrc() { return 3932006517193689054L; }

    public Object __odbsuperClone() throws CloneNotSupportedException { return com.fenvedex.spi.Tracker.fixClone(super.clone()); }
}
