/*
 * Keeps serialized entity bytes in an LRU-ordered hash table keyed by type id and primary key, and
 * exposes it through the JPA Cache and JDO DataStoreCache interfaces. Those interface methods turn
 * a class and key into a Value through the TypeManager given to setMetaManager. They return early
 * while the cache is disabled, and the type-based ones also return early when no manager is set.
 * Commit paths call applyChanges or evictChanges, which store or drop entries under this object's
 * lock. putEntry adds each entry's size to weight and evicts the eldest entries until weight is
 * back within maxWeight.
 */
package com.fenvedex.core;

import com.fenvedex.OID;
import com.fenvedex.spi.OType;

import java.util.Collection;

import javax.jdo.datastore.DataStoreCache;
import javax.jdo.identity.SingleFieldIdentity;
import javax.persistence.Cache;
import javax.persistence.SharedCacheMode;

public final class DataContext extends LruCache implements Cache, DataStoreCache {

	private SharedCacheMode cacheMode = SharedCacheMode.UNSPECIFIED;
	private TypeManager metaManager;
	private boolean enabled;

	public DataContext(long maxCacheSize) {
		super(17, 0.50f, 0, maxCacheSize);
		// A positive size starts in ALL mode and zero or less in NONE; updateEnabled must follow
		// because enabled is a stored flag, not computed on each call.
		cacheMode = maxCacheSize > 0 ? SharedCacheMode.ALL : SharedCacheMode.NONE;
		updateEnabled();
	}

	@Override
	protected HashEntry[] newEntryArray(int size) {
		return new CacheEntry[size];
	}

	public void setCacheMode(SharedCacheMode cacheMode) {
		this.cacheMode = cacheMode;
		updateEnabled();
	}

	public void setMetaManager(TypeManager metaManager) {
		this.metaManager = metaManager;
	}

