package com.fenvedex.core;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.spi.PersistenceUnitInfo;

/**
 * Used to load (and store) entity metadata.
 */
public final class EntityMetadataBuilder extends AbstractQuery {

    /**
     * The logger used to trace access to the type loader.
     */
    private static final LogChannel LOGGER = Config.getInstance(null).getLogger("type.loader");
    /**
     * Resolves classes using the given class loader.
     */
    private final ClassResolver rootLoader;
    private final ManagedClassCollector unitInfo;
    private MetadataLoader mappingLoader;
    private BootClassLoader appLoader;
    private final ObjectMap typeCache = new ObjectMap(29, 0.5f); // Class -> ClassDefinition
    private GlobalMetadata globalMetaData = new GlobalMetadata();
    private boolean xmlDisabled; // whether XML mappings are ignored
    private boolean metadataComplete;
    private boolean propertyAccess;

    /**
     * Creates a new entity meta-data builder.
     */
    public EntityMetadataBuilder(Config cfg, PersistenceUnitInfo info, ClassLoader loader) {
        super(cfg);
        this.rootLoader = new ClassResolver(loader);
        unitInfo = new ManagedClassCollector(info, rootLoader, globalMetaData);
        // The property access flag is taken from the unit's configured access setting.
        propertyAccess = Boolean.TRUE.equals(unitInfo.propertyAccess);
        mappingLoader = new MetadataLoader(this.rootLoader, globalMetaData);
        metadataComplete = unitInfo.xmlMappingMetadataComplete;
    }

    /**
     * Configures XML mapping parameters.
     */
    public void configure(boolean xmlDisabled, boolean complete) {
        this.xmlDisabled = xmlDisabled;
        // Disabling XML also drops any global metadata gathered so far by replacing it with an
        // empty instance.
        if (this.xmlDisabled)
            globalMetaData = new GlobalMetadata();
        // The flag can only be switched on here; once complete, a later call with false leaves it
        // complete.
        metadataComplete |= complete;
    }

    /**
     * Registers a manually created type meta-data.
     */
    public void registerType(Class c, ClassDefinition definition) {
        typeCache.put(c, definition);
    }

    /**
     * Retrieves the meta-data of a type, building and caching it if necessary.
     */
    public ClassDefinition getTypeDescriptor(Class c) {
        ClassDefinition definition = (ClassDefinition) typeCache.get(c);
        if (definition != null)
            return definition;
        String name = c.getName();
        // Enums skip XML and annotation processing and are cached as already complete.
        if (TypeHelper.isEnum(c)) {
            AnnotatedType enumType = new AnnotatedType(c, null, null);
            enumType.setComplete(true);
            ClassDefinition enumDef = enumType.toDefinition();
            typeCache.put(c, enumDef);
            return enumDef;
        }
        // process XML mappings, if not disabled
        XmlNode xmlMapping = null, jdoXml = null;
        if (!xmlDisabled) {
            xmlMapping = unitInfo.getMapping(name);
            jdoXml = mappingLoader.getMetadata(name);
        }
        boolean complete = this.metadataComplete;
        if (xmlMapping != null) {
            final String value = xmlMapping.getAttribute("metadata-complete");
            if (value != null)
                complete = "true".equalsIgnoreCase(value);
        }
        // find out supertypes
        ClassDefinition superDef = null;
        Class superclass = c.getSuperclass();
        if (superclass != null && superclass != Object.class)
            superDef = getTypeDescriptor(c.getSuperclass());
        ClassDefinition[] supertypes = findPersistentSupertypes(c);
        final AnnotatedType annotatedType = new AnnotatedType(c, superDef, supertypes);
        // A type with no XML mapping and no annotations, or with annotations ignored because it is
        // complete, gets a plain definition. That definition is not cached and is rebuilt on every
        // call.
        boolean skip = xmlMapping == null && jdoXml == null;
        if (!complete && (JpaAnnotations.hasAnnotations(annotatedType) || JdoAnnotations.hasAnnotations(annotatedType)))
            skip = false; // we have annotations
        if (skip)
            return annotatedType.toDefinition();
        annotatedType.setComplete(complete);
        // set access type
        final Boolean access = resolveAccessType(annotatedType, xmlMapping, complete);
        if (access != null)
            annotatedType.setPropertyAccess(access);
        // process type level annotations
        if (!complete) {
            JpaAnnotations.processType(annotatedType);
            JdoAnnotations.processType(annotatedType);
        }
        // process member annotations
        if (!complete) {
            final ObjectList members = annotatedType.getMembers();
            final int count = members.size();
            for (int idx = 0; idx < count; idx++) {
                AnnotatedMember member = (AnnotatedMember) members.get(idx);
                // Annotations are processed only for members whose setComplete returns true.
                if (member.setComplete(complete)) {
                    JpaAnnotations.processMember(member);
                    JdoAnnotations.processMember(member);
                }
            }
        }
        // apply XML configuration
        if (xmlMapping != null) {
            OrmMappingLoader.applyEntityMapping(annotatedType, xmlMapping, rootLoader);
            OrmMappingLoader.applyAttributes(annotatedType, xmlMapping, annotatedType.getAccess(), rootLoader);
        }
        if (jdoXml != null) {
            JdoXmlMapper.applyClassMapping(annotatedType, jdoXml, rootLoader);
            // For interfaces the member-mapping pass with false is skipped; the pass with true
            // always runs.
            if (!c.isInterface())
                JdoXmlMapper.applyMemberMappings(annotatedType, jdoXml, false, rootLoader);
            JdoXmlMapper.applyMemberMappings(annotatedType, jdoXml, true, rootLoader);
        }
        // handle metadata-complete
        if (complete) {
            final ObjectList members = annotatedType.getMembers();
            final int count = members.size();
            for (int idx = 0; idx < count; idx++) {
                ((AnnotatedMember) members.get(idx)).setComplete(true);
            }
        }
        final ClassDefinition result = annotatedType.toDefinition();
        typeCache.put(c, result);
        return result;
    }

