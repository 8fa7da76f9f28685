/*
 * Builds JPA metamodel views over the core TypeManager, creating one JPA type object per Java
 * class and caching it in m_sysTypeToType. Class lookups go through obtainType, which builds the
 * type, registers it, and only then initializes a managed type's attributes, so a recursive lookup
 * through a supertype or attribute finds the same instance. The set-returning methods rebuild
 * their type lists only when the type manager's update count changes, and each returns a fresh set
 * in list order. The cache and the lists are guarded by this object's monitor.
 */
package com.fenvedex.jpa;

import com.fenvedex.jpa.type.BasicTypeImpl;
import com.fenvedex.jpa.type.EmbeddableTypeImpl;
import com.fenvedex.jpa.type.EntityTypeImpl;
import com.fenvedex.jpa.type.ManagedTypeImpl;
import com.fenvedex.jpa.type.MappedSuperclassTypeImpl;
import com.fenvedex.jpa.type.TypeImpl;
import com.fenvedex.core.ERR;
import com.fenvedex.core.ObjectMap;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.TypeManager;
import com.fenvedex.spi.OType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.metamodel.EmbeddableType;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.ManagedType;
import javax.persistence.metamodel.Metamodel;
import javax.persistence.metamodel.Type;

/**
 * Represents the JPA Metamodel API.
 */
public final class MetamodelImpl implements Metamodel {

    private final TypeManager m_typeManager;
    private final ERR m_errorManager;
    /**
     * Maps each Java class to its single JPA type object; entries are only added here, never
     * removed.
     */
    private final ObjectMap m_sysTypeToType = new ObjectMap(11, 0.5f);
    /**
     * Starts at -1 so the first prepareTypeLists call builds the lists unless the manager itself
     * reports -1.
     */
    private int m_typeUpdateCount = -1;
    /**
     * These three lists are rebuilt together by prepareTypeLists and stay null until its first
     * call.
     */
    private List<ManagedType<?>> m_managedTypeList;
    private List<EntityType<?>> m_entityTypeList;
    private List<EmbeddableType<?>> m_embeddableTypeList;

    public MetamodelImpl(TypeManager typeManager) {
        m_typeManager = typeManager;
        m_errorManager = m_typeManager.getErrorManager();
    }

    public TypeManager getTypeManager() {
        return m_typeManager;
    }

    /*
     * Metamodel API
     */

    public Set<ManagedType<?>> getManagedTypes() {
        prepareTypeLists();
        // A new LinkedHashSet on each call keeps list order and lets callers modify the result
        // without touching the cached list.
        return new LinkedHashSet<ManagedType<?>>(m_managedTypeList);
    }

    public Set<EntityType<?>> getEntities() {
        prepareTypeLists();
        return new LinkedHashSet<EntityType<?>>(m_entityTypeList);
    }

    public Set<EmbeddableType<?>> getEmbeddables() {
        prepareTypeLists();
        return new LinkedHashSet<EmbeddableType<?>>(m_embeddableTypeList);
    }

    public <X> ManagedType<X> managedType(Class<X> cls) {
        ERR.assertNotNull(cls);
        try {
            Type<X> type = obtainType(cls);
            if (! (type instanceof ManagedType)) {
                // The mismatch error is thrown inside the try, so it too passes through
                // m_errorManager.wrap; a null type from obtainType also fails the instanceof and
                // ends here.
                throw ErrorMessages.typeMismatch.create(cls.getName(), "a managed type");
            } else {
                // The double cast through Object gets past the generic conversion from Type<X> to
                // ManagedType<X>.
                return (ManagedType<X>) (Object) type;
            }
        } catch (RuntimeException re) {
            throw m_errorManager.wrap(re);
        }
    }

    public <X> EntityType<X> entity(Class<X> cls) {
        ERR.assertNotNull(cls);
        try {
            Type<X> type = obtainType(cls);
            if (! (type instanceof EntityType)) {
                throw ErrorMessages.typeMismatch.create(cls.getName(), "an entity type");
            } else {
                return (EntityType<X>) (Object) type;
            }
        } catch (RuntimeException re) {
            throw m_errorManager.wrap(re);
        }
    }

    public <X> EmbeddableType<X> embeddable(Class<X> cls) {
        ERR.assertNotNull(cls);
        try {
            Type<X> type = obtainType(cls);
            if (! (type instanceof EmbeddableType)) {
                throw ErrorMessages.typeMismatch.create(cls.getName(), "an embeddable type");
            } else {
                return (EmbeddableType<X>) (Object) type;
            }
        } catch (RuntimeException re) {
            throw m_errorManager.wrap(re);
        }
    }

