package com.fenvedex.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.jdo.FetchGroup;

/**
 * Implementation of the {@linkplain FetchGroup} interface.
 */
public final class FetchGroupImpl implements FetchGroup, HashEntry {
	
	private static final Integer INTEGER_ONE = 1;
	
	// the parent that manages this instance:
	FetchGroupSet parent;
	FetchGroupImpl next; // next for hash chain
			
	// the type of this fetch-group:	
	private final EntityType cls;

	// the name of the fetch-group:
	private final String name;
	
	// if this fetch-group is post-load:
	private boolean postLoad;
	
	// if the fetch-group is unmodifiable:
	private boolean unmodifiable;
	
	// a map of member instance(s), where <key> is the name of the member instance and 
	// <value> is its depth:	
	private final ObjectMap members = new ObjectMap(11, 0.5f);	
	
	/**
	 * Constructs new fetch-group by type and name.
	 * @param cls the content class type for this fetch group.
	 * @param name the name of the fetch group that sets the members of the group in this class.
	 */
	public FetchGroupImpl(EntityType cls, String name) {
		
		this.cls = cls;
		this.name = name;
	
		// The named group is collected first. Then, for a type without an entity base, the
		// "entity" group is merged in.
		collectMembers(cls, name); // group for specified type and name
		if (!cls.hasEntityBase())
			collectMembers(cls, "entity"); // also collect the "entity" group		
	}
	
	/**
	 * Super types are collected first, so a subtype's depth replaces an inherited depth for the
	 * same path. postLoad takes the value of the last group found.
	 */
	private void collectMembers(EntityType type, String name) {
		
		if (!type.getSuperType().isObject())
			collectMembers(type.getSuperType(), name); // collect the super type's members first
		
		FetchGroupDescriptor fmm = type.getGroupDescriptors().find(name);
		if (fmm != null) {
			
			for (FetchPath path: fmm.getPaths())
				members.put(path.getPath(), path.getDepth());
				
			String[] nested = fmm.getNestedGroupNames();
			// Nested names are resolved against the same type, including its super types.
			for (String nestedName: nested)
				collectMembers(type, nestedName);
			
			postLoad = fmm.isPostLoad();
			
		} else {
						
			// An unknown group name is tried as a category. Its members get depth 1 and set
			// postLoad to true.
			String[] names = findCategoryMembers(name);			
			if (names.length > 0) {
				// use the name as a category:
				
				for (String member: names)
					members.put(member, INTEGER_ONE);
				
				postLoad = true;
			}			
		}			
	}
	
	public FetchGroupImpl(FetchGroupImpl fgr) { // copy
		
		// The unmodifiable flag is not copied, so a clone always starts modifiable. It has no
		// parent until a set adds it.
		this.parent = null;	// clear parent so changes won't affect parent
		this.cls = fgr.cls;
		this.name = fgr.name;
		this.postLoad = fgr.postLoad;
		this.members.putAll(fgr.members);				
	}	
	
	public FetchGroup setPostLoad(boolean postLoad) {
		try {
			synchronized (this) {
				checkModifiable();
				this.postLoad = postLoad;
				return this;
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex);
		}
	}
	
	/**
	 * This flag is one-way; no method clears it.
	 */
	public FetchGroup setUnmodifiable() {
		this.unmodifiable = true;
		return this;
	}

	public FetchGroup addCategory(String category) {
		try {
			synchronized (this) {
				
				String[] names = findCategoryMembers(category);
				if (names == null)
					throw MSS.UNKNOWN_FETCH_GROUP_CATEGORY.newException(category);
				return addMembers(names);
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex);
		}
	}
	
	public FetchGroup removeCategory(String category) {
		try {
			synchronized (this) {
			
				String[] names = findCategoryMembers(category);
				if (names == null)
					throw MSS.UNKNOWN_FETCH_GROUP_CATEGORY.newException(category);
				return removeMembers(names);
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex);
		}
	}
	
