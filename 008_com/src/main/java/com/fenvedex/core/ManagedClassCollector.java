/*
 * Gathers the classes a persistence unit manages and the XML mapping metadata for them. The
 * constructor reads META-INF/orm.xml and then each mapping file the unit lists. It keeps unit
 * defaults in package fields and adds generators, named queries and default listeners to the
 * shared GlobalMetadata. It stores one XML node per class name in classMap. getManagedClassNames
 * then combines the unit's listed classes with the mapped class names and, unless unlisted classes
 * are excluded, with each annotated class found by loading the .class entries of the unit root and
 * its jar files.
 */
package com.fenvedex.core;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.jdo.annotations.EmbeddedOnly;
import javax.jdo.annotations.PersistenceCapable;
import javax.persistence.Embeddable;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.spi.PersistenceUnitInfo;

public final class ManagedClassCollector {
    private final PersistenceUnitInfo unitInfo;
    private final ClassResolver resourceLoader;

    /**
     * Maps a fully qualified class name to its entity, mapped-superclass or embeddable node; only
     * processEntries fills it.
     */
    private final ObjectMap classMap = new ObjectMap(31, 0.5f);
    /**
     * Taken from persistence-unit-metadata; each mapping file that has that element overwrites it,
     * so the last such file decides.
     */
    boolean xmlMappingMetadataComplete;
    boolean cascadePersist;

    /**
     * Null until some file's persistence-unit-defaults gives an access element; then true only for
     * "property" in any case, and false for any other text.
     */
    Boolean propertyAccess;
    private final GlobalMetadata metadataRegistry;


    ManagedClassCollector(PersistenceUnitInfo unitInfo, ClassResolver resourceLoader, GlobalMetadata metadataRegistry) {
        this.unitInfo = unitInfo;
        this.resourceLoader = resourceLoader;
        this.metadataRegistry = metadataRegistry;
        this.loadDefaultMappings();
    }

    private void loadDefaultMappings() {
        // The default orm.xml is optional, so a missing one is ignored. Because it is read first,
        // its class mappings take precedence over those in listed files.
        this.loadMappingFile("META-INF/orm.xml", false);
        for (String mappingFile : this.unitInfo.getMappingFileNames()) {
            this.loadMappingFile(mappingFile, true);
        }
    }

    private void loadMappingFile(String fileUrl, boolean reportFailure) {
        // Only the first resource found for the name is processed; further copies on the class
        // path are ignored.
        ResourceEntry[] mappingFiles = this.resourceLoader.findResources(fileUrl);
        if (mappingFiles.length > 0) {
            this.processMappingFile(mappingFiles[0]);
        }
        else if (reportFailure) {
            // Files listed in persistence.xml must exist, so a missing one makes construction
            // fail.
            throw Messages.resourceReadFailed.create(fileUrl).appendText(" (referenced from persistence.xml)"); 
        }
    }
    
