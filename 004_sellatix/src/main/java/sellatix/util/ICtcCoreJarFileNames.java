package sellatix.util;

/**
 Defines those specific file names for LAUNCHER.jar,
 ORB.jar, IF.jar and NET.jar.
*/
public interface ICtcCoreJarFileNames {
    /**
     * Base names without extension; the *_FILENAME constants add ".jar".
     */
    public static final String LAUNCHER_JAR_NAME = "LAUNCHER";
    public static final String ORB_JAR_NAME = "ORB";
    public static final String IF_JAR_NAME = "IF";
    public static final String NET_JAR_NAME = "NET";
    public static final String NEWTEST_JAR_NAME = "NEWTEST";
    
    public static final String LAUNCHER_FILENAME = LAUNCHER_JAR_NAME+".jar";
    public static final String ORB_FILENAME = ORB_JAR_NAME+".jar";
    public static final String IF_FILENAME = IF_JAR_NAME+".jar";
    public static final String NET_FILENAME = NET_JAR_NAME+".jar";

    //these are names, not filenames, of jars that contain core jars
    public static final String[] coreJarNames = new String[] {
        LAUNCHER_JAR_NAME,
        ORB_JAR_NAME,
        IF_JAR_NAME,
        NET_JAR_NAME
    };
    
}
