/*
 * Holds one persistence unit, either read from a persistence-unit element of persistence.xml or
 * created with only a name and default settings, and exposes it through the standard
 * PersistenceUnitInfo interface. All values are fixed at construction. Jar names are resolved to
 * locations through the resource loader only when getJarLocations or getJarFileUrls is called. The
 * class-loader and transformer methods throw. isObjectDbUnit lets callers such as
 * ManagedClassCollector choose the internal location accessors over the URL-based ones.
 */
package com.fenvedex.core;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.persistence.SharedCacheMode;
import javax.persistence.ValidationMode;
import javax.persistence.spi.ClassTransformer;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.sql.DataSource;

public final class PersistenceUnitInfoImpl implements PersistenceUnitInfo {
    /**
     * Named "default", with no resource loader and empty class, mapping and jar lists.
     */
    public static final PersistenceUnitInfoImpl DEFAULT = new PersistenceUnitInfoImpl("default");

    private final String name;
    
    private final String description;
    
    private final String provider;
    
    private final SharedCacheMode sharedCacheMode;
    private final ValidationMode validationMode;
    
    private final String schemaVersion;
    
    /**
     * Filled once in the XML constructor; callers only ever receive copies.
     */
    private final Properties properties = new Properties();
    
    private final PersistenceUnitTransactionType transactionType;
    
    /**
     * Both data sources are fixed to null, so their getters always return null.
     */
    private final DataSource jtaDataSource = null;
    
    private final DataSource nonJtaDataSource = null;
    
    private final boolean excludeUnlisted;
    private final String[] managedClassNames;

    private final ClassResolver resourceLoader;
    private final ArchiveLocation rootLocation;
    private final String[] jarFileNames;
    private final String[] mappingFileNames;
    


    PersistenceUnitInfoImpl(ResourceEntry file, XmlNode unitRoot, ClassResolver resourceLoader, String schemaVersion) {
        this.name = unitRoot.getAttribute("name");
        this.description = unitRoot.getChildText("description");
        this.provider = unitRoot.getChildText("provider");
        
        String sharedMode = unitRoot.getChildText("shared-cache-mode");
        // Enum.valueOf needs the exact constant name, e.g. "ENABLE_SELECTIVE"; any other text,
        // including a different case, throws IllegalArgumentException.
        this.sharedCacheMode = sharedMode != null ? SharedCacheMode.valueOf(sharedMode) : SharedCacheMode.UNSPECIFIED;
        
        String validMode = unitRoot.getChildText("validation-mode");
        this.validationMode = validMode != null ? ValidationMode.valueOf(validMode) : ValidationMode.NONE;
        
        this.schemaVersion = schemaVersion;
        
        XmlNode propData = unitRoot.findChild("properties");
        if (propData != null) {
            XmlNode[] props = propData.getChildren("property");
            for (XmlNode prop : props) {
                // A later property with the same name replaces an earlier one.
                this.properties.setProperty(prop.getAttribute("name"), prop.getAttribute("value"));
            }
        }
        
        // Case is ignored here, and a missing or unrecognised attribute gives RESOURCE_LOCAL.
        if ("JTA".equalsIgnoreCase(unitRoot.getAttribute("transaction-type"))) { 
            this.transactionType = PersistenceUnitTransactionType.JTA;
        }
        else {
            this.transactionType = PersistenceUnitTransactionType.RESOURCE_LOCAL;
        }
        
        this.managedClassNames = unitRoot.getChildTexts("class");
        // Only the text "true", in any case, excludes unlisted classes; an absent element gives
        // false.
        this.excludeUnlisted = "true".equalsIgnoreCase(unitRoot.getChildText("exclude-unlisted-classes")); 
        // Null when no file is given, in which case getPersistenceUnitRootUrl fails.
        this.rootLocation = file != null ? file.getSource() : null;
        this.resourceLoader = resourceLoader;
        this.mappingFileNames = unitRoot.getChildTexts("mapping-file");
        this.jarFileNames = unitRoot.getChildTexts("jar-file");
    }