    private void processMappingFile(ResourceEntry mappingFile) {
        XmlDocument document = mappingFile.getXmlDocument();
        document.validateOrm();
        XmlNode mappings = new XmlBuilder(document).build().findChild("entity-mappings");

        XmlNode metadata = mappings.findChild("persistence-unit-metadata");
        if (metadata != null) {
            // The flag is the presence of the marker element, so a file that has metadata but no
            // marker sets it back to false.
            this.xmlMappingMetadataComplete = metadata.findChild("xml-mapping-metadata-complete") != null;
            XmlNode defaults = metadata.findChild("persistence-unit-defaults");
            if (defaults != null) {
                this.cascadePersist = defaults.findChild("cascade-persist") != null;
                String accessType = defaults.getChildText("access");
                if (accessType != null) {
                    this.propertyAccess = "property".equalsIgnoreCase(accessType); 
                }
                // Default listeners from each file are appended, so they accumulate across files
                // in load order.
                ListenerInfo[] listeners = OrmMappingLoader.loadListeners(null, defaults, null, this.resourceLoader);
                for (ListenerInfo listener :listeners) {
                    this.metadataRegistry.addDefaultListener(listener);
                }
            }
        }
        
        // The package and access values are file-wide defaults passed to every class entry below.
        String packageName = mappings.getChildText("package");
        String globalAccess = mappings.getChildText("access");

        XmlNode[] generators = mappings.getChildren("sequence-generator");
        for (XmlNode generator : generators) {
            this.metadataRegistry.addGenerator(OrmMappingLoader.loadSequenceGenerator(generator));
        }
        
        generators = mappings.getChildren("table-generator");
        for (XmlNode generator : generators) {
            this.metadataRegistry.addGenerator(OrmMappingLoader.loadTableGenerator(generator));
        }

        XmlNode[] namedQueries = mappings.getChildren("named-query");
        for (XmlNode namedQuery : namedQueries) {
            this.metadataRegistry.addNamedQuery(OrmMappingLoader.loadNamedQuery(namedQuery));
        }
        
        // Entities, mapped superclasses and embeddables share one map, so a class that already has
        // a node keeps it whatever kind the later entry is.
        XmlNode[] entities = mappings.getChildren("entity");
        this.processEntries(entities, packageName, globalAccess);

        XmlNode[] supers = mappings.getChildren("mapped-superclass");
        this.processEntries(supers, packageName, globalAccess);
        
        XmlNode[] embeddables = mappings.getChildren("embeddable");
        this.processEntries(embeddables, packageName, globalAccess);
    }

    private void processEntries(XmlNode[] entries, String packageName, String globalAccess) {
        for (XmlNode entry : entries) {
            if (globalAccess != null) {
                // The file-level access is copied onto each entry, so later processing can read it
                // from the entry alone.
                entry.setAttribute("fileAccess", globalAccess);
            }

            String className = entry.getAttribute("class");
            // Any name containing a dot counts as already qualified; e.g. package "com.acme" with
            // class "Order" gives "com.acme.Order", while "x.Order" stays as it is.
            if (packageName != null && className.indexOf('.') < 0) {
                className = packageName + '.' + className;  
            }
            
            // The first mapping of a class wins; restore it if replaced
            XmlNode lastNode = (XmlNode) this.classMap.put(className, entry);
            if (lastNode != null) {
                this.classMap.put(className, lastNode);
            }
        }
    }

    public XmlNode getMapping(String className) {
        return (XmlNode) this.classMap.get(className);
    }

    public String[] getManagedClassNames() {
        // A set drops duplicates when a class is listed, mapped and also found by scanning.
        ObjectSet classSet = new ObjectSet(29, 0.5f);
        for (String className : this.unitInfo.getManagedClassNames()) {
            classSet.add(className);
        }
        
        HashIterator mappingClasses = new HashIterator(this.classMap);
        ObjectMap.Entry mapped;
        while ((mapped = (ObjectMap.Entry) mappingClasses.next()) != null) {
            classSet.add(mapped.key);
        }
        
        // When unlisted classes are excluded, only the names listed in persistence.xml and in
        // mapping files are returned.
        if (!this.unitInfo.excludeUnlistedClasses()) {
            
            // A null root is skipped, and the jar locations are scanned whether or not there is a
            // root.
            ArchiveLocation root = this.getRootLocation();
            if (root != null) {
                this.scanLocation(root, classSet);
            }
            
            ArchiveLocation[] jars = this.getJarLocations();
            for (ArchiveLocation jar : jars) {
                this.scanLocation(jar, classSet);
            }
        }
        
        String[] result = new String[classSet.size()];
        classSet.toArray(result);
        return result;
    }