	public FetchGroup addMember(String member) {
		try {
			synchronized (this) {
				checkModifiable();
				checkMember(member);
				members.put(member, INTEGER_ONE);
				return this;
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex);
		}
	}
	
	/**
	 * Each member is checked and added on its own, so a failure partway keeps the members added
	 * before it.
	 */
	public FetchGroup addMembers(String... member) {
		for (String m: member)
			addMember(m);
		return this;
	}
	
	public FetchGroup removeMember(String member) {
		try {
			synchronized (this) {
				checkModifiable();
				checkMember(member);
				members.remove(member);
				return this;
			}
		} catch (RuntimeException ex) {
			throw wrapException(ex);
		}
	}
	
	public FetchGroup removeMembers(String... member) {
		for (String m: member)
			removeMember(m);
		return this;
	}		
	
	public FetchGroup setRecursionDepth(String member, int depth) {
		try {
			synchronized (this) {
				checkModifiable();
				checkMember(member);
				// The given depth replaces any earlier depth for the member.
				members.put(member, depth);				
				return this;
			}
			
		} catch (RuntimeException ex) {
			throw wrapException(ex);
		}
	}	
	
	public Class getType() {
		return cls.getSysType();
	}
	
	public String getName() {
		return name;
	}		
	
	public boolean getPostLoad() {
		return postLoad;
	}
	
	public boolean isUnmodifiable() {
		return unmodifiable;
	}
	
	public Set getMembers() {
		// This returns a new set, so changing it leaves the group unchanged.
		return new HashSet(Arrays.asList(membersArray()));
	}
	
	public int getRecursionDepth(String member) {
		Integer depth = (Integer) members.get(member);
		// A member that is not in the group reports a depth of 0.
		return depth != null ? depth.intValue() : 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FetchGroupImpl))
			return false;
		
		FetchGroupImpl fgr = (FetchGroupImpl) o;		
		// Equality compares the type identity and the sorted member names only. Name, depths and
		// postLoad are not compared. Equal groups share cls, which keeps hashCode consistent.
		return this.cls == fgr.cls && ArrayUtil.arraysEqual(this.membersArray(), fgr.membersArray());
	}
	
	@Override
	public int hashCode() {
		return cls.getName().hashCode();
	}
	
	public void setNext(HashEntry hle) {
		next = (FetchGroupImpl) hle;
	}
	
	public HashEntry getNext() {
		return next;
	}		
	
	public boolean isValid() {
		return true;
	}		
	
	private String[] findCategoryMembers(String category) {
		ClassMetadata metadata = cls.getClassMetadata();
		FieldSet contentMembers = metadata.getContentMembers();
		FieldSet inverseMember = metadata.getInverseMembers();
		ObjectList result = new ObjectList(4);
		
		// Content members come before inverse members. With no match, the result is an empty
		// array.
		result.addAll(contentMembers.getNamesByGroup(category));
		result.addAll(inverseMember.getNamesByGroup(category));
		
		return result.toStringArray();
	}
	
	private String[] membersArray() {
		String[] array = new String[members.size()];
		members.toArray(array);
		ArrayUtil.sort(array);
		return array;		
	}
	
	ObjectMap memberMap() {
		return members;
	}
	
	private void checkModifiable() {
		if (unmodifiable)
			throw MSS.FETCH_GROUP_UNMODIFIABLE.newException();
		// The owning set's version is bumped before every change, so users of the set can see that
		// a member group changed.
		if (parent != null)
			parent.touch(); // bump the version of the owning set
	}
	
	private void checkMember(String member) {
		if (cls.getClassMetadata().findMember(member) == null)
			throw MSS.UNKNOWN_FETCH_GROUP_MEMBER.newException(member);
	}
	
	private RuntimeException wrapException(RuntimeException ex) {
		Config cfg = cls.getTypeManager().getConfig();
		throw new JdoExceptionTranslator(cfg).translate(ex);
	}	
}
