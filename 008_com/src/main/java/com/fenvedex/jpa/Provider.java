/*
 * Implements JPA provider bootstrap and load-state checks for this database. Both factory methods
 * merge the unit's configured properties with the caller's map, with caller values winning, and
 * pass the result to a new EMF initialized with the unit. createEntityManagerFactory finds the
 * unit by name through the registry using the context class loader, and returns null when the unit
 * is unknown or names a different provider, so JPA bootstrap can move on to other providers. The
 * load-state methods inspect an entity's persistence state or tracker and the values its
 * attributes hold.
 */
package com.fenvedex.jpa;

import com.fenvedex.JEnhancerAgent;
import com.fenvedex.core.Entity2;
import com.fenvedex.core.JpaTracker;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.AbstractPersistenceManager;
import com.fenvedex.core.PersistenceHelper;
import com.fenvedex.core.EntryList;
import com.fenvedex.core.AttributeRef;
import com.fenvedex.core.PersistenceUnitRegistry;
import com.fenvedex.core.EntityType;
import com.fenvedex.core.UserException;
import com.fenvedex.core._PersistenceException;
import com.fenvedex.spi.TrackableSysType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.spi.PersistenceUnitInfo;

/**
 * The JPA persistence provider for ObjectDB Database.
 */
public class Provider implements javax.persistence.spi.PersistenceProvider, javax.persistence.spi.ProviderUtil {