	private void updateEnabled() {
		// Enabling needs both a positive weight limit and a mode other than NONE.
		this.enabled = maxWeight > 0 && cacheMode != SharedCacheMode.NONE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public SharedCacheMode getCacheMode() {
		return cacheMode;
	}

	// ------------------------------ Section: Cache ------------------------------ //

	@Override
	public boolean contains(Class entityType, Object key) {
		try {
			if (!enabled) return false;
			if (metaManager == null) return false;
			OType type = metaManager.getType(entityType);
			if (!type.isEntity()) return false;
			ClassMetadata cm = ((EntityType) type).getClassMetadata();
			// A key that is already a Value is used as is; any other key is converted by the class
			// metadata, and inheritance matching lets an entry stored under a related type id
			// count.
			Value idValue = (key instanceof Value) ? (Value) key : cm.toIdValue(key);
			CacheEntry entry = findEntry(type.getId(), idValue, true);
			return entry != null && entry.data != null;
		} catch (RuntimeException e) {
			// Runtime failures are rethrown in the form the manager's error handler gives them.
			throw metaManager.getErrorHandler().wrap(e);
		}
	}

	@Override
	public void evict(Class entityType, Object key) {
		try {
			if (!enabled) return;
			if (metaManager == null) return;
			OType type = metaManager.getType(entityType);
			if (!type.isEntity()) return;
			ClassMetadata cm = ((EntityType) type).getClassMetadata();
			// Unlike contains, the key always goes through the metadata, even when it is already a
			// Value.
			Value idValue = cm.toIdValue(key);
			removeEntry(type.getId(), idValue, true);
		} catch (RuntimeException e) {
			throw metaManager.getErrorHandler().wrap(e);
		}
	}

	@Override
	public void evict(Class entityType) {
		try {
			if (!enabled) return;
			if (metaManager == null) return;
			OType type = metaManager.getType(entityType);
			if (!type.isEntity()) return;
			// Always matches by inheritance, so entries whose type ids isSubtype relates to this
			// type are removed too.
			removeType(type.getId(), true);
		} catch (RuntimeException e) {
			throw metaManager.getErrorHandler().wrap(e);
		}
	}

	@Override
	public void evictAll() {
		try {
			if (!enabled) return;
			clear();
		} catch (RuntimeException e) {
			throw metaManager.getErrorHandler().wrap(e);
		}
	}

	// ----------------------------- Section: DataStoreCache ----------------------------- //

	@Override
	public void pin(Object oid) {
		// do nothing
	}

	/**
	 * pin and the class-based pinAll are empty, and the other overloads only forward to them, so
	 * every pinAll and unpinAll form has no effect.
	 */
	@Override
	public void pinAll(Object... oids) {
		for (Object oid : oids) {
			pin(oid);
		}
	}

	@Override
	public void pinAll(Collection oids) {
		pinAll(oids.toArray());
	}

	@Override
	public void pinAll(Class cls, boolean subclasses) {
		// do nothing
	}

	@Override
	public void pinAll(boolean subclasses, Class cls) {
		pinAll(cls, subclasses);
	}

	@Override
	public void unpin(Object oid) {
		// do nothing
	}

	@Override
	public void unpinAll(Object... oids) {
		for (Object oid : oids) {
			unpin(oid);
		}
	}

	@Override
	public void unpinAll(Collection oids) {
		unpinAll(oids.toArray());
	}

	@Override
	public void unpinAll(Class cls, boolean subclasses) {
		// do nothing
	}

	@Override
	public void unpinAll(boolean subclasses, Class cls) {
		unpinAll(cls, subclasses);
	}

	@Override
	public void evict(Object oid) {
		try {
			if (!enabled) return;
			if (metaManager == null) return;
			if (oid instanceof OID) {
				OID o = (OID) oid;
				// The type id and the long object id come straight from the OID, so no type lookup
				// is needed.
				removeEntry(o.getTypeId(), new LongValue(o.getObjectId()), true);
			} else if (oid instanceof SingleFieldIdentity) {
				SingleFieldIdentity sfi = (SingleFieldIdentity) oid;
				// Only a target class that maps to an entity type is evicted; other classes are
				// ignored.
				OType type = metaManager.getType(sfi.getTargetClass());
				if (type instanceof EntityType) {
					ClassMetadata cm = ((EntityType) type).getClassMetadata();
					Value pk = cm.toIdValue(sfi.getKeyAsObject());
					removeEntry(type.getId(), pk, true);
				}
			} else {
				// Any other object is looked up as an id class, and the type returned is used as
				// an entity type.
				OType type = metaManager.getIdClassType(oid.getClass(), true);
				ClassMetadata cm = ((EntityType) type).getClassMetadata();
				Value pk = cm.toIdValue(oid);
				removeEntry(type.getId(), pk, true);
			}
		} catch (RuntimeException e) {
			throw metaManager.getErrorHandler().wrap(e);
		}
	}

	@Override
	public void evictAll(Object... oids) {
		for (Object oid : oids) {
			evict(oid);
		}
	}

	@Override
	public void evictAll(Collection oids) {
		evictAll(oids.toArray());
	}

	@Override
	public void evictAll(Class cls, boolean subclasses) {
		try {
			if (!enabled) return;
			if (metaManager == null) return;
			OType type = metaManager.getType(cls);
			if (type.isEntity()) {
				// The subclasses flag decides whether entries of related type ids are removed as
				// well.
				removeType(type.getId(), subclasses);
			}
		} catch (RuntimeException e) {
			throw metaManager.getErrorHandler().wrap(e);
		}
	}

	@Override
	public void evictAll(boolean subclasses, Class cls) {
		evictAll(cls, subclasses);
	}

	@Override
	public <T> T unwrap(Class<T> cls) {
		throw new UnsupportedOperationException();
	}

	// ---------------------------------- Internal ---------------------------------- //

	public byte[] getData(EntityRecord entity, boolean checkInheritance) {
		// Returns null both when disabled and when no entry with data matches, so callers cannot
		// tell these cases apart.
		if (!enabled) return null;
		CacheEntry entry = findEntry(entity, checkInheritance);
		return entry != null ? entry.data : null;
	}

	CacheEntry findEntry(EntityRecord entity, boolean checkInheritance) {
		if (!enabled) return null;
		return findEntry(entity.getTypeId(), entity.getPrimaryKey(), checkInheritance);
	}

	private CacheEntry findEntry(int typeId, Value primaryKey, boolean checkInheritance) {
		synchronized (this) {
			CacheEntry[] t = (CacheEntry[]) table;
			// Masking the sign bit keeps the index non-negative, so a hash of -5 becomes
			// 2147483643 before the modulo. Entries hash by key alone, so every type id with an
			// equal key shares this bucket, which is what lets matchesTyped find a related type.
			int index = (primaryKey.hashCode() & 0x7FFFFFFF) % t.length;
			for (CacheEntry e = t[index]; e != null; e = (CacheEntry) e.next) {
				// the scan stops at the first entry without cached data
				if (e.data == null) break;
				if (checkInheritance ? e.matchesTyped(typeId, primaryKey, metaManager) : e.matches(typeId, primaryKey)) {
					// A hit moves to the front of the LRU order, which makes it the last to be
					// evicted; entries whose lruLink is null are returned without moving.
					if (e.lruLink != null) {
						unlink(e);
						moveToFront(e);
					}
					return e;
				}
			}
			return null;
		}
	}

	public void applyChanges(LockList modList, ChangeRecord[] delList) {
		synchronized (this) {
			SectionCache sc = null;
			// sc is created on the first section item and reused for the rest of this call.
			for (ByteStream mod : modList.getItems()) {
				int typeId = mod.getTypeId();
				// A negative type id skips the whole stream; the other streams are read from their
				// last item to their first.
				if (typeId < 0) continue;
				EntityType type = (EntityType) metaManager.getTypeById(typeId);
				for (int j = (int) mod.getCount(); j-- > 0;) {
					PartUpdate lock = (PartUpdate) mod.getItem(j);
					Value key = lock.getKey();
					// Items of kind 4 only remove: the entry is dropped when the item's value is
					// non-empty and left as it is otherwise. Every other kind stores its data.
					if (lock.getKind() == 4) {
						if (!lock.getValue().isEmpty()) {
							removeEntry(typeId, key, false);
						}
					} else {
						if (!lock.isSection()) {
							putEntry(type, key, lock.getData(), false);
						} else {
							if (sc == null) {
								sc = new SectionCache();
							}
							// A section item is stored only when collectSection returns data for
							// it.
							byte[] data = sc.collectSection(lock);
							if (data != null) {
								putEntry(type, lock.getKey(), data, false);
							}
						}
					}
				}
			}
			// Deletions run after all modifications, so an entry that is both written and deleted
			// in one call ends up absent.
			for (ChangeRecord del : delList) {
				removeEntry(del.getTypeId(), del.getValue(), false);
			}
		}
	}

	public synchronized void putEntry(EntityType entityType, Value key, byte[] data, boolean ifPresentOnly) {
		synchronized (this) {
			switch (cacheMode) {
				case ENABLE_SELECTIVE:
					// ENABLE_SELECTIVE stores only types whose flag is exactly TRUE, and
					// DISABLE_SELECTIVE skips only types flagged FALSE, so a null flag is cached
					// there. Every other mode falls through and stores.
					if (entityType.getCacheFlag() != Boolean.TRUE) return;
					break;
				case DISABLE_SELECTIVE:
					if (entityType.getCacheFlag() == Boolean.FALSE) return;
					break;
			}
			int hash = key.hashCode() & 0x7FFFFFFF;
			int index = hash % table.length;
			CacheEntry entry = (CacheEntry) table[index];
			int typeId = entityType.getId();
			for (; entry != null; entry = (CacheEntry) entry.next) {
				if (entry.matches(typeId, key)) {
					break;
				}
			}
			if (entry != null) {
				// Weight counts only entries that hold data, so the old size is subtracted and the
				// entry unlinked before its data is replaced. An entry without data is filled only
				// when ifPresentOnly is false.
				if (entry.data != null) {
					weight -= entry.size();
					unlink(entry);
				} else if (ifPresentOnly) {
					return;
				}
				entry.data = data;
			} else {
				entry = new CacheEntry(typeId, key, data);
				ensureCapacity();
				// the table may have grown, so the index is computed again
				insert(hash % table.length, entry);
			}
			moveToFront(entry);
			// data must be non-null here, because size() reads its length.
			weight += entry.size();

			// Remove unused entries
			while (weight > maxWeight) {
				evictNode(eldest);
			}
		}
	}

	public void evictChanges(LockList modList, ChangeRecord[] delList) {
		synchronized (this) {
			for (ByteStream mod : modList.getItems()) {
				int tid = mod.getTypeId();
				for (int j = (int) mod.getCount(); j-- > 0;) {
					PartUpdate lock = (PartUpdate) mod.getItem(j);
					// Unlike applyChanges, every item with a non-empty value is removed whatever
					// its kind, and nothing is stored.
					if (!lock.getValue().isEmpty()) {
						removeEntry(tid, lock.getKey(), false);
					}
				}
			}
			for (ChangeRecord del : delList) {
				removeEntry(del.getTypeId(), del.getValue(), false);
			}
		}
	}

	private void removeEntry(int typeId, Value key, boolean checkInheritance) {
		synchronized (this) {
			CacheEntry[] t = (CacheEntry[]) table;
			CacheEntry prev, entry;
			int index = (key.hashCode() & 0x7FFFFFFF) % t.length;
			entry = t[index];
			// The update step reads prev.next after prev has been set to the current entry, so the
			// walk advances one link at a time.
			for (prev = null; entry != null; entry = (CacheEntry) prev.next) {
				if (checkInheritance ? entry.matchesTyped(typeId, key, metaManager) : entry.matches(typeId, key)) {
					// count drops for every removed chain node, but weight and the LRU list change
					// only when the entry had data.
					count--;
					if (prev != null) {
						prev.next = entry.next;
					} else {
						t[index] = (CacheEntry) entry.next;
					}
					if (entry.data != null) {
						unlink(entry);
						weight -= entry.size();
					}
					return;
				}
				prev = entry;
			}
		}
	}

	private void removeType(int typeId, boolean checkInheritance) {
		synchronized (this) {
			CacheEntry[] t = (CacheEntry[]) table;
			CacheEntry prev, entry;
			// Every bucket is walked and every matching entry is removed, not just the first one.
			for (int i = t.length; i-- > 0;) {
				entry = t[i];
				for (prev = null; entry != null;) {
					if (checkInheritance ? metaManager.isSubtype(typeId, entry.typeId) : typeId == entry.typeId) {
						count--;
						if (entry.data != null) {
							unlink(entry);
							weight -= entry.size();
						}
						// The successor is read before relinking, so the walk continues after the
						// removed entry while prev stays where it is.
						entry = (CacheEntry) entry.getNext();
						if (prev == null) {
							table[i] = entry;
						} else {
							prev.setNext(entry);
						}
					} else {
						prev = entry;
						entry = (CacheEntry) entry.getNext();
					}
				}
			}
		}
	}

	static final class CacheEntry extends ChainedEntry {

		final int typeId;
		private final Value key;
		byte[] data;

		public Value getKey() {
			return key;
		}

		CacheEntry(int typeId, Value key, byte[] data) {
			this.typeId = typeId;
			this.key = key;
			this.data = data;
		}

		@Override
		public boolean equals(Object o) {
			CacheEntry other = (CacheEntry) o;
			return key.equals(other.key) && typeId == other.typeId;
		}

		@Override
		public int hashCode() {
			return key.hashCode();
		}

		@Override
		public boolean matches(Object o) {
			// Single-argument matching is never used for these entries; lookups call the typed
			// forms below instead.
			throw new InternalException();
		}

		boolean matchesTyped(int typeId, Value key, TypeManager metaManager) {
			// A match needs an equal key plus the manager's isSubtype test on the requested and
			// the stored type ids.
			return this.key.equals(key) && metaManager.isSubtype(typeId, this.typeId);
		}

		boolean matches(int typeId, Value key) {
			return this.typeId == typeId && this.key.equals(key);
		}

		@Override
		public int size() {
			return 48 + data.length + key.size();
		}

		@Override
		public String toString() {
			return typeId + ":" + key;
		}
	}
}
