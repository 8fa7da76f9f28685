package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A hash set of <code>FetchGroup</code> instances.
 */
public final class FetchGroupSet extends HashTableBase {
	
	/**
	 * Versions come from one counter shared by all sets.
	 */
	private static long globalVersion;
	
	public FetchGroupSet parent;
	
	// the type-mapper used by this fetch-group set for generating meta-data for undefined
	// fetch groups requested by application code:
	private final TypeManager typeMapper;
	
	private final AtomicLong version = new AtomicLong();
	
	public FetchGroupSet(FetchGroupSet parent, TypeManager typeMapper) {
		this.parent = parent;
		this.typeMapper = typeMapper;
	}
	
	public FetchGroupSet getParent() {
		return parent;
	}
	
	public FetchGroupImpl[] getAll() {
		synchronized (this) {
			FetchGroupImpl[] a = new FetchGroupImpl[size()];
			toArray(a);
			return a;
		}
	}
	
	/**
	 * If a group is not found here, it is copied from the parent chain. The root set builds it
	 * from metadata. Each result is added to this set.
	 */
	public FetchGroupImpl get(Class c, String name) {		
		synchronized (this) {
			
			int hash;
			FetchGroupImpl fgr;
			
			if (!FetchResearchHelper.disableGroupCache) {				
				
				// The sign bit is masked off so that the bucket index is never negative.
				hash = (c.getName().hashCode() & 0x7FFFFFFF) % buckets.length;		
				
				for (fgr = (FetchGroupImpl) buckets[hash]; fgr != null; fgr = fgr.next)
					if (fgr.getType() == c && fgr.getName().equals(name)) {
						// A modifiable clone is added beside the unmodifiable original and
						// returned in its place.
						if (fgr.isUnmodifiable()) {
							fgr = new FetchGroupImpl(fgr);
							add(fgr);
						}
						return fgr; // either the found fetch-group or its modifiable clone
					}
				
				if (parent != null) {

					fgr = new FetchGroupImpl(parent.get(c, name));
					add(fgr);
					return fgr;
				}
			}
			
			// Build the fetch group from the meta-data of the persistent class:
			OType type = typeMapper.getType(c);
			if (!type.isPersistable())
				throw MSS.TYPE_NOT_PERSISTABLE.newException(type.getName());
			
			fgr = new FetchGroupImpl((EntityType) type, name);
			add(fgr);
			return fgr;						
		}
	}
	
	public void add(FetchGroupImpl fgr) {
		synchronized (this) {
			// Setting parent links the group's later changes to this set's version.
			touch();
			fgr.parent = this;
			super.insert(fgr, false);
		}
	}
	
	public void remove(FetchGroupImpl fgr) {
		synchronized (this) {
			touch();
			fgr.parent = null;
			super.remove(fgr);
		}
	}
	
	public void clear() {
		synchronized (this) {
			// The loop works on a copy because remove changes the table.
			FetchGroupImpl[] a = getAll(); // reference the current groups
			for (FetchGroupImpl fgr: a)
				remove(fgr);
		}
	}
	
	public long getVersion() {
		return version.get();
	}
	
	void touch() {
		synchronized (FetchGroupSet.class) {
			this.version.set(++globalVersion);
		}
	}
}