    private Boolean resolveAccessType(final AnnotatedType annotatedType, XmlNode xmlMapping, final boolean complete) {
        Boolean access = null;
        // there is no field independent of a property for an interface
        if (annotatedType.getJavaClass().isInterface()) access = true;
        // locally explicitly configured access type
        if (access == null && xmlMapping != null) {
            final String value = xmlMapping.getAttribute("access");
            if (value != null)
                access = "property".equalsIgnoreCase(value);
        }
        // locally configured access type (using @Access)
        if (access == null && !complete) {
            final Access annotation = (Access) annotatedType.getAnnotation(Access.class);
            if (annotation != null)
                access = annotation.value() == AccessType.PROPERTY;
        }
        // locally configured access type (using fileAccess)
        if (access == null && xmlMapping != null) {
            final String value = xmlMapping.getAttribute("fileAccess");
            if (value != null)
                access = "property".equalsIgnoreCase(value);
        }
        // globally configured access type (from the persistence unit)
        if (access == null && unitInfo.propertyAccess != null)
            access = unitInfo.propertyAccess;
        return access;
    }

    /**
     * Returns the persistable supertypes of a class. Interfaces that the persistable superclass, if any, already
     * implements are skipped.
     *
     * @param c the class to calculate for.
     * @return the set of calculated supertypes.
     */
    private ClassDefinition[] findPersistentSupertypes(Class c) {
        ObjectList pending = new ObjectList(8); // the interfaces to process
        ObjectSet set = null; // the supertypes found
        // find and process superclasses
        Class superclass = c.getSuperclass();
        // Climbs until the first persistable superclass; the loop leaves superclass pointing at
        // it, or at null or Object.class if none is found.
        while (superclass != null && superclass != Object.class) {
            ClassDefinition definition = getTypeDescriptor(superclass);
            if (definition != null && definition.isPersistable())
                break; // done
            pending.addAll(superclass.getInterfaces());
            superclass = superclass.getSuperclass();
        }
        // interfaces of the class itself
        pending.addAll(c.getInterfaces());
        while (!pending.isEmpty()) {
            Class candidate = (Class) pending.poll();
            // Interfaces in com.fenvedex.spi. are neither treated as supertypes nor searched
            // further.
            if (candidate.getName().startsWith("com.fenvedex.spi."))
                continue; // skip
            ClassDefinition definition = getTypeDescriptor(candidate);
            // Persistable interfaces stop the search down their branch; non-persistable ones have
            // their own super-interfaces queued.
            if (definition.isPersistable()) {
                // The set is created before the superclass check, so a skipped interface still
                // leads to an empty array of size 0 rather than EMPTY_ARRAY.
                if (set == null) set = new ObjectSet(5, 1.0f);
                // skip interfaces that are already implemented by the superclass
                if (superclass != null && candidate.isAssignableFrom(superclass))
                    continue;
                set.add(definition);
            } else pending.addAll(candidate.getInterfaces()); // add interfaces to process
        }
        if (set == null)
            return ClassDefinition.EMPTY_ARRAY;
        ClassDefinition[] supertypes = new ClassDefinition[set.size()];
        set.toArray(supertypes);
        return supertypes;
    }

    public GlobalMetadata getGlobalMetaData() {
        return globalMetaData;
    }

    public boolean isPropertyAccess() {
        return propertyAccess;
    }

    /**
     * Loads an application class using the application class loader.
     */
    public Class loadClass(String className) {
        // The application loader is created lazily on first use.
        if (appLoader == null)
            appLoader = new BootClassLoader(rootLoader);
        try {
            return appLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            LOGGER.log(e);
            // The missing class is logged and then rethrown as a user-facing error.
            throw Messages.classNotFound(className, e);
        }
    }

    /**
     * Returns the names of the managed classes of the unit.
     */
    public String[] getClassNames() {
        return unitInfo.getManagedClassNames();
    }

    /**
     * Retrieves a named query definition.
     */
    public QueryDefinition getNamedQuery(String unit, String className, String queryName) {
        return mappingLoader.findNamedQuery(unit, className, queryName);
    }

    /**
     * Converts a field name to its equivalent hidden name.
     *
     * @param name the field name, as appeared in the class.
     * @return the hidden field name.
     */
    public static String toHiddenName(String name) {
        // Adds a prefix, so "x" becomes "__odbHidden_x".
        return "__odbHidden_" + name;
    }

    /**
     * Returns the name of a field, when it has been stored using its hidden name.
     *
     * @param name the hidden name.
     * @return the original name.
     */
    public static String fromHiddenName(String name) {
        // Strips the prefix length added by toHiddenName.
        return StringHelper.substringFrom(name, "__odbHidden_".length());
    }

    /**
     * Checks whether a name ends with the hidden suffix.
     */
    public static boolean isHiddenName(String name) {
        // Checks for a suffix without an underscore, which differs from the prefix form produced
        // by toHiddenName.
        return name.endsWith("__odbHidden");
    }

    /**
     * Removes the hidden suffix from a name, leaving only the base name.
     *
     * @param name the hidden name.
     * @return the stripped name without the hidden suffix.
     */
    public static String stripHiddenSuffix(String name) {
        // Drops the last 11 characters, which is the length of "__odbHidden".
        return StringHelper.substringTo(name, name.length() - "__odbHidden".length());
    }

}
