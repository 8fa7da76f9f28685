package sellatix.cms.model;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.AnnotatedException;
import sellatix.util.ConcurrentReaderMap;
import sellatix.util.GlobalCollection;
import sellatix.util.IMetrics;
import sellatix.util.InetUtil;
import sellatix.util.IntHolder;
import sellatix.util.LogLevel;
import sellatix.util.LongHolder;
import sellatix.util.PerformanceMetrics;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.id.AbstractModelIdentity;

import com.cisco.ctc.RemoteEleConstants;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;

public abstract class Model extends CmsObservable implements Observer, IModel, Serializable {
    /**
     * State codes for a model; nothing in this class reads or writes them.
     */
    public static final short UNINITIALIZED = 0;
    public static final short DIRTY = 1;
    public static final short CLEAN = 2;
    // Ctc properties
    private static final String PROP_CTC = "ctc";
    private static final String PROP_CTC_MODE = "mode";

    /** This class is used to define an ordering amongst a collection of Class objects */
    static class ClassByNameComparator implements Comparator {
        private static ClassByNameComparator inst = new ClassByNameComparator();

        private ClassByNameComparator() {
        }

        static public ClassByNameComparator instance() {
            return inst;
        }

        public int compare(Object cl1, Object cl2) {
            Class c1 = (Class)cl1;
            Class c2 = (Class)cl2;
            return c1.getName().compareTo(c2.getName());
        }

        /**
         * Equality is identity: only the singleton equals itself, which fits since this class has
         * no public constructor.
         */
        public boolean equals(Object cl2) {
            return (this == cl2);
        }
    }

    protected SDebug db = null;

    /**
     * Shared across every Model subclass and never reset, so indexes are unique per running
     * process, not per class or node. It is an int and wraps to negative after Integer.MAX_VALUE
     * allocations.
     */
    private static int serial = 0; // used to generate a unique index for new objects

    public final static int SINGLETON_INDEX = 0; // index for singleton instances

    protected int index;

    private boolean inInstanceMap;

    private boolean modelInited;

    /**
     * Keyed by concrete Class and filled lazily by addModelAttributes; one ModelAttributes per
     * class, shared by all its instances.
     */
    protected static ConcurrentReaderMap attributeCollection = new ConcurrentReaderMap();

    protected static final boolean isAddonMode = RemoteEleConstants.MODE.requiresAddon;

    protected static ModelTypeSignatureMap ifTypesSignatureMap = new ModelTypeSignatureMap();

    protected static final String transientModelInstancesName = "Model";

    protected static final String persistentModelInstancesName = "PersistentModel";

    /**
     * A flag to indicate that an attempt to dispose this model object should also cause
     * the persistent versions of the this object to be disposed (suitable for a destroy
     * call, as opposed to the normal dispose for a reinventory). This flag will be reset
     * by the Model constructor.
     */
    protected boolean doCleanupPersistentInstances;

    /**
     * Normal constructor.
     * 
     * @param db
     *            A SDebug instance for this model.
     * @param registerSignature
     *            Normally, this is true, in order to register the type of IftypesFPBA
     *            response and associates it with this Model. Passing 'false' may be used
     *            to avoid such registration in some special cases (i.e. when it is known
     *            that there can be no such response).
     */
    protected Model(SDebug db, boolean registerSignature) {
        this.db = db;
        // The index is taken before anything else so getInstanceNames and writeReplace see a fixed
        // value for the whole life of the object.
        index = allocateIndex();
        modelInited = false;
        doCleanupPersistentInstances = false;

        // fill in model attributes collection for the current class:
        // because collection is static, in fact it will be updated only once - on first
        // instance of the class
        addModelAttributes(this);

        // Registration only happens in add-on mode, so getSignature returns whatever the map holds
        // for unregistered classes, possibly null.
        if (registerSignature && isAddonMode) {
            // Calls the overridable doRegisterSignature from the constructor; an override must not
            // depend on subclass fields, which are still at their defaults here.
            registerIfTypesSignature(this);
        }
    }

    /**
     * Supply the debug reference.
     * 
     * @param db
     *            An SDebug instance to be used for this instance.
     */
    protected Model(SDebug db) {
        this(db, true);
    }

