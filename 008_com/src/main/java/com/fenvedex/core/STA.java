package com.fenvedex.core;

import com.fenvedex.spi.Trackable;

import javax.persistence.CacheRetrieveMode;

public final class STA {
	
	// Owner cache:
	final OBC cache;

	// List name, returned by toString:
	final String name;
	
	// State:
	boolean created, deleted, modified, persisted, refreshed, locked,
		    cascaded, validated, bypassed, loaded, detached, cleared, flushed, tracked;
	
	// Linked entries:
	private ENT head, tail;
	
	
	STA(OBC cache, String name) {
		this.cache = cache;
		this.name = name;
	}

	
	// List state:
	
	public boolean isEmpty() { return head == null; }
	
	public ENT getHead() { return head; }
	
	public ENT getTail() { return tail; }
	
	public boolean isCreated() { return created; }

	public boolean isDeleted() { return deleted; }
	
	public boolean isModified() { return modified; }
	
	public boolean isRefreshed() { return refreshed; }
	
	public boolean isPersisted() { return persisted; }
	
	public boolean isLocked() { return locked; }
	
	public boolean isBypassed() { return bypassed; }
	
	public boolean isCascaded() { return cascaded; }

	public boolean isValidated() { return validated; }

	public boolean isLoaded() { return loaded; }
	
	public boolean isDetached() { return detached; }
	
	public boolean isCleared() { return cleared; }
	
	public boolean isFlushed() { return flushed; }
	
	public boolean isTracked() { return tracked; }


	// Linking and unlinking an entry to/from this list:

	/**
	 * Appends entry to the list.
	 * 
	 * @param object an entry to append to the list.
	 */
	void append(final ENT object) {
		
		if (tail == null) {
			object.prev = null;
			object.next = null;
			head = object;
			tail = object;
		} else {
			object.prev = tail;
			object.next = null;
			tail.next = object;
			tail = object;
		}
	}

	
	void unlink(ENT object) {
		
		final ENT next = object.next;
		final ENT prev = object.prev;
		
		if(next != null) {
			next.prev = prev;
		} else {
			// An entry without a next link must be the tail, otherwise it is not in this list.
			InternalException.check(object == tail);
			this.tail = prev;
		}
		
		if(prev != null) {
			prev.next = next;
		} else {
			InternalException.check(object == head);
			this.head = next; 
		}
	}
	
	private void clear() {
		tail = null;
		head = null;
	}
	
	/**
	 * Copies a given list <code>src</code> to the end of this list
	 * and clears <code>src</code> (for reuse).
	 * 
	 * @param src the entries copied to the end of this list.
	 */
	private void takeAll(STA src) {
		// src is taken by reference and then cleared, so its entries belong only to this list
		// afterwards; src must not be empty when this list is not.
		if(head == null) {
			this.tail = src.tail;
			this.head = src.head;
		} else {
			tail.next = src.head;
			src.head.prev = tail;
			tail = src.tail;
		}
		src.clear();
	}
	
	
	// Batch operations for in-list processing:
	
	public void forEach(ALS ret) {
		for (ENT e = head; e != null; e = e.next) {
			ret.add(e.getObject());
		}
	}
	
	public void forEachOfType(Class c, boolean sub, ALS ret) {
		for (ENT e = head; e != null; e = e.next) {
			if (sub ? c.isAssignableFrom(e.getType().getSysType()) : c == e.getType().getSysType()) {
				ret.add(e.getObject());
			}
		}
	}
	
	void releaseAll() {
		// The next entry is read before the entry is released:
		ENT en = head;
		while(en != null) {
			// The next link is read first because release or finish may unlink or move the entry.
			ENT nxt = en.next;
			en.release();
			en = nxt;
		}
	}
	
	void finishAll() {
		// The next entry is read before the entry is finished:
		ENT en = head;
		while(en != null) {
			ENT nxt = en.next;
			en.finish();
			en = nxt;
		}
	}
	
	
	void cascadePersist(EPR initializer) {
		OBC cache = this.cache;

		for (ENT en = head; en != null; en = en.next) {
			Object obj = en.getObject();
			cache.persist(obj);
			if(initializer != null) {
				initializer.cascade(obj, en.getType());
			}
		}
	}

	void loadAll() {
		for (ENT en = head; en != null; en = en.next) {
			cache.load(en.getObject());
		}
	}
	
	void flushAll() {
		for (ENT en = head; en != null; en = en.next) {
			cache.flush(en.getObject(), en.getType());
		}
	}
	
	void writeNew(final EVC buffer, final TYW writer) {

		for (ENT en = head; en != null; en = en.next) {
			writer.setPosition(0);
			ENH.writeEntity(en, writer);
			
			final PRU update = new PRU(1, en.getPrimaryKey(), 0L, writer.toBytes());
			buffer.add(en.getTypeId(), update, false);
		}
	}

	void writeUpdates(final EVC buffer, final TYW writer, boolean replaceable) {

		for (ENT en = head; en != null; en = en.next) {
			writer.setPosition(0);
			ENH.writeEntity(en, writer);
			
			final PRU update = new PRU(2, en.getPrimaryKey(), replaceable ? en.getVersion() : 0L, writer.toBytes());
			buffer.add(en.getTypeId(), update, !en.isShared());
		}
	}

	void writeDeletes(final EVC buffer, boolean replaceable) {
		for (ENT en = head; en != null; en = en.next) {
			final PRU update = new PRU(4, en.getPrimaryKey(), replaceable ? en.getVersion() : 0L, null);
			buffer.add(en.getTypeId(), update, !en.isShared());
		}
	}