    private void scanLocation(ArchiveLocation location, ObjectSet classSet) {
        // Directories are walked recursively, and anything else is opened as a zip archive.
        if (location.isDirectory()) {
            this.scanDirectory(location, null, classSet);
        }
        else {
            try {
                ZipFile zip = new ZipFile(location.getPath());
                try {
                    Enumeration entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String name = entry.getName();
                        if (!name.endsWith(".class")) {
                            continue;
                        }
                        
                        // Cutting the six characters of ".class" and turning slashes into dots
                        // maps "com/acme/Order.class" to "com.acme.Order".
                        String className = StringHelper.truncate(name, name.length() - 6).replace('/', '.');
                        this.addIfManaged(className, classSet);
                    }
                }
                finally {
                    // Closing in finally releases the archive even when enumeration or a class
                    // check throws.
                    zip.close();
                }
            }
            catch (IOException ex) {
                // Any read error is reported as a failure to open the archive path and replaces
                // the IOException.
                throw Messages.fileOpenFailed.create(location.getPath());
            }
        }
    }

    /**
     * parentName is the dotted name built so far; it is null at the top, so top-level entries get
     * no prefix.
     */
    private void scanDirectory(ArchiveLocation directory, String parentName, ObjectSet classSet) {
        
        ArchiveEntry[] children = directory.listEntries();
        for (ArchiveEntry child : children) {
            
            String entryName = child.getName();
            if (parentName != null) {
                // e.g. directories "com" and "acme" and file "Order.class" build
                // "com.acme.Order.class".
                entryName = parentName + "." + entryName;
            }
            
            if (child.isDirectory()) {
                this.scanDirectory((ArchiveLocation) child, entryName, classSet);
            }
            else if (entryName.endsWith(".class")) {
                String className = StringHelper.truncate(entryName, entryName.length() - 6);
                this.addIfManaged(className, classSet);
            }
        }
    }
    
    /**
     * Because Throwable is caught, a candidate that fails to load, link or initialize is left out
     * instead of stopping the scan.
     */
    private void addIfManaged(String className, ObjectSet classSet) {
        try {
            Class c = this.resourceLoader.loadClass(className, null);
            if (this.isManagedClass(c)) {
                classSet.add(className);
            }
        }
        catch (Throwable error) {
            
            /* Skip any class that cannot be loaded or verified. */
        }
    }
    
    /**
     * Accepts a class that carries any one of the JPA annotations Entity, MappedSuperclass or
     * Embeddable, or the JDO annotations PersistenceCapable or EmbeddedOnly.
     */
    private boolean isManagedClass(Class c) {
        if (c.getAnnotation(Entity.class) != null) {
            return true;
        }
        
        if (c.getAnnotation(MappedSuperclass.class) != null) {
            return true;
        }

        if (c.getAnnotation(Embeddable.class) != null) {
            return true;
        }

        if (c.getAnnotation(PersistenceCapable.class) != null) {
            return true;
        }

        if (c.getAnnotation(EmbeddedOnly.class) != null) {
            return true;
        }
        
        return false;
    }


    /**
     * Units built by PersistenceUnitInfoImpl (as isObjectDbUnit decides) give their
     * ArchiveLocation directly; any other PersistenceUnitInfo is reached through its root URL.
     */
    private ArchiveLocation getRootLocation() {
        if (!PersistenceUnitInfoImpl.isObjectDbUnit(this.unitInfo)) {
            return new ArchiveLocation(this.unitInfo.getPersistenceUnitRootUrl());
        }
        else {
            return ((PersistenceUnitInfoImpl) this.unitInfo).getRootLocation();
        }
    }

    private ArchiveLocation[] getJarLocations() {
        if (!PersistenceUnitInfoImpl.isObjectDbUnit(this.unitInfo)) {
            // For other implementations each jar URL is wrapped in a location; the cast expects
            // URL elements.
            List list = this.unitInfo.getJarFileUrls();
            int count = list.size();
            ArchiveLocation[] res = new ArchiveLocation[count];
            for (int i = 0; i < count; i++) {
                res[i] = new ArchiveLocation((URL) list.get(i));
            }
            return res;
        }
        else {
            return ((PersistenceUnitInfoImpl) this.unitInfo).getJarLocations();
        }
    }

}