    /**
     * Method to initialize ModelAttributes for specified object; if for the object class
     * ModelAttributes created already, then this attributes returned, if not then new
     * instance of ModelAttributes created, registered and returned
     * 
     * @param obj
     *            for which attributes will be returned
     * @return ModelAttributes for given object
     */
    protected static ModelAttributes addModelAttributes(Object obj) {
        Class objClass = obj.getClass();
        ModelAttributes attrs = (ModelAttributes)attributeCollection.get(objClass);
        if (attrs == null) {
            attrs = new ModelAttributes(objClass);
            attributeCollection.put(objClass, attrs);
        }
        return attrs;
    }

    /**
     * Method to query ModelAttributes for specified object
     * 
     * @param obj
     *            for which attributes will be returned
     * @return ModelAttributes for given object NOTE: the result could be null if the
     *         ModelAttributes was NOT added. Use addModelAttributes method if you want to
     *         add attributes for current object's class.
     */
    protected static ModelAttributes getModelAttributes(Object obj) {
        Class objClass = obj.getClass();
        ModelAttributes attrs = null;
        // A null result means the class was never registered; callers such as getAttributeNames
        // and getAttributeByName then return null and getFQAttributeName returns "".
        if (attributeCollection != null) {
            attrs = (ModelAttributes)attributeCollection.get(objClass);
        }
        return attrs;
    }

    /**
     * Dump the attributes of the specified model class.
     * 
     * @param cls
     *            A Class whose model is to be dumped
     * @param db
     *            An SDebug instance to use for output
     * @return The attributes found for the given class
     */
    public static final ModelAttributes dumpModelAttributes(Class cls, SDebug db) {
        ModelAttributes attrs = (ModelAttributes)attributeCollection.get(cls);
        if (attrs == null) {
            db.display("no model attributes for: " + cls.getName());
        } else {
            db.display(attrs.size() + " model attributes for: " + cls.getName());
            for (Iterator iter = attrs.getAttributeNames(); iter.hasNext();) {
                String modelAttrName = (String)iter.next();
                db.display("\t" + modelAttrName);
            }
        }
        return attrs;
    }

    /**
     * Register signature of IfTypes FPBA response associated with this Model.
     * 
     * @param model
     */
    private static void registerIfTypesSignature(Model model) {
        // Only IllegalArgumentException is caught and logged, so a bad signature never aborts
        // model construction; any other runtime exception still propagates out of the constructor.
        try // catch any exception, since signature registration is just wrapper
        {
            if (model.doRegisterSignature()) {
                Class modelClass = model.getClass();
                ifTypesSignatureMap.register(modelClass);
            }
        } catch (IllegalArgumentException exc) {
            sdb.println("registerIfTypesSignature error: " + exc);
            sdb.printStackTrace(exc);
        }
    }

    /**
     * Get model class by given IftypesFPBA signature.
     * 
     * @param sig
     *            Signature to be used
     * @return Class of the model
     */
    public static Class getModelTypeBySignature(IfModelTypeSignature sig) {
        Class retClass = null;
        if (sig != null) {
            // A duplicate class recorded on the signature itself takes precedence over the shared
            // signature map.
            retClass = sig.getDupClass(sellatix.cms.model.Model.class);
            if (retClass == null) {
                Class modelClass = ifTypesSignatureMap.get(sig);
                if (modelClass != null) {
                    retClass = modelClass;
                }
            }
        }
        return retClass;
    }

    /**
     * Get IftypesFPBA signature associated with specified model class.
     * 
     * @param modelClass
     *            the model class
     * @return model's signature
     */
    public static IfModelTypeSignature getSignature(Class modelClass) {
        IfModelTypeSignature result = ifTypesSignatureMap.get(modelClass);
        return result;
    }

    /**
     * Get IftypesFPBA signature associated with this Model.
     * 
     * @return IftypesFPBA response signature
     */
    public IfModelTypeSignature getSignature() {
        return getSignature(this.getClass());
    }

    /**
     * Whether or not this Model should be registered in ModelTypeSignatureMap.
     * <P>
     * By default returns 'true'. Override to change behavior.
     */
    public boolean doRegisterSignature() {
        return true;
    }

