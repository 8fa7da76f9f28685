package com.fenvedex.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.jdo.Extent;
import javax.jdo.FetchPlan;
import javax.jdo.PersistenceManager;

/**
 * Implementation of the <code>Extent</code> interface.
 */
public final class ExtentImpl implements Extent {
	
	// the PersistenceManager on which the Extent is obtained:
	private final ObjectManager pm;	
	
	// the fetch-plan associated with the Extent:
	private ObjectFetchPlan fetchPlan;
	
	// the root type of the Extent:
	private final EntityType candidateType;
	
	// if subclasses should be included in the extent:
	private final boolean subclasses;
	
	// all the open iterators that should be closed on the Extent close-all call:
	private final ObjectList openIterators = new ObjectList(4);
	
	
	/**
	 * The extent starts with the manager's current fetch plan. getFetchPlan swaps it for one
	 * created for this extent the first time it is requested.
	 */
	public ExtentImpl(ObjectManager pm, Class candidateClass, boolean subclasses) {
		
		this.pm = pm;
		this.candidateType = (EntityType) this.pm.getModel().getType(candidateClass);
		this.subclasses = subclasses;
		this.fetchPlan = pm.getCurrentFetchPlan();
	}	
	
	public PersistenceManager getPersistenceManager() {	
		return (PersistenceManager) pm;
	}	
	
	public Class getCandidateClass() {
		return candidateType.getSysType();
	}
	
	public boolean hasSubclasses() {
		return subclasses;
	}
	
	public FetchPlan getFetchPlan() {
		// A plan whose target is another object is replaced by one created for this extent. Later
		// calls return that same plan.
		if (fetchPlan.getTarget() != this)
			fetchPlan = pm.createFetchPlan(this); // renew if the fetch-plan belongs to another target
		return fetchPlan;
	}	
		
	public Iterator iterator() {
		try {
			ExtentIterator result; // The created iterator
			
			// Creation and registration hold the manager's lock, the same lock used by close,
			// closeAll and the iterator methods.
			synchronized (pm) {
				// create and register the iterator:				
				result = new ExtentIterator(pm, fetchPlan, candidateType, subclasses);
				openIterators.add(result);
			}
			
			return result;
		} catch (RuntimeException ex) {
			throw pm.onObjectDBError(ex);
		}
	} 
	
	public void close(Iterator iterator) {
		try {
			synchronized (pm) {
				// Any ExtentIterator passes this check. A null argument fails at getClass() with a
				// NullPointerException, which also goes through onObjectDBError.
				if (iterator instanceof ExtentIterator) {
					// close the iterator:
					((ExtentIterator) iterator).closeIterator();					
					openIterators.remove(iterator);					
				} else {					
					throw MSS.ILLEGAL_ARGUMENT_TYPE.newException(iterator.getClass().getName() + " instance", "an Extent iterator");
				}
			}
		} catch (RuntimeException ex) {
			throw pm.onObjectDBError(ex);
		}
	}
	
	public void closeAll() {
		try {
			synchronized (pm) {
				// close all the open iterators of this extent:
				for (int i = openIterators.size(); i --> 0; )
					((ExtentIterator) openIterators.get(i)).closeIterator();
				// Closing an iterator does not unregister it, so the list is emptied once after
				// every iterator is closed.
				openIterators.clear();
			}
		} catch (RuntimeException ex) {
			throw pm.onObjectDBError(ex);
		}
	}
	
	/**
	 * Reads the extent in batches of up to fetchSize keys. hasNext and next refill the queue only
	 * when it is empty and the scan is not finished.
	 */
	static final class ExtentIterator extends ValueSink implements Iterator {
		// for traversing the objects of the extent (and load them if necessary):
		
		// the ObjectManager that runs the iteration:
		private final ObjectManager pm;
		
		// the storage manager for this ObjectManager:
		private final ObjectOperations storage;
		
		// the database snapshot time used by this iterator:
		private final long version;
		
		// the fetch plan to use during iteration:
		private final ObjectFetchPlan fetchPlan;
		
		// the read-ahead count:
		private final int fetchSize;
		
		// the queue of objects loaded by the returned primary keys:
		private final ResultQueue resultQueue;
		
