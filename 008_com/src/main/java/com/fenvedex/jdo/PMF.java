/*
 * Provides the JDO PersistenceManagerFactory on top of the ManagerFactory base. Each constructor
 * first sets up an exception translator, then the map-based one resolves an optional persistence
 * unit, merges overrides and passes the result to applyProperties, which validates keys, applies
 * the JDO-specific options and lifecycle listeners, and finally defers to the base class.
 * Connection and mapping setters are synchronized and call ensureNotActive before storing.
 * Managers come from createManager as PMImpl instances, and getReference and getObjectInstance
 * round-trip the whole factory through a serialized JNDI Reference.
 */
package com.fenvedex.jdo;

import com.fenvedex.core.ByteReader;
import com.fenvedex.core.ByteWriter;
import com.fenvedex.core.JdoFetchGroup;
import com.fenvedex.core.JdoExceptionTranslator;
import com.fenvedex.core.JpaTracker;
import com.fenvedex.core.Message;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.ObjectManager;
import com.fenvedex.core.ManagerFactory;
import com.fenvedex.core.StringHelper;
import com.fenvedex.core.ObjectOperations;
import com.fenvedex.core.SystemInfo;
import com.fenvedex.core.TypeHelper;
import com.fenvedex.core.TypeManager;
import com.fenvedex.core.PersistenceUnitRegistry;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.datastore.DataStoreCache;
import javax.jdo.listener.InstanceLifecycleListener;
import javax.naming.BinaryRefAddr;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;

