package sellatix.util;

import sellatix.launcher.CmsClassLoader;
import sellatix.version.AbstractJarBuildInformation;

import com.cisco.ctc.core.ClassLoaderEnum;

import java.net.URLClassLoader;
import java.util.jar.Attributes;

/**
 * BuildInfo gets the version and build-date from the jar manifest, using the manifest prefix
 * of the class loader that loaded it.
 */
public final class BuildInfo {

    /** The build version string. */
    public static final String version;

    /** The build date string. */
    public static final String date;
    
    /** The development build version string. */
    public static final String developmentVersion = "DEV";

    static {
        Attributes attributes = getAttributes();
        version = getBuildVersion(attributes);
        date = getBuildDate(attributes);
    }

    /**
     * Reformats the last space-separated part of a version string when it has a '.' at index 2:
     * a leading zero is dropped, a '.' is inserted after the first four characters, and if the part
     * contains a '-', only the text before it is kept and the whole part is appended in parentheses.
     * @param shortVersion
     * @return the reformatted version string
     */
    public static String sanitize(String shortVersion) {
        // Example: "Build 09.20-123" becomes "Build 9.20.-123 (09.20-123)"; "10.200" becomes
        // "10.2.00".
        String retVal;
        String namePart = "";
        String versionPart = shortVersion;
        
        retVal = versionPart;
        int lastSpacePos = shortVersion.lastIndexOf(" ");
        if (lastSpacePos >= 0) {
        	namePart = shortVersion.substring(0,lastSpacePos+1);
        	versionPart = shortVersion.substring(lastSpacePos+1);
        }
        // Parts shorter than five characters, or with no '.' at index 2, are returned unchanged.
        if ((versionPart.length()>=5) && (versionPart.charAt(2)=='.')) {
            if (versionPart.charAt(0)=='0') {
                retVal = namePart+versionPart.substring(1,4);

            } else {
                retVal = namePart+versionPart.substring(0,4);
            }
            int minPos = versionPart.indexOf('-');
            if (minPos<0) {
                retVal = retVal + "." + versionPart.substring(4);
            } else {
                retVal = retVal + "." + versionPart.substring(4,minPos)
                                      + " (" + versionPart + ")";
            }
        }
        return(retVal);
    }
    
    /**
     * Keeps the text before the first space of the sanitized version, or the whole string when
     * there is no space.
     */
    public static String getShortVersionString() {
        String shortVersion = sanitize(version);
        try {
            shortVersion = shortVersion.substring(0, shortVersion.indexOf(" "));
        } catch (IndexOutOfBoundsException iobe) {
            // do nothing
        }
        return shortVersion;
    }
    /**
     * Get the build version from the input attributes.
     */
    private static String getBuildVersion(Attributes attributes) {
        String buildVersion = attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);

        if (buildVersion == null) {
            System.err.println("Cannot find version information");
            // A missing attribute ends the JVM with status 0 while the class is initializing, so
            // no caller sees a null version.
            System.exit(0);
        }

        return buildVersion;
    }

    /**
     * Get the build date from the input attributes.
     */
    private static String getBuildDate(Attributes attributes) {

        String buildDate = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);

        if (buildDate == null) {
            System.err.println("Cannot find build date information");
            System.exit(0);
        }

        return buildDate;
    }

    /**
     * Get the attributes for the JAR file.
     * 
     * @return the attributes
     */
    private static Attributes getAttributes() {
        Attributes attributes = null;

        ClassLoader classLoader = BuildInfo.class.getClassLoader();
        // Java 9 and later: the application loader is no URLClassLoader; read its class path instead
        if (!(classLoader instanceof URLClassLoader)) classLoader = com.cisco.ctc.core.CoreConstants.scl;

        // Only URL class loaders can supply the manifest; any other loader ends the process.
        if (classLoader instanceof URLClassLoader) {
            ClassLoaderEnum cle = null;
            if (classLoader instanceof CmsClassLoader) {
                cle = ((CmsClassLoader)classLoader).getClassLoaderKey().getClassLoaderEnum();
            }
            // A null prefix is passed on when the loader is not a CmsClassLoader.
            String manifestPrefix = (cle == null) ? null : cle.manifestPrefix;
            
            AbstractJarBuildInformation jbi = new AbstractJarBuildInformation(manifestPrefix, classLoader) {
            };
            attributes = jbi.getMainAttributes();
        } else {
            System.err.println("Classloader is not a URLClassLoader");
            System.exit(0);
        }

        return attributes;
    }

}