		// the key path scanned by this iterator:
		private final BTreeKeyPath cursor; 		
		
		// if the scan has reached its end, that is, no more objects to load:
		private boolean finished;
		
		// the last key read, used to reposition the scan
		// before next batch reading:
		private Value lastKey;
		
		// the last object queued by fetch:
		private Object lastLoaded;
		
		
		/**
		 * Constructs the iterator by using the given parameters.
		 * @param pm the manager of the extent to iterate.
		 * @param fetchPlan the fetch plan used for loading the results.
		 * @param candidateType the extent candidate class type.
		 * @param subclasses if the extent has subclasses.
		 */
		ExtentIterator(ObjectManager pm, ObjectFetchPlan fetchPlan,
			EntityType candidateType, boolean subclasses) {					
		
			// ensure private transaction is up-to-date.
			if (!pm.getIgnoreCache())
				pm.flushIfNeeded();			
			
			this.pm = pm;
			// The snapshot time is captured once, so every batch reports the same version through
			// getVersion.
			this.version = this.pm.getSnapshotTime();
			this.storage = pm.getStorage();
			this.fetchPlan = fetchPlan;
			this.fetchSize = fetchPlan.getFetchSize();
			this.resultQueue = new ResultQueue(fetchSize);
			// the key path of the candidate type (with subclasses if requested):
			this.cursor = candidateType.getKeyPath(subclasses);
			this.lastKey = null;						
		}
				
		public boolean hasNext() {
			try {
				synchronized (pm) {
					// Objects already queued are returned before the finished flag is checked, so
					// a batch that ends the scan is still delivered in full.
					if (!resultQueue.isEmpty())
						return true;
					if (finished)
						return false;
					return fetchNextBatch();	
				}
			} catch (RuntimeException ex) {
				throw pm.onObjectDBError(ex);
			}
		}
		
		public Object next() {
			try {
				synchronized (pm) {
					if (resultQueue.isEmpty())
						if (finished || !fetchNextBatch())
							throw new NoSuchElementException("No more Extent results");
					return resultQueue.poll();
				}
			} catch (RuntimeException ex) {
				throw pm.onObjectDBError(ex);
			}
		}
		
		public void remove() {
			throw new UnsupportedOperationException("Cannot remove objects from Extent");
		}
		
		/**
		 * The storage call feeds each key back through fetch, which queues the loaded object. A
		 * null trace sets finished instead.
		 */
		private boolean fetchNextBatch() {
			// read the next batch after the last key into the queue:
			storage.setValueAt(cursor, lastKey, false, fetchSize, this);
			
			if (resultQueue.isEmpty())
				return false; // finished
			
			lastKey = AbstractPersistenceManager.getEntityTracker(lastLoaded).getPrimaryKey();
			
			// Reached only when this batch queued at least one object.
			pm.flushLoader();
			return true;
		}
		
		@Override
		public long getVersion() {
			return version;
		}
		
		@Override
		public boolean isFinished() {
			return finished;
		}
		
		@Override
		public int getLockMode() {
			if (pm.isPessimistic())
				return 4;
			return -1;
		}
		
		@Override
		public SectionId getSessionKey() {
			return pm.getSessionKey();
		}
		
		@Override
		public int getMode() {
			return pm.mode;
		}
		
		@Override
		public ByteReader createTrace() {
			return new FetchTrace(pm, false);
		}

		@Override
		public void fetch(int level, Value key, ByteReader trace) {
			
			// A null trace marks the end of the scan. No object is queued for it.
			if (trace == null) {
				// a null trace signals the end of the result-set:
				this.finished = true;
				return;
			}
			
			LoadRequest request = new LoadRequest();
			request.level = level;
			request.key = key;
			request.fetchPlan = fetchPlan;
			request.trace = (FetchTrace) trace;
			
			// load the object and queue it:
			Object object = pm.load(request);				
			resultQueue.add(object);
			lastLoaded = object;
		}

		/**
		 * Closes the resources used by the Extent iterator. 
		 */
		void closeIterator() {
			// After closing, hasNext returns false and next throws NoSuchElementException, because
			// the queue is empty and finished is set.
			finished = true;
			resultQueue.clear();
		}
	}
	
}