    /**
     * Dump a count of the number and type of globally-reachable Model objects. Note: does
     * not include instances explicitly created, which do not reside in GlobalCollection.
     */
    public static final void dumpCounts(INodeModel pNodeModel, SDebug db) {
        // collect data for what we will dump later
        IdentityHashMap modelSet = new IdentityHashMap();
        TreeMap classToModelCountMap = new TreeMap(Model.ClassByNameComparator.instance());
        Map nodeModelMap = (Map)GlobalCollection.get(Model.transientModelInstancesName);
        nodeModelMap = (Map)nodeModelMap.get(pNodeModel);
        // For each model...
        Iterator modelIter = nodeModelMap.values().iterator();
        while (modelIter.hasNext()) {
            Object model = modelIter.next();
            // One model is stored under one name per class in its hierarchy, so the identity set
            // makes each object count once. Example: a model of class C extending B extending
            // Model appears under "C/..." and "B/...", yet adds 1 to C's count.
            if (modelSet.get(model) == null) {
                modelSet.put(model, model);
                Class modelClass = model.getClass();
                LongHolder count = (LongHolder)classToModelCountMap.get(modelClass);
                if (count == null) {
                    // first encounter
                    classToModelCountMap.put(modelClass, new LongHolder(1L));
                } else {
                    // already in the map
                    count.setValue(count.longValue() + 1L);
                }
            }
        }
        // sorted by class name; dump counts
        long totInstances = 0L;
        Iterator classIter = classToModelCountMap.keySet().iterator();
        while (classIter.hasNext()) {
            Class modelClass = (Class)classIter.next();
            LongHolder count = (LongHolder)classToModelCountMap.get(modelClass);
            ModelAttributes attrs = (ModelAttributes)attributeCollection.get(modelClass);

            totInstances += count.longValue();
            db.display(modelClass.getName() + " " + count.longValue() + " " + attrs.size());
        }

        db.display("all " + totInstances);
    }

    /**
     * Synchronized so concurrent constructors never receive the same index.
     */
    private synchronized static int allocateIndex() {
        return serial++;
    }

    /**
     * Does nothing.
     */
    public static void addNode(INodeModel n) {
    }

    /**
     * Does nothing.
     */
    public static synchronized void removeNode(INodeModel n) {
    }

    public abstract void update(Observable observed, Object arg);

    /**
     * Initializes this model as a transient instance. All inherited classes should call
     * super.init0() at the begining of overrided init0().
     */
    protected final void init0() {
        init0(false);
    }

    /**
     * Master init.
     * <P>
     * Also adds the Model into the ModelObserver for the current Node Model.
     * 
     * @param persistent
     *            If true add the NodeModel and Model to the Persistent hierarchy.
     */
    protected void init0(boolean persistent) {
        // With no node model the instance is not placed in any collection and cannot be found by
        // getInstance; it is still registered with ModelObserver below.
        INodeModel nodeModel = getNodeModel();
        if (nodeModel != null) {
            String collectionName;

            // A model is made persistent by calling init0(true), otheriwse a normal
            // transient model is created.

            if (persistent)
                collectionName = persistentModelInstancesName;
            else
                collectionName = transientModelInstancesName;

            // Get the appropriate HashMap
            Map modelCollection = (Map)GlobalCollection.get(collectionName);

            // The null check and the put are not atomic, so two threads initializing the first
            // model at once could each create and store a collection.
            if (modelCollection == null) {
                // No collection yet, create first
                modelCollection = Collections.synchronizedMap(new HashMap());

                // Store in GlobalCollection ready for later accesses
                GlobalCollection.put(collectionName, modelCollection);
            }

            // Try to get the TreeMap used to store Model instances for this NodeModel
            Map nodeModelMap = (Map)modelCollection.get(nodeModel);

            // Get the list of instance names
            String[] instances = getInstanceNames();

            // Same check-then-put pattern per node model; the inner TreeMap keeps instance names
            // sorted.
            if (nodeModelMap == null) {
                // NodeModel has not model instances yet, create first
                nodeModelMap = Collections.synchronizedMap(new TreeMap());

                modelCollection.put((Model)nodeModel, nodeModelMap);
            }

            // Add the instances to the HashMap
            for (int i = 0; i < instances.length; i++)
                nodeModelMap.put(instances[i], this);

            inInstanceMap = true;
        }

        // add the model to the model observer

        try {
            // NOTE MUST CALL SUPER.INIT() *AFTER* INSTANTIATING IN HASHTABLE

            ModelObserver.getInstance(getNodeModel()).modelGettingInited(this);
        } catch (CTCUserException ex) {
            // A CTCUserException is logged but not rethrown, so init still completes and isInited
            // becomes true.
            db.println("ERROR:" + ex.getMessage() + " in " + getClass().getName());
            db.println("This class not being added to ModelObserver. Please check super.init0()");
        }
        synchronized (this) {
            modelInited = true;
        }
    }