    /*
     * Builds the lists of managed, entity and embeddable types.
     */

    private synchronized void prepareTypeLists() {

        // build the lists only if there were modifications of ObjectDB Types
        
        int typeUpdateCount = m_typeManager.getUpdateCount();
        if (typeUpdateCount == m_typeUpdateCount) {
            return; // no types were created or deleted since previous call
        } else {
            m_typeUpdateCount = typeUpdateCount;
        }

        // build new lists and only then replace the old ones
        List<ManagedType<?>> managedTypeList = new ArrayList<ManagedType<?>>(12);
        List<EntityType<?>> entityTypeList = new ArrayList<EntityType<?>>(8);
        List<EmbeddableType<?>> embeddableTypeList = new ArrayList<EmbeddableType<?>>(4);

        m_typeManager.resolveTypes(null);
        com.fenvedex.core.EntityType[] types = m_typeManager.getTypes(0x7);
        
        for (com.fenvedex.core.EntityType type : types) {

            // obtainType returns null for the object type and a BasicTypeImpl for non-managed
            // types; both fail the instanceof check below and are skipped.
            javax.persistence.metamodel.Type jpaType = obtainType(type);

            if (jpaType instanceof ManagedType) {
                ManagedType<?> managedType = (ManagedType<?>) jpaType;
                managedTypeList.add(managedType);

                // Persistence types other than ENTITY and EMBEDDABLE go only into the managed
                // list.
                switch (managedType.getPersistenceType()) {
                    case ENTITY:
                        entityTypeList.add((EntityType<?>) managedType);
                        break;
                    case EMBEDDABLE:
                        embeddableTypeList.add((EmbeddableType<?>) managedType);
                        break;
                }
            }
        }

        // start using the new lists
        m_managedTypeList = managedTypeList;
        m_entityTypeList = entityTypeList;
        m_embeddableTypeList = embeddableTypeList;
    }

    /*
     * Metamodel types implementation
     */

    @SuppressWarnings("unchecked")
    public synchronized javax.persistence.metamodel.Type obtainType(Class cls) {
        // Fast path for cached classes; on a miss the core type is looked up and passed to
        // obtainType(OType), which caches the result.
        javax.persistence.metamodel.Type jpaType = (javax.persistence.metamodel.Type) m_sysTypeToType.get(cls);
        if (jpaType == null) {
            jpaType = obtainType(m_typeManager.getType(cls));
        }
        return jpaType;
    }

    public synchronized javax.persistence.metamodel.Type obtainType(OType type) {
        // The object type has no JPA counterpart, so callers get null and must handle it.
        if (type.isObject()) {
            return null;
        }

        Class cls = type.getSysType();

        TypeImpl jpaType = (TypeImpl) m_sysTypeToType.get(cls);
        if (jpaType == null) {
            jpaType = buildType(type); // remember to create only one instance per class!
            // Registered before init so that a supertype or attribute lookup reaching this class
            // again gets this instance instead of building a second one.
            m_sysTypeToType.put(cls, jpaType);

            if (jpaType instanceof ManagedTypeImpl) {
                com.fenvedex.core.EntityType et = (com.fenvedex.core.EntityType) type;
                ManagedTypeImpl superType = (ManagedTypeImpl) obtainType(et.getSuperType()); // build superclass type prior to attributes
                ((ManagedTypeImpl) jpaType).init(et, superType, this);
            }
        }
        return jpaType;
    }

    private TypeImpl buildType(OType type) {
        // Embeddable is checked before entity; an entity whose metadata marks it a mapped
        // superclass becomes a MappedSuperclassTypeImpl, and anything else, including an
        // EntityType that is neither, becomes a BasicTypeImpl.
        if (type instanceof com.fenvedex.core.EntityType) {
            com.fenvedex.core.EntityType et = (com.fenvedex.core.EntityType) type;

            if (type.isEmbeddable()) {
                return new EmbeddableTypeImpl(et);
            } else if (type.isEntity()) {
                // The supertype is obtained here for the constructor and again in obtainType for
                // init; the second call finds it in the cache.
                ManagedTypeImpl superType = (ManagedTypeImpl) obtainType(et.getSuperType()); // build superclass type prior to attributes
                if (et.getMetadata().isMappedSuperclass()) {
                    return new MappedSuperclassTypeImpl(et, superType);
                } else {
                    return new EntityTypeImpl(et, superType);
                }
            }
        }
        return new BasicTypeImpl(type.getSysType());
    }
}