public class PMF extends ManagerFactory implements
    PersistenceManagerFactory, Serializable {

    private static final long serialVersionUID = 9083568014818648284L;
    
// -----------------------------------------------------------------------------

    public static PersistenceManagerFactory getPersistenceManagerFactory (Map properties) {
        // properties must not be null, because the constructor reads the persistence unit name
        // from it.
        return new PMF(null, properties);
    }

    public static PersistenceManagerFactory getPersistenceManagerFactory (Map overrides, Map properties) {
        return new PMF(overrides, properties);
    }
    
// ----------------------------------------------------------------------------- 
    
    private static final String PROPERTIES_LISTENER_PREFIX =
        "javax.jdo.listener.InstanceLifecycleListener.";
 
    /**
     * Transient class loader taken at construction, used to resolve the persistence unit and the
     * listener classes.
     */
    private final transient ClassLoader m_classLoader
        = TypeHelper.getContextClassLoader2();


    /**
     * Created by addInstanceLifecycleListener when the first listener is added.
     */
    JdoListenerManager m_listenerManager;

    private String m_driverName;
    private Object m_connectionFactory;
    private String m_connectionFactoryName;
    private Object m_connectionFactory2;
    private String m_connectionFactoryName2;

// ----------------------------------------------------------------------------- 
    
    public PMF () {
        // Builds the translator from the config field of the base class.
        init(new JdoExceptionTranslator(config));
    }

    public PMF (String url, String user, String password) {

        // This constructor uses a JpaTracker instead, and any failure while storing the URL, user
        // name or password is translated.
        init(new JpaTracker(config));    
        try {
            setConnectionURL(url);
            setConnectionUserName(user);
            setConnectionPassword(password);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    private PMF (Map overrides, Map properties) {

        init(new JdoExceptionTranslator(config));
        
        // When a unit name is present, the unit's properties replace the passed map entirely, and
        // the overrides below are written into the map that unit.getProperties returned.
        String puName = (String)properties.get("javax.jdo.option.PersistenceUnitName");
        if (puName != null) {
            unit = PersistenceUnitRegistry.instance.getUnit(m_classLoader, puName);
            properties = unit.getProperties();
        }
        
        if (properties != null && overrides != null) { // Apply overrides with null "reset".
            Iterator it = overrides.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                // A null override value removes the key, so {"k": null} deletes k while {"k": "v"}
                // sets it.
                if (entry.getValue() != null) {
                    properties.put(entry.getKey(), entry.getValue());
                } else {
                    properties.remove(entry.getKey());
                }
            }
        }
        
        applyProperties(properties);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void applyProperties (Map properties) {
        try {
            Iterator it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                Object kv = entry.getKey();
                // Every key must be a non-empty String; the first bad key throws
                // invalidConfigurationKey before any option is applied.
                if (kv instanceof String && ((String)kv).length() > 0) {
                    continue;
                }
                throw ErrorMessages.invalidConfigurationKey.newException();
            }
            
            // Apply multithreaded.
            String isMultithreaded = (String)properties.get("javax.jdo.option.Multithreaded");
            // Multithreaded is on unless the value is "false" in any letter case, so a missing key
            // turns it on.
            setMultithreaded(!"false".equalsIgnoreCase(isMultithreaded));
            
            // Apply connection factory properties.
            String cfName = (String)properties.get("javax.jdo.option.ConnectionFactoryName");
            // These setters run even when the key is absent and store null, and each calls
            // ensureNotActive first.
            setConnectionFactoryName(cfName);
            cfName = (String)properties.get("javax.jdo.option.ConnectionFactory2Name");
            setConnectionFactory2Name(cfName);

            // Apply mapping.
            String mappings = (String)properties.get("javax.jdo.option.Mapping");
            setMapping(mappings);
            
            // Apply listeners.
            it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                String key = (String)entry.getKey();
                // The text after the prefix is the listener class name and the value lists the
                // classes it applies to; "javax.jdo.listener.InstanceLifecycleListener.p.L" =
                // "p.A,p.B" registers p.L for p.A and p.B, and an empty or blank value passes null
                // classes.
                if (key.startsWith(PROPERTIES_LISTENER_PREFIX)) {
                    String className = StringHelper.substringFrom(
                       key, PROPERTIES_LISTENER_PREFIX.length());
                    String indicesStr = (String)entry.getValue();
                    if (indicesStr == null || indicesStr.trim().length() == 0) {
                        registerListener(className, null);
                    } else {
                        String[] indicesArr = StringHelper.split(indicesStr, ",");
                        registerListener(className, indicesArr);
                    }
                }
            }
            // The base class applies the remaining properties after the JDO-specific ones.
            super.applyProperties(properties);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    private void registerListener (String className, String[] indicesArr) {
        Class cls;
        try {
            // A missing class is reported through Message.classNotFound rather than as a checked
            // exception.
            cls = m_classLoader.loadClass(className);
        }
        catch (ClassNotFoundException e) {
            throw Message.classNotFound(className, e);
        }
        InstanceLifecycleListener listener = null; // Solve compilation problem.
        try { // Singleton is best.
            // Tries a public getInstance method first; if finding or invoking it throws, the class
            // is instantiated through TypeHelper.instantiate instead.
            Method m = cls.getMethod("getInstance");
            m.setAccessible(true);
            int modifiers = m.getModifiers();
            if ((modifiers & Modifier.STATIC) != 0) {
                listener = (InstanceLifecycleListener)m.invoke(null);
            }
        } catch (Exception e) {
            listener = (InstanceLifecycleListener)
                TypeHelper.instantiate(cls);
        }
        Class[] classes = null;
        // Each class name in the list is loaded with the same class loader, and without a list
        // null is passed as the class array.
        if (indicesArr != null) {
            int n = indicesArr.length;
            classes = new Class[n];
            for (int i = 0; i < n; i++) {
                try {
                    classes[i] = m_classLoader.loadClass(indicesArr[i]);
                }
                catch (ClassNotFoundException e) {
                    throw Message.classNotFound(indicesArr[i], e);
                }
            }
        }
        addInstanceLifecycleListener(listener, classes);
    }

    public final void setPersistenceUnitName (String name) {
        // Setting a unit name replaces the unit and applies all of its properties;
        // getPersistenceUnitName reads from the unit set here or in the constructor.
        unit = PersistenceUnitRegistry.instance.getUnit(m_classLoader, name);
        applyProperties(unit.getProperties());
    }
    
    public final String getPersistenceUnitName () {
        return unit.getPersistenceUnitName();
    }

    public final Properties getProperties () {
        try {
            Properties properties = new Properties();
            // Only the vendor name and version number are reported.
            properties.setProperty(
                "VendorName", SystemInfo.vendorName);
            properties.setProperty(
                "VersionNumber", SystemInfo.productVersion);
            return properties;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public final Collection supportedOptions () {
        try {
            // addOption prefixes each name with javax.jdo.option., while the JDOQL query language
            // entry is added under its own full name.
            ArrayList supportedOptions = new ArrayList(20);
            addOption(supportedOptions, "TransientTransactional");
            addOption(supportedOptions, "NontransactionalRead");
            addOption(supportedOptions, "NontransactionalWrite");
            addOption(supportedOptions, "RetainValues");
            addOption(supportedOptions, "RestoreValues");

            addOption(supportedOptions, "Optimistic");
            addOption(supportedOptions, "TransactionIsolationLevel.read-committed");
            addOption(supportedOptions, "TransactionIsolationLevel.read-uncommitted");
            addOption(supportedOptions, "TransactionIsolationLevel.repeatable-read");
           
            addOption(supportedOptions, "ApplicationIdentity");
            addOption(supportedOptions, "DatastoreIdentity");

            addOption(supportedOptions, "Array");
            addOption(supportedOptions, "List");
            addOption(supportedOptions, "ArrayList");
            addOption(supportedOptions, "LinkedList");
            addOption(supportedOptions, "Vector");
            addOption(supportedOptions, "Set");
            addOption(supportedOptions, "HashSet");
            addOption(supportedOptions, "TreeSet");
            addOption(supportedOptions, "Map");
            addOption(supportedOptions, "HashMap");
            addOption(supportedOptions, "TreeMap");
            addOption(supportedOptions, "Hashtable");
            addOption(supportedOptions, "NullCollection");
                
            addOption(supportedOptions, "UnconstrainedQueryVariables");
            addOption(supportedOptions, "PreDirtyEvent");

            supportedOptions.add("javax.jdo.query.JDOQL");
                
            return supportedOptions;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    private static void addOption (List options, String optionName) {
        options.add("javax.jdo.option." + optionName);
    }

    public final FetchGroup getFetchGroup (Class cls, String name) {
        try {
            // Wraps the group created by the fetch group manager in a JdoFetchGroup.
            return new JdoFetchGroup(getFetchGroupManager().newFetchGroup(cls, name));
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public final void addFetchGroups (javax.jdo.FetchGroup ... groups) {
        try {
            for (javax.jdo.FetchGroup group : groups) {
                // Each group is cast to JdoFetchGroup, so a group of another type raises a
                // ClassCastException that is translated.
                getFetchGroupManager().addFetchGroup((JdoFetchGroup)group);
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public final void removeFetchGroups (FetchGroup ... groups) {
        try {
            for (FetchGroup group : groups) {
                getFetchGroupManager().removeFetchGroup((JdoFetchGroup)group);
            }
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public final void removeAllFetchGroups () {
        try {
            getFetchGroupManager().removeAllFetchGroups();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public final Set getFetchGroups () {
        try {
            HashSet set;
            synchronized (this) {
                set = new HashSet();
                // Copies the manager's list into a new HashSet under the factory's monitor, so the
                // caller gets a snapshot.
                set.addAll(Arrays.asList(getFetchGroupManager().list()));
            }
            return set;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public final void addInstanceLifecycleListener (
        InstanceLifecycleListener listener, Class[] classes) {
        // Removing a listener before any was added does nothing, since the manager does not exist
        // yet.
        if (m_listenerManager == null) {
            m_listenerManager = new JdoListenerManager(null);
        }
        m_listenerManager.addListener(listener, classes);
    }

    public final void removeInstanceLifecycleListener (
        InstanceLifecycleListener listener) {
        if (m_listenerManager != null) {
            m_listenerManager.removeListener(listener);
        }
    }
    
    public final PersistenceManager getPersistenceManager () {
        try {
            // Null user and password ask the base class for a manager with its default
            // credentials.
            return (PersistenceManager)super.getManager(null, null);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }
    
    public final PersistenceManager getPersistenceManager (String user, String password) {
        try {
            return (PersistenceManager)super.getManager(user, password);
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public final PersistenceManager getPersistenceManagerProxy () {
        try {
            // Delegates to getPersistenceManager().
            return getPersistenceManager();
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    public final DataStoreCache getDataStoreCache () {
        try {
            DataStoreCache extent = getDataCache();
            if (extent == null) {
                // No data cache: return an empty cache rather than null.
                extent = new DataStoreCache.EmptyDataStoreCache();
            }
            return extent;
        }
        catch (RuntimeException e) {
            throw onObjectDBError(e);
        }
    }

    @Override
    protected final ObjectManager createManager (
        ObjectOperations operations, TypeManager types) {
        // Override of the base-class hook, so every manager this factory creates is a PMImpl bound
        // to it.
        return new PMImpl(this, operations, types);
    }

    public final synchronized void setConnectionDriverName (String s) {
        // Each connection and mapping setter is synchronized and calls ensureNotActive before
        // storing, while the getters read the fields without locking.
        ensureNotActive();
        m_driverName = s;
    }

    public final String getConnectionDriverName () {
        return m_driverName;
    }

    public final synchronized void setConnectionFactory (Object o) {
        ensureNotActive();
        m_connectionFactory = o;
    }
    
    public final Object getConnectionFactory () {
        return m_connectionFactory;
    }

    public final synchronized void setConnectionFactoryName (String s) {
        ensureNotActive();
        m_connectionFactoryName = s;
    }

    public final String getConnectionFactoryName () {
        return m_connectionFactoryName;
    }

    public final synchronized void setConnectionFactory2 (Object o) {
        ensureNotActive();
        m_connectionFactory2 = o;
    }
    
    public final Object getConnectionFactory2 () {
        return m_connectionFactory2;
    }

    public final synchronized void setConnectionFactory2Name (String s) {
        ensureNotActive();
        m_connectionFactoryName2 = s;
    }

    public final String getConnectionFactory2Name () {
        return m_connectionFactoryName2;
    }
    
    public final synchronized void setMapping (String value) {
        ensureNotActive();
        mapping = value;
    }

    public final String getMapping () {
        return mapping;
    }
    
    public final Object getObjectInstance (Object ref, Name name, Context ctx, Hashtable env)
        throws Exception {
        
        // Returning null follows the JNDI ObjectFactory contract for a reference this factory does
        // not handle: it must be a Reference naming the PersistenceManagerFactory interface whose
        // first address has type "serialized".
        if ((!(ref instanceof Reference)) || 
            ((!((Reference)ref).getClassName().equals(
            PersistenceManagerFactory.class.getName()))) ) {
            return null;
        }
        Reference reference = (Reference)ref;
        // Only the first address is read, and it must be a BinaryRefAddr.
        BinaryRefAddr refAddr = (BinaryRefAddr)reference.get(0);
        String serializedAddress = "serialized";
        if ( ! serializedAddress.equals(refAddr.getType()) ) {
            return null;
        }
        // These are the bytes that getReference stored, deserialized back into a PMF.
        byte[] bytes = (byte[]) (byte[]) refAddr.getContent();
        // instantiate PersistenceManagerFactory
        return (PMF) ByteReader.deserialize(bytes, 0, null);
    }
    
    public final Reference getReference () {
        Class pmfIntf = PersistenceManagerFactory.class;
        // Names the interface as the reference class and this class as the factory, with the
        // serialized factory as its single address, which is the form getObjectInstance checks
        // for.
        Reference reference = new Reference(pmfIntf.getName(), 
            getClass().getName(), null);
        reference.add(new BinaryRefAddr("serialized", 
            ByteWriter.serialize(this)));
        return reference;
    }
}