    /**
     * Remove this Model from the Model (and PersistentModel) store for its NodeModel.
     * Implementations must call dispose() on their lower-level CVs and dependent models.
     */
    public void dispose() {
        // Any exception while removing instances is logged and swallowed so DELETED observers are
        // still notified.
        try {
            removeModelInstances(transientModelInstancesName);
            if (doCleanupPersistentInstances) {
                removeModelInstances(persistentModelInstancesName);
            }
        } catch (Exception e) {
            db.println("Exception during dispose : " + e);
        }

        // setChanged is required first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(ModelUpdateType.DELETED);
    }

    protected void removeModelInstances(String collectionName) {
        INodeModel nodeModel = getNodeModel();

        if (nodeModel != null) {
            // Get the list of instance names
            String[] instances = getInstanceNames();

            Map modelCollection = (Map)GlobalCollection.get(collectionName);

            if (modelCollection != null) {

                // Try to get the TreeMap used to store Model instances for this
                // NodeModel
                Map nodeModelMap = (Map)modelCollection.get((Model)nodeModel);

                // Clears the inited flag only when the collection exists; with no node model or no
                // collection the model stays marked inited.
                synchronized (this) {
                    modelInited = false;
                }
                if (nodeModelMap != null) {

                    // Remove the instances from the HashMap
                    for (int i = 0; i < instances.length; i++)
                        nodeModelMap.remove(instances[i]);

                } else if (db.on()
                    && !collectionName.equals(persistentModelInstancesName)) {
                    // This is normal for persistent models!
                    db.println("GlobalCollection[" + collectionName + "][" + nodeModel
                        + "] is null for " + instances[0]);
                }

                // The per-node map is dropped once empty, so a later init0 for this node rebuilds
                // it.
                if (nodeModelMap != null && nodeModelMap.isEmpty()) {

                    modelCollection.remove((Model)nodeModel);
                }
            } else if (db.on()
                && !collectionName.equals(persistentModelInstancesName)) {
                // This is normal for persistent models!
                db.println("GlobalCollection[" + collectionName + "] is null for "
                    + instances[0]);
            }
        }
    }

    /**
     * Dispose this Model, and set a flag to make sure that the corresponding persistent
     * version (if any) is also disposed.
     */
    public void destroy() {
        // Observers are listed before dispose because deleteObservers below clears them.
        listObservers(this, this.getObservers());
        // The flag is set and cleared under the lock so a concurrent dispose on the same object
        // cannot see it and also remove the persistent entries.
        synchronized (this) {
            doCleanupPersistentInstances = true;
            dispose();
            doCleanupPersistentInstances = false;
        }

        // Runs after dispose so observers still receive DELETED first.
        deleteObservers(); // no longer interested in news from anyone else
    }

    protected void updateLocal() {
        if (db.on())
            db.println("updateLocal called");
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }

    public INodeModel getNodeModel() {
        return null;
    }

    /**
     * This constructor prevents the use of the no-argument constructor.
     */
    private Model() {
    }

    /**
     * Get model index.
     * 
     * @return model's index
     */
    public int getIndex() {
        return index;
    }

    public SDebug getDebug() {
        return db;
    }

    protected void setDebug(SDebug db) {
        // The debug reference can only be set once, from null; later calls are ignored.
        if (this.db == null && db != null)
            this.db = db;
    }

