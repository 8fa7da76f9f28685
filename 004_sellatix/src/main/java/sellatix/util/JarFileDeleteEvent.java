package sellatix.util;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreConstants;

import java.io.File;

/** Generates an event determined to have a deleted jar file. */
public class JarFileDeleteEvent {
    /** 
     * Indicates the deleted jar file is not found, or moved in some other way.
     * Its 'gone' built into which ever class loader was using it.
     */
    public static final String JAR_FILE_DELETED = "JAR_DELETED";

    /**
     * Values are fixed at construction; there are no setters.
     */
    private String jarType;
    private String version;
    private String neType;
    private File jarFile;
    private ClassLoader cl;
    private ClassLoaderEnum clEnum;

    public JarFileDeleteEvent( String jarType, String version, String neType, File jarFile, ClassLoader cl, ClassLoaderEnum clEnum ) {
        this.jarType = jarType;
        this.version = version;
        this.neType = neType;
        this.jarFile = jarFile;
        this.cl = cl;
        this.clEnum = clEnum;
    }

    public JarFileDeleteEvent(String jarType, String version, String neType, File jarFile) {
        // Defaults to the system class loader CoreConstants.scl, tagged SYSTEM.
        this(jarType, version, neType, jarFile, CoreConstants.scl, ClassLoaderEnum.SYSTEM);
    }

    public String getJarType() {
        return jarType;
    }

    public String getVersion() {
        return version;
    }

    public String getNeType() {
        return neType;
    }

    public File getJarFile() {
        return jarFile;
    }

    public ClassLoader getClassLoader() {
        return cl;
    }

    public ClassLoaderEnum getClassLoaderEnum() {
        return clEnum;
    }

    /**
     * Used for display, for example "type-ne-1.0".
     */
    public String toString() {
        return jarType + "-" + neType + "-" + version;
    }
}
