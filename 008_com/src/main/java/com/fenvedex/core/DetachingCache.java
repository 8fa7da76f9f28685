package com.fenvedex.core;

import com.fenvedex.spi.DetachedTracker;
import com.fenvedex.spi.Trackable;
import com.fenvedex.spi.Tracker;

import javax.jdo.FetchPlan;

/**
 * A hash table of detached copies of persistent objects.
 */
public final class DetachingCache extends HashTableBase implements DetachingContext
{
    /** The owner object context */
    final ObjectManager context;

    /** The schema metadata */
    final TypeManager typeRegistry;

    /** Pending uninitialized entities which need to be detached */
    private final ObjectList pendingDetached = new ObjectList(4);

    /**
     * Constructs a detaching cache.
     */
    public DetachingCache(ObjectManager context) {
        super(11, 0.5F);
        this.context = context;
        this.typeRegistry = context.getTypeManager();
    }

    /**
     * Initializes the hash table buckets.
     */
    @Override
    protected HashEntry[] createBuckets(int count) {
        return new DetachedEntry[count];
    }

    /**
     * Initializes and detaches a given persistent object instance.
     *
     * @param   pojo    The detached object
     */
    public Object detach(Object pojo) {
        // Persist the object when a transaction is active
        if (context.isActive()) {
            // Persisting here makes a new object managed, so it can be detached.
            context.persist(pojo, 4);
        }

        // Load fetch group fields.
        context.loadFetchFields(pojo);

        // Flush pending work
        context.flushAll();

        // Checks the suitable state of the object to be detached.
        Tracker tracker = AbstractPersistenceManager.getTracker(pojo);
        if (tracker == null) {
            throw ErrorMessages.attemptOperation.format("detach a transient object with no active transaction");
        }

        // Make any further checks
        if (tracker instanceof Entity2) {
            Entity2 ent = (Entity2)tracker;
            ent.beforeAccess(-1);
            EntryList sta = ent.getEntryList();
            if (!sta.isCreated()) {
                throw ErrorMessages.attemptOperation.format("detach a transient object with no active transaction");
            } else if (sta.isLocked()) {
                throw ErrorMessages.attemptOperation.format("detach a deleted object");
            }

            // Prepare the entity for detaching
            if (tracker instanceof Entity2) {
                EnhancementHelper.preDetach(ent);
            }
        }

        // Detach tracker and process the queue of pending entries
        Object detachedObj = detachTracker(tracker);
        flushPending();
        return detachedObj;
    }

    /**
     * Initializes and detaches given persistent object instances.
     *
     * @param   values  The objects to detach
     */
    public Object[] detachAll(Object[] values) {
        // Persist and load all the given objects
        ObjectManager manager = context;
        for(Object ret : values) {
            if (ret != null) {
                manager.persist(ret, 4);
                manager.loadFetchFields(ret);
            }
        }

        // Flush pending work
        manager.flushAll();

        // Detach every non null object
        int count = values.length;
        Object[] detached = new Object[count];
        for(int i = 0; i < count; i++) {
            if (values[i] != null) {
                Tracker tracker = AbstractPersistenceManager.getTracker(values[i]);
                if (tracker instanceof Entity2) {
                    EnhancementHelper.preDetach((Entity2)tracker);
                }

                // Perform an initial detach for this object
                detached[i] = detachTracker(tracker);
            }
        }

        // Process the queue of pending entries
        flushPending();
        return detached;
    }

    /**
     * Initializes and detaches a given persistent tracker instance.
     *
     * @param   tracker The tracker of the detached object
     */
    Object detachTracker(Tracker tracker) {
        // Check if this object was not detached yet
        DetachedEntry de = findDetached(tracker.getTypeId(), tracker.getObject());
        // Each original object is detached once, so shared references and cycles resolve to the
        // same copy.
        if (de == null) {
            // Create a new detached object
            EntityType uty = (tracker instanceof Entity2)? ((Entity2)tracker).getType() : (EntityType)typeRegistry.getTypeById(tracker.getTypeId());
            de = new DetachedEntry(uty, tracker.getPrimaryKey(), tracker.getVersion(), tracker.getObject(), context);
            pendingDetached.add(de);

            // Add this entity into the detached entity hash table
            super.addEntry(de, false);
        }

        // Return the detached object
        return de.detached;
    }

    /**
     * Finds a DetachedEntry given a type ID and a persistent object.
     */
    DetachedEntry findDetached(int bterId, Object pojo) {
        // The bucket is chosen from the identity hash, masked to a non-negative value, so the
        // lookup matches originals by reference and not by equals.
        int i = (System.identityHashCode(pojo) & 0x7FFFFFFF) % table.length;
        DetachedEntry e = (DetachedEntry)table[i];
        while(e != null) {
            if (e.type.getId() == bterId && e.original == pojo) {
                return e;
            } else {
                e = (DetachedEntry)e.getNext();
            }
        }
        return null;
    }