    public synchronized boolean isInited() {
        return modelInited;
    }

    /**
     * Whether or not this instance can be a subject of lazy-init.
     * <P>
     * Default implementation returns 'true'. Override to prohibit init lazyness
     * 
     * @return true if this instance can be init lazily (on it's local node model state
     *         replication), false otherwise
     */
    public boolean isLazyInited() {
        return true;
    }

    public String getInstanceName() {
        return createInstanceName(this.getClass(), getIndex());
    }

    /**
     * Build an instance name array for all classes which are subclasses of Model.
     */
    public String[] getInstanceNames() {
        Class modelSubclass = this.getClass();
        int modelIndex = getIndex();
        LinkedList instanceNameList = new LinkedList();

        // Stop at Model itself, without adding its instance name
        while (!(modelSubclass.getName().equals("sellatix.cms.model.Model"))) {
            instanceNameList.add(createInstanceName(modelSubclass, modelIndex));

            modelSubclass = modelSubclass.getSuperclass();
        }

        // Names are ordered from concrete class up to the direct subclass of Model.
        String[] instanceNames = (String[])instanceNameList.toArray(new String[0]);

        return instanceNames;
    }

    /**
     * Creates a Model classname and index string that uniquely identifies it within a
     * NodeModel
     */
    public static String createInstanceName(Class modelSubclass, int modelIndex) {
        return createInstanceName(modelSubclass.getName(), modelIndex);
    }

    /**
     * The index is hex, left-padded with zeros to 8 digits, after the simple class name. Example:
     * class a.b.Card, index 26 gives "Card/0000001a". A negative index gives 8 hex digits with no
     * padding, e.g. -1 gives "Card/ffffffff". Classes with the same simple name in different
     * packages produce the same name.
     */
    public static String createInstanceName(String modelClassName, int modelIndex) {
        final String zeros = "00000000";

        String indexString = Integer.toHexString(modelIndex);
        int numberOfDigits = indexString.length();

        String className = modelClassName.substring(modelClassName.lastIndexOf(".") + 1);

        return className + '/' + zeros.substring(numberOfDigits) + indexString;
    }

    /**
     * Convenience method. Return the instance with the specified identity. This method
     * passes the arguments to {@link sellatix.cms.model.Model#getInstance(INodeModel, String) getInstance(INodeModel, String)}
     * with the appropriate instance name.
     */
    public static Model getInstance(INodeModel node, AbstractModelIdentity id) {
        return getInstance(node, createInstanceName(id.getModelType(), id.getIndex()));
    }

    /**
     * Gets a Model instance using a given node model and instance name. Both transient and
     * persistent instances will be searched for. In the case of duplicates, the
     * transient instance is returned.
     */
    public static Model getInstance(INodeModel nodeModel, String pInstanceName) {
        // Transient instances are searched first and win over a persistent instance with the same
        // name.
        Model result = getInstance(nodeModel, pInstanceName,
            transientModelInstancesName);
        if (result == null) {
            // Attempt to obtain persistent instance since a transient instance was
            // not available.
            result = getInstance(nodeModel, pInstanceName, persistentModelInstancesName);
        }
        return result;
    }

    protected static Model getInstance(INodeModel nodeModel, String pInstanceName,
                                       String pCollectionName) {
        Map modelCollection = (Map)GlobalCollection.get(pCollectionName);

        // Check for a global collection first
        if (modelCollection == null) {
            return null;
        }

        Model result = null;
        if (modelCollection != null) {
            // Try to get the TreeMap used to store Model instances for given NodeModel
            Map nodeModelMap = (Map)modelCollection.get(nodeModel);
            if (nodeModelMap != null) {
                // NodeModel has some model instances available

                // Get desired instance...
                result = (Model)nodeModelMap.get(pInstanceName);
            }
        }
        return result;
    }

    /**
     * Throws NullPointerException if no transient collection or no entry for the node exists. The
     * returned iterator is over a synchronized map, so callers must synchronize on that map while
     * iterating.
     */
    public static Iterator getInstanceIterator(INodeModel nodeModel) {
        Map modelCollection = (Map)((Map)GlobalCollection.get(transientModelInstancesName))
            .get(nodeModel);

        return modelCollection.keySet().iterator();
    }