    /**
     * Builds a unit that has only a name; DEFAULT is made this way, and so are the registry's
     * units for names that look like database paths.
     */
    public PersistenceUnitInfoImpl(String name) {
        this.name = name;
        this.description = null;
        this.provider = null;
        this.sharedCacheMode = SharedCacheMode.UNSPECIFIED;
        this.validationMode = ValidationMode.NONE;
        this.schemaVersion = null;
        this.transactionType = PersistenceUnitTransactionType.RESOURCE_LOCAL;
        this.excludeUnlisted = false;
        this.managedClassNames = TypeHelper.EMPTY_STRINGS;
        // There is no resource loader here; getJarLocations does not use it because the jar list
        // is empty.
        this.resourceLoader = null;
        this.rootLocation = null;
        this.jarFileNames = TypeHelper.EMPTY_STRINGS;
        this.mappingFileNames = TypeHelper.EMPTY_STRINGS;
    }


    public String getPersistenceUnitName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getPersistenceProviderClassName() {
        return this.provider;
    }

    public String getPersistenceXMLSchemaVersion() {
        return this.schemaVersion;
    }

    public SharedCacheMode getSharedCacheMode() {
        return this.sharedCacheMode;
    }

    public ValidationMode getValidationMode() {
        return this.validationMode;
    }

    public Properties getProperties() {
        // A clone is returned, so changes the caller makes do not reach the unit's own properties.
        return (Properties) this.properties.clone();
    }

    public PersistenceUnitTransactionType getTransactionType() {
        return this.transactionType;
    }

    public DataSource getJtaDataSource() {
        return this.jtaDataSource;
    }

    public DataSource getNonJtaDataSource() {
        return this.nonJtaDataSource;
    }

    public List<String> getManagedClassNames() {
        return Arrays.asList(this.managedClassNames);
    }

    public boolean excludeUnlistedClasses() {
        return this.excludeUnlisted;
    }

    public ArchiveLocation getRootLocation() {
        return this.rootLocation;
    }

    public URL getPersistenceUnitRootUrl() {
        try {
            // Any failure, including a null root location, is wrapped in an InternalException.
            return new File(this.getRootLocation().getPath()).toURI().toURL();
        }
        catch (Exception ex) {
            throw new InternalException(ex);
        }
    }

    public List<String> getMappingFileNames() {
        return Arrays.asList(this.mappingFileNames);
    }

    /**
     * Names are resolved again on each call, and the first missing jar throws.
     */
    public ArchiveLocation[] getJarLocations() {
        int count = this.jarFileNames.length;
        ArchiveLocation[] res = new ArchiveLocation[count];
        for (int i = 0; i < count; i++) {
            res[i] = this.resolveJar(this.jarFileNames[i]);
        }
        return res;
    }

    public List<URL> getJarFileUrls() {
        int count = this.jarFileNames.length;
        URL[] res = new URL[count];
        for (int i = 0; i < count; i++) {
            try {
                ArchiveLocation jar = this.resolveJar(this.jarFileNames[i]);
                res[i] = new File(jar.getPath()).toURI().toURL();
            }
            catch (Exception ex) {
                // A failure from resolveJar or from building the URL is replaced by a fileNotFound
                // error that names the jar.
                throw Messages.fileNotFound.create(this.jarFileNames[i]).appendText(" (referenced from persistence.xml)");
            }
        }
        return Arrays.asList(res);
    }
    
    private ArchiveLocation resolveJar(String jarName) {
        // Only the first resource that matches the jar name is used.
        ResourceEntry[] resources = this.resourceLoader.findResources(jarName);
        if (resources.length == 0) {
            throw Messages.fileNotFound.create(jarName).appendText(" (referenced from persistence.xml)");
        }
        return new ArchiveLocation(resources[0].getLocation());
        
    }

    public ClassLoader getClassLoader() {
        // Unsupported by this implementation; always throws, as do the next two methods.
        throw new InternalException();
    }

    public ClassLoader getNewTempClassLoader() {
        throw new InternalException();
    }

    public void addTransformer(ClassTransformer transformer) {
        throw new InternalException();
    }






    /**
     * Returns true only for an instance of this class whose name differs from the reserved literal
     * checked here and whose external-test property is not exactly "true"; any other
     * PersistenceUnitInfo gives false.
     */
    public static boolean isObjectDbUnit(PersistenceUnitInfo unit) {
        if (unit instanceof PersistenceUnitInfoImpl) {
            PersistenceUnitInfoImpl internal = (PersistenceUnitInfoImpl) unit;
            if (".objectdb".equals(internal.name)) {
                return false;
            }
            if (!"true".equals(internal.properties.get("objectdb.test.external"))) {
                return true;
            }
        }
        return false;
    }


}