	/**
	 * Neutralizes the objects in this list from its tail. If
	 * <code>trackedOnly</code> is set, stops at the first tracked entry.
	 */
	public void unloadAll(boolean trackedOnly) {
		
		// Runs from the tail, so with trackedOnly only the entries appended after the last tracked
		// entry are neutralized.
		ENT en = tail;
		while(en != null && (!trackedOnly || !en.isTracked())) {
			en.neutralize(null, false);
			en = en.prev;
		}
	}

	/**
	 * Neutralizes all unchanged objects in this list.
	 */
	public void unloadUnchanged() {
		
		ENT en = tail;
		while(en != null) {
			if(en.isUnchanged()) {
				en.neutralize(null, false);
			}
			en = en.prev;
		}
	}

	void notifyLifecycle() {
		
		for (ENT en = head; en != null; en = en.next) {
			Object obj = en.getObject();
			if (obj != null) {
				cache.preProcess(obj);
				cache.postProcess(obj);
			}
		}
	}

	/**
	 * Submits a load request, bypassing the cache, for every object in this list.
	 */
	void reloadAll() {
		
		ENT en = head;
		if(en == null) {
			return;
		}
		
		// Prepare loading request:
		do {
			final LRQ lr = new LRQ(en);
			// The list is attached to the request only for lists that are not the modified list.
			if(!isModified()) {
				lr.list = this;
			}
			lr.retrieveMode = CacheRetrieveMode.BYPASS;
			lr.options = cache.getOptions();
			cache.submit(lr);
		} while ((en = en.next) != null);
	}

	/**
	 * Moves the entries of this list. Unchanged entries are moved to
	 * <code>transientList</code> (or, if <code>detached</code> and trackable,
	 * to the hollow list); other entries are reset and moved to <code>transm</code>.
	 * 
	 * @param transm the list that receives the changed entries.
	 * @param transientList the list that receives the unchanged entries.
	 * @param detached whether unchanged trackable entries go to the hollow list.
	 */
	void moveToSession(STA transm, STA transientList, boolean detached) {
		
		// The next entry is read before the entry is moved:
		ENT en = this.head;
		if(en == null) {
			return;
		}
		// Unchanged entries leave this list one by one; changed entries only get their list field
		// set here and are moved together by takeAll at the end.
		STA restrictedList = cache.getStateTable().hollow;
		do {
			ENT nxt = en.next;
			
			if(en.isUnchanged()) {
				if(detached && en.getObject() instanceof Trackable) {
					en.resetState();
					en.moveToList(restrictedList);
				} else {
					en.moveToList(transientList);
					if(en.getObject() != null) {
						en.neutralize(null, true);
					}
				}
			} else {
				en.resetState();
				en.setList(transm);
			}
			
			en = nxt;
		} while (en != null);

		// Entries still linked here are the changed ones, which go to transm in their original
		// order.
		if(head != null) {
			transm.takeAll(this);
		}
	}
	
	public void prepareAll(boolean keepState) {
		
		ENT en = head;
		if(en == null) {
			return;
		}
		
		OBC cache = this.cache;
		STM stm = cache.getStateTable();
		STA hollow = stm.hollow;
		STA transparent = stm.nontransactionalUntrackable;
		do {
			ENT nxt = en.next;
			
			Object obj = en.getObject();
			if(obj != null) {
				cache.preProcess(obj);
				if(obj instanceof Trackable) {
					// Trackable objects stay linked and are moved in one step to hollow at the
					// end; others are unlinked into the transparent list right away.
					en.makeHollow();
					en.setList(hollow);
				} else {
					if(keepState) {
						en.resetChanges();
					} else {
						en.neutralize(null, true);
					}
					en.moveToList(transparent);
				}
				cache.postProcess(obj);
			} else {
				en.setList(hollow);
			}
			
			en = nxt;
		} while (en != null);

		if(head != null) {
			hollow.takeAll(this);
		}
	}
	
	/**
	 * Moves the entries of this list to a different <code>list</code>.
	 * 
	 * @param list the list to move this list to.
	 */
	void moveTo(STA list) {
		
		ENT en = head;
		if(en == null) {
			return;
		}

		for (; en != null; en = en.next) {
			en.resetChanges();
			en.setList(list);
		}

		// Moving a list onto itself only resets changes, because takeAll would clear the list it
		// appends.
		if(list != this) {
			list.takeAll(this);
		}
	}

	
	void resetAll() {

		for (ENT en = head; en != null; en = en.next) {
			en.resetChanges();
		}
	}
	
	public void transfer(STA dst) {
		ENT en = head;
		if(en == null) {
			return;
		}
		for (; en != null; en = en.next) {
			en.setList(dst);
		}
		dst.takeAll(this);
	}
	
	void removeAll(boolean managed, boolean permanent) {
		
		if(head == null) {
			return;
		}
		
		RTM rtm = cache.getIdentityMap();
		
        ENT en = head;
		do {
			// The whole chain is walked before clear, so disposing an entry must keep its next
			// link intact.
			OBC.unregister(en);
			
			if(!managed && en.getPrimaryKey() != null) {
				rtm.remove(en);
			}

			en.dispose(permanent);
			
			en = en.next;
		} while (en != null);
		
		clear();
	}
	
	void clearAll() {
		   
	    resetAll();
	    removeAll(false, false);
	}
	
	@Override
	public String toString() {
		return name;
	}
}