    /**
     * Iterates node models, the keys of the transient collection; it throws NullPointerException
     * before any model was inited with a node model.
     */
    public static Iterator getModelsIterator() {
        Map modelCollection = (Map)GlobalCollection.get(transientModelInstancesName);

        return modelCollection.keySet().iterator();
    }

    public Iterator getAttributeNames() {
        Iterator result = null;
        ModelAttributes modelAttributes = getModelAttributes(this);
        if (modelAttributes != null)
            result = modelAttributes.getAttributeNames();

        return result;
    }

    public String getImplementationClassName() {
        return this.getClass().getName();
    }

    public Object getAttributeByName(String attributeName) {
        Object result = null;
        ModelAttributes modelAttrs = getModelAttributes(this);
        if (modelAttrs != null)
            result = modelAttrs.getAttributeByName(this, attributeName);
        return result;
    }

    public String getFQAttributeName(String attributeName) {
        String result = "";

        ModelAttributes modelAttrs = getModelAttributes(this);
        if (modelAttrs != null)
            result = modelAttrs.getFQAttributeName(this, attributeName);
        return result;
    }

    /**
     * Convenience method to help identify the TDM network terminology.
     * <P>
     * Code:
     * 
     * <PRE>
     * return model.getNodeModel().getTDMTerminology();
     * </PRE>
     */
    public static TDMTerminology getTDMTerminology(IModel model) throws AnnotatedException {
        try {
            return model.getNodeModel().getTDMTerminology();
        } catch (Exception e) {
            throw new AnnotatedException("The TDM terminology cannot be determined.", e);
        }
    }

    /**
     * Convenience method to help get IframingType object corresponding to the framing
     * type used by the node model of the specified model.
     * <P>
     * Code:
     * 
     * <PRE>
     * return model.getNodeModel().getFramingTypeObj();
     * </PRE>
     */
    public static IFramingType getFramingType(INodeModel model) throws AnnotatedException {
        // Calls getNodeModel on the node model argument itself; any exception, including a null
        // argument, comes back wrapped in AnnotatedException.
        try {
            return model.getNodeModel().getFramingTypeObj();
        } catch (Exception e) {
            throw new AnnotatedException("The framing type cannot be determined.", e);
        }
    }

    /**
     * Get attribute Fields.
     * 
     * @param modelClass
     *            Model Class to search
     * @return array of fields satisfying the search criteria.
     */
    public static Field[] getAttrFields(Class modelClass) {
        return ModelReflectionUtil.getMatchingFields(
            modelClass,
            8,
            0,
            true);
    }

    /**
     * Get value from given model attribute Field.
     * 
     * @param attr
     *            The field to get
     * @return Value referenced by the field
     */
    public Object getAttrFieldValue(Field attr) {
        Object result = null;
        // setAccessible lets private attribute fields be read; an IllegalAccessException is
        // dropped and yields null, as does a field whose value is null.
        attr.setAccessible(true);
        try {
            result = attr.get(this);
        } catch (IllegalAccessException exc) {
        }
        return result;
    }

    /**
     * Inform this model that after a relatively significant period of updates no more
     * updates are coming soon. This can be used, e.g., to flush associated L1 caches, but
     * the requests are only hints. Note, the default implementation does absolutely
     * nothing. Classes which have external caches, etc., should override this default
     * implementation, and be sure to call the overriding implementation in each
     * descendant method.
     */
    public void flushHint() {
        /* nop */
    }

    /**
     * These helpers log and return the exception rather than throw, so a caller can clean up many
     * dependents and keep going; null means success or a null argument.
     */
    protected Exception destroyModel(IModel m) {
        try {
            if (m != null)
                m.destroy();

            return null;
        } catch (Exception e) {
            db.println("Unexpected exception occurred while trying to destroy " + m);
            if (db.on())
                db.printStackTrace(e);
            return e;
        }
    }

    protected Exception disposeModel(IModel m) {
        try {
            if (m != null)
                m.dispose();

            return null;
        } catch (Exception e) {
            db.println("Unexpected exception occurred while trying to dispose " + m);
            if (db.on())
                db.printStackTrace(e);
            return e;
        }
    }