    public final EMF createEntityManagerFactory(String persistenceUnitName, Map properties) {
        try {

            // The thread's context class loader is preferred, and this class's own loader is used
            // when the thread has none.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = getClass().getClassLoader();
            }

            PersistenceUnitInfo persistenceUnit = PersistenceUnitRegistry.instance.getUnit(loader, persistenceUnitName);
            if (persistenceUnit == null) {
                // Returning null instead of throwing follows the PersistenceProvider contract for
                // units this provider cannot handle.
                return null; // unknown persistence unit
            }

            properties = mergeProperties(persistenceUnit, properties);

            // Check javax.persistence.provider property if present
            Object providerName = properties.get("javax.persistence.provider");
            String provider;
            // An explicit String property overrides the unit's provider class, and a non-String
            // value is ignored.
            if (providerName instanceof String) {
                provider = (String) providerName;
            } else {
                provider = persistenceUnit.getPersistenceProviderClassName();
            }

            // Verify that the specified provider is compatible
            if (provider != null && provider.equalsIgnoreCase("objectdb") == false
                    && this.getClass().getName().equals(provider) == false) {
                // A provider is accepted when it is absent, equals "objectdb" ignoring case, or is
                // exactly this class's name; a unit naming another vendor's provider class gets
                // null.
                return null;
            }

            return newEMF(persistenceUnit, properties);

        } catch (UserException e) {
            // UserException is converted to a persistence exception, and other runtime exceptions
            // propagate unchanged.
            throw _PersistenceException.create(true, e);
        }
    }

    public final EMF createContainerEntityManagerFactory(PersistenceUnitInfo info, Map properties) {
        try {

            try {
                // Registers the enhancer agent as a class transformer; any failure is swallowed so
                // that factory creation continues.
                info.addTransformer(JEnhancerAgent.THIS);
            } catch (Throwable e) {
                // ignore failures to register the transformer
            }

            properties = mergeProperties(info, properties);

            return newEMF(info, properties);

        } catch (UserException e) {
            throw _PersistenceException.create(true, e);
        }
    }

    /**
     * Instantiate and initialize a new EntityManagerFactory.
     */
    private EMF newEMF(PersistenceUnitInfo info, Map properties) {
        EMF emf = new EMF();
        // init receives the merged properties, not the caller's original map.
        emf.init(info, properties);
        return emf;
    }

    private static Map mergeProperties(PersistenceUnitInfo info, Map properties) {
        if (properties == null) {
            // With no caller map, the unit's own properties object is returned rather than a copy.
            return info.getProperties();
        }
        HashMap map = new HashMap(info.getProperties());
        // Because putAll runs after the copy, caller entries override unit entries that have the
        // same key.
        map.putAll(properties);
        return map;
    }
    
    /*
     * javax.persistence.spi.ProviderUtil API
     */

    public final javax.persistence.spi.ProviderUtil getProviderUtil() {
        return this;
    }

    public final javax.persistence.spi.LoadState isLoaded(Object entity) {
        try {
            return isLoaded0(entity);
        } catch (RuntimeException re) {
            throw JpaTracker.translate(re);
        }
    }

    public static javax.persistence.spi.LoadState isLoaded0(Object entity) {
        // Trackable values are judged by their content alone, without looking at persistence
        // state.
        if (entity instanceof TrackableSysType) {
            return ((TrackableSysType) entity).__odbGetContent() == null ? javax.persistence.spi.LoadState.LOADED : javax.persistence.spi.LoadState.UNKNOWN;
        }

        // Cascaded is tested before created, so an entry with both flags reports NOT_LOADED.
        EntryList state = PersistenceHelper.getState(entity);
        if (state.isCascaded()) {
            return javax.persistence.spi.LoadState.NOT_LOADED;
        } else if (state.isCreated()) {
            return javax.persistence.spi.LoadState.LOADED;
        } else {
            return javax.persistence.spi.LoadState.UNKNOWN;
        }
    }

    /**
     * Queries the provider whether this attribute is loaded.
     */
    public final javax.persistence.spi.LoadState isLoadedWithoutReference(Object entity, String attributeName) {
        // Always UNKNOWN, leaving the answer to isLoadedWithReference or to other providers.
        return javax.persistence.spi.LoadState.UNKNOWN;
    }

    /**
     * Queries the provider whether this attribute is loaded.
     */
    public final javax.persistence.spi.LoadState isLoadedWithReference(Object entity, String attributeName) {
        try {
            // Runtime failures, including an unknown attribute name, are translated by JpaTracker.
            return isLoaded0(entity, attributeName);
        } catch (RuntimeException re) {
            throw JpaTracker.translate(re);
        }
    }

    public static javax.persistence.spi.LoadState isLoaded0(Object object, String attributeName) {

        // Find the object's tracker
        Entity2 et = AbstractPersistenceManager.getEntityTracker(object);
        if (et == null) {
            return javax.persistence.spi.LoadState.UNKNOWN; // probably an entity with no persistence-context
        }

        // Check if the specified field is loaded or not
        if (isLoadedMember(et, attributeName)) {
            return javax.persistence.spi.LoadState.LOADED;
        } else {
            return javax.persistence.spi.LoadState.NOT_LOADED;
        }
    }

    private static boolean isLoadedMember(Entity2 et, String attributeName) {
        try {

            // A cascaded entity is treated as not loaded:
            if (et.getState().isCascaded()) {
                return false;
            }

            // Get the type field by name:
            EntityType type = et.getType();
            AttributeRef attributeRef = type.getMembers().getMember(attributeName);

            if (attributeRef == null) {
                // An unknown attribute name is an error, not NOT_LOADED, and the error names the
                // owning type.
                throw ErrorMessages.memberNotFoundInType.create("Field or property " + attributeName, type.getName());
            } else {
                // The attribute is read from the tracked object itself, and the value it holds
                // decides the result.
                Object referenced = attributeRef.getReference(et.getObject());
                if (referenced instanceof TrackableSysType) {
                    // Trackable values count as loaded only when their content is null, the same
                    // rule as isLoaded0(Object).
                    return ((TrackableSysType) referenced).__odbGetContent() == null;
                } else {
                    Entity2 refTracker = AbstractPersistenceManager.getEntityTracker(referenced);
                    // A null tracker fails this instanceof, so values without a tracker count as
                    // loaded.
                    if (! (refTracker instanceof Entity2)) {
                        return true; // raw value without persistence-context is also loaded (e.g., non-persistent object) 
                    } else {
                        return ! ((Entity2) refTracker).getState().isCascaded(); // loaded if not cascaded
                    }
                }
            }
        
        } catch (RuntimeException re) {
            throw JpaTracker.translate(re);
        }
    }

    public void generateSchema(PersistenceUnitInfo persistenceUnitInfo, Map map) {
        // Schema generation is not offered; both overloads throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public boolean generateSchema(String persistenceUnitName, Map map) {
        throw new UnsupportedOperationException();
    }
}