    /**
     * Copies the field values of all pending entries into their detached objects.
     */
    private void flushPending() {
        TypeWriter writer = new TypeWriter(this, true, false);
        FetchTrace traceContext = new FetchTrace(this, true);
        // Loading fields can detach more objects and add them to the pending list, so the loop
        // runs until that list is empty.
        while(true) {
            // Completed - no more pending detach items
            if (pendingDetached.isEmpty()) {
                break;
            }

            // Remove the current detached entry from the list
            DetachedEntry de = (DetachedEntry)pendingDetached.pop();
            EntityType uty = de.type;
            Object detached = de.detached;
            Object original = de.original;
            // The field values are copied from the original through the writer into the new
            // instance.
            context.beforeDetach(original);

            // Copy the field values through the writer and reader
            uty.writeStrictly(original, writer);
            traceContext.setInput(writer.getOutput());
            uty.loadFields(detached, traceContext);

            // Set the clear bit set of the detached tracker
            ClearBits clearBitSet = context.getMetaModel().getTypeMeta(uty).getClearBits(detached);
            if (de.tracker != null) {
                de.tracker.setClearBitSet(clearBitSet);
            }

            // All field values loaded - complete the detach
            context.afterDetach(detached, original);
        }
    }

    /**
     * Returns the type registry.
     */
    public TypeManager getTypeManager() {
        return typeRegistry;
    }

    /**
     * Returns the object id of a given object.
     */
    public ChangeRecord getObjectId(Object obj) {
        // Delegates actual work to the object manager
        return context.getObjectId(obj);
    }

    /**
     * Returns and possibly detaches the active tracker instance for a given object.
     */
    public Tracker detachIfTracked(Object caller) {
        // Delegates actual work to the object manager
        Tracker tracker = context.detachIfTracked(caller);
        if (tracker != null) {
            detachTracker(tracker);
        }
        return tracker;
    }

    /**
     * Returns an object from the object manager.
     */
    public Object getObjectByPlan(ChangeRecord id, boolean create, boolean all, FetchTrace context, FetchPlan plan, int maxLength)
    {
        // Delegates actual work to the object manager
        return this.context.getObjectByPlan(id, create, all, context, plan, -1);
    }

    /**
     * Returns an already detached object, or otherwise an object from the object manager.
     */
    public Object getByKey(int bterId, Value keys, boolean reuse) {
        // See if this object was already detached
        Object pojo = context.getByKey(bterId, keys, reuse);
        Tracker tracker = (pojo != null)? AbstractPersistenceManager.getTracker(pojo) : null;
        DetachedEntry de = (tracker != null)? findDetached(tracker.getTypeId(), tracker.getObject()) : null;
        if (de != null) {
            return de.detached;
        }

        return pojo;
    }

    /**
     * Returns an already detached object, or otherwise an object from the object manager.
     */
    public Object getByKeyDefault(int bterId, Value keys) {
        return getByKey(bterId, keys, false);
    }

    /**
     * Not used in this hash table.
     */
    public void flushAll() {
    }

    /**
     * An element of the internal hash table.
     */
    static final class DetachedEntry implements HashEntry
    {
        // The type of the detached entity
        final EntityType type;

        // The original entity
        final Object original;

        // The detached entity
        final Object detached;

        // Tracker for the detached entity
        final DetachedTracker tracker;

        // The hash code of the original entity
        final int hash;

        // Next entry in the linked list
        DetachedEntry next;

        /**
         * Creates a new detached instance.
         */
        DetachedEntry(EntityType ty, Value v, long s, Object o, DetachingContext c) {
            type = ty;
            // The hash is stored once, because identity hashes do not change over an object's
            // lifetime.
            hash = System.identityHashCode(o) & 0x7FFFFFFF;
            original = o;
            Object d = type.newInstance();
            detached = d;
            // Only Trackable instances can hold a tracker; for the others tracker stays null.
            if (d instanceof Trackable) {
                tracker = new DetachedTracker(type, v, s, original, c);
                ((Trackable)detached).__odbSetTracker(tracker);
            } else {
                tracker = null;
            }

        }

        /**
         * Compares two entries of the hash set.
         */
        @Override
        public boolean equals(Object obj) {
            DetachedEntry lv = (DetachedEntry)obj;
            return type == lv.type && original == lv.original;
        }

        /**
         * Returns the original object hash code.
         */
        @Override
        public int hashCode() {
            return hash;
        }

        /**
         * The pointer to the next entry in the linked list.
         */
        public void setNext(HashEntry entry) {
            next = (DetachedEntry)entry;
        }

        public HashEntry getNext() {
            return next;
        }

        /**
         * Always returns true.
         */
        public boolean isActive() {
            return true;
        }
    }
}