    protected Exception updateCV(IValue cv) {
        try {
            if (cv != null)
                cv.update();

            return null;
        } catch (Exception e) {
            db.println("Unexpected exception occurred while trying to update " + cv);
            if (db.on())
                db.printStackTrace(e);

            return e;
        }
    }

    protected Exception disposeCV(IValue cv) {
        try {
            if (cv != null)
                cv.dispose();

            return null;
        } catch (Exception e) {
            db.println("Unexpected exception occurred while trying to dispose " + cv);
            if (db.on())
                db.printStackTrace(e);

            return e;
        }
    }

    public SDebug getChildDebug(Class modelClass) {
        String className = modelClass.getName();
        // discard package name
        int dotIdx = className.lastIndexOf('.');
        if (dotIdx >= 0) {
            className = className.substring(dotIdx + 1);
        }
        SDebug child = db.getChildDebug(className);
        return child;
    }

    //
    // SERIALIZATION METHODS
    //
    /**
     * Serializes the default fields only.
     * 
     * @param out
     *            An ObjectOutputStream to which the serialized instance will be written
     * @throws IOException
     *             in case when there is a problem with stream we have in hands
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (Model.sdb.isFinerEnabled()) {
            Model.sdb.finer("entering writeObject()");
        }
        out.defaultWriteObject();
        if (Model.sdb.isFinerEnabled()) {
            Model.sdb.finer("exiting writeObject()");
        }
    }

    /**
     * Replaces this Model with a lightweight {@link ModelReplacement} proxy holding the
     * minimum amount of model information.
     * 
     * @return a lightweight replacement for this Model instance.
     */
    public Object writeReplace() throws ObjectStreamException {
        if (Model.sdb.isFinerEnabled()) {
            Model.sdb.finer("entering writeReplace() for an instance of: "
                + this.getClass().getName());
        }
        IMetrics metrics = PerformanceMetrics.getInstance().getMetrics(
            "Model.writeReplace", IMetrics.modelReplacementDb, LogLevel.FINER);
        ModelReplacement mr = null;
        int ip = 0;
        int hash = -1;
        try {
            INodeModel nm = getNodeModel();
            if (nm != null) {
                String name = nm.getHostName();
                hash = nm.getNodeId();
                try {
                    ip = hostToIpAddr(name);
                } catch (UnknownHostException e) {
                    if (Model.sdb.on()) {
                        Model.sdb.println("UNABLE TO OBTAIN IP ADDRESS FOR: " + name);
                        Model.sdb.printStackTrace(e);
                    }
                    ip = 0;
                }
            } else {
                if (Model.sdb.on()) {
                    db.println("getNodeModel() returned null for instance of type: "
                        + this.getClass().getName() + " (probably a bug)");
                }
            }
            int clientType = 0;
            int readResolveIndex = getReadResolveModelEnum();
            // With a null node model, getApiVersion throws from pNm.getHostName(); that
            // NullPointerException is caught inside it and rethrown as CommonCmsCommFailException.
            String clientVersion = getApiVersion(nm);
            int modelIndex = getIndex();
            IfModelTypeSignature sig = getSignature();
            mr = new ModelReplacement();
            mr.setModelReplacement(this.getClass(), clientType, readResolveIndex, hash,
                modelIndex, clientVersion, sig, ip);
            if (Model.sdb.isFinestEnabled()) {
                Model.sdb.finest("created mr: " + mr);
            }
            if (Model.sdb.isFinerEnabled()) {
                Model.sdb.finer("exiting writeReplace()");
            }
        }
        // Log unexpected exceptions and rethrow
        catch (RuntimeException e) {
            if (Model.sdb.on()) {
                Model.sdb.println("Model.writeReplace got unexpected exception: " + e);
                Model.sdb.printStackTrace(e);
            }
            throw e;
        } finally {
            metrics.stop();
        }

        return mr;
    }

    private String getApiVersion(INodeModel pNm) throws AbstractCmsIOException {
        try {
            return CtcHttpRetriever.version(CtcHttpRetriever.getApiVersion(pNm.getHostName()));

        } catch (Exception e) {
            throw new CommonCmsCommFailException(pNm.getHostName() + " " + e);
        }
    }

    /**
     * Inner, not static, so each instance holds a reference to its enclosing Model.
     */
    public class CommonCmsCommFailException extends AbstractCmsCommFailException {

        public CommonCmsCommFailException(String pMessage) {
            super(pMessage);
        }

    }

    // Can be overridden in descendants
    protected int getReadResolveModelEnum() {
        return 0;
    }

    /**
     * Expects a dotted IPv4 string and packs it into an int; a host name that is not in that form
     * raises UnknownHostException.
     */
    private int hostToIpAddr(String host) throws UnknownHostException {
        return InetUtil.parseDottedString(host);
    }

    public static class Debug extends SDebug {

        public Debug(String pName) {
            super(pName);
        }

        public final void dumpModelTypeSignatureMap() {
            ifTypesSignatureMap.dump(this);
        }

        private boolean isTimingEnabled;

        private int numTimings = 0;

        private long cumTiming = 0;

        public boolean isTimingEnabled() {
            return isTimingEnabled;
        }

        /**
         * Counters reset only on a switch from disabled to enabled; repeated enables keep the
         * running totals.
         */
        public final void enableTiming() {
            if (!isTimingEnabled) {
                numTimings = 0;
                cumTiming = 0;
            }
            isTimingEnabled = true;
        }

        public final void disableTiming() {
            isTimingEnabled = false;
        }

        /**
         * Counts and accumulates whether or not timing is enabled; the caller must check
         * isTimingEnabled.
         */
        public void reportTiming(String text, long start, long finish) {
            numTimings++;
            long delta = finish - start;
            println(text + " in: " + delta + " msecs");
            cumTiming += delta;
        }

        public final void showTimingSummary() {
            println("" + numTimings + " events in " + cumTiming + " msec total elapsed time");
        }

        public final void loadMRClass() throws Exception {
            Class.forName("sellatix.cms.model.ModelReplacement");
        }

        public final void showTiming() {
            println(Boolean.toString(isTimingEnabled));
        }

        public final void showCL() throws Exception {
            println("" + sellatix.cms.model.Model.class.getClassLoader());
        }
    }

    /**
     * Static debug instance shared by Model code.
     */
    protected static Debug sdb = new Debug("STATIC_MODEL");

    private void dumpLingeringModels(String mapName) {
        HashMap debugMap = new HashMap();

        // Get the appropriate HashMap
        Map modelCollection = (Map)GlobalCollection.get(mapName);
        if (modelCollection != null) {

            // Try to get the TreeMap used to store Model instances for this
            // NodeModel
            Map nodeModelMap = (Map)modelCollection.get(this);
            if (nodeModelMap != null) {

                // Count the model instances by class
                Set entrySet = nodeModelMap.entrySet();
                Iterator iter = entrySet.iterator();
                while (iter.hasNext()) {
                    // Get a dependent model
                    Map.Entry entry = (Map.Entry)iter.next();
                    Object model = entry.getValue();
                    Class cls = model.getClass();
                    IntHolder holder = (IntHolder)debugMap.get(cls);
                    if (holder == null) {
                        debugMap.put(cls, new IntHolder(1));
                    } else {
                        holder.setValue(holder.intValue() + 1);
                    }
                }
                // Dump out counts for existing instances
                iter = debugMap.entrySet().iterator();
                if (iter.hasNext()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("lingering " + mapName + "s:");
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        int count = ((IntHolder)entry.getValue()).intValue();
                        Class cl = (Class)entry.getKey();
                        sb.append("\n  ");
                        sb.append(count);
                        sb.append('*');
                        sb.append(cl.getName());
                    }
                    db.println(sb.toString());
                } else {
                    db.println("No lingering " + mapName + "s");
                }
            } else {
                db.println("No " + mapName + " entry for this model");
            }
        } else {
            db.println("No global collection for " + mapName);
        }
    }

    /**
     * Dump diagnostic information about lingering dependent Model instances, as a count
     * of the instances per class.
     */
    void dumpLingeringModels() {
        dumpLingeringModels(transientModelInstancesName);
        dumpLingeringModels(persistentModelInstancesName);
    }
}
