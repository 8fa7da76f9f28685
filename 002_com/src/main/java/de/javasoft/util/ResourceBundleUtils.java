package de.javasoft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * A utility class to provide methods for retrieving ResourceBundle objects valid for Java 5 and Java 6
 */
public class ResourceBundleUtils {

    /**
     * Any version not starting with "1.5." counts as Java 6 or later.
     */
    private static boolean JAVA6_OR_ABOVE = !System.getProperty("java.version").startsWith("1.5.");

    /**
     * Get the correct ResourceBundle for distribution.
     * - In Java 5 no Control object is passed
     * - In Java 6+ only .properties files are loaded
     */
    public static ResourceBundle loadResourceBundle(Class cls, Locale locale, String path) {
        // For example, path "res" and class Foo give the bundle name "res/Foo", resolved through
        // the class's own loader.
        String bundleName = path + "/" + cls.getSimpleName();
        ClassLoader loader = cls.getClassLoader();
        
        // ResourceBundle.Control exists from Java 6 on. FORMAT_PROPERTIES limits the lookup to
        // .properties files, so class-based bundles of the same name are ignored.
        return JAVA6_OR_ABOVE
                ? ResourceBundle.getBundle(bundleName, locale, loader, ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES))
                : ResourceBundle.getBundle(bundleName, locale, loader);
    }

    public static void addResourceBundleToDefaults(ResourceBundle bundle, boolean override) {
        UIDefaults defaults = UIManager.getDefaults();
        // getKeys also returns keys from parent bundles.
        for(Enumeration en = bundle.getKeys(); en.hasMoreElements();) {
            String key = (String)en.nextElement();
            String value = bundle.getString(key);
   
            // Without override, keys already in UIDefaults keep their value.
            if(override || !defaults.containsKey(key)) {
                defaults.put(key, value);
            }
        }
    }
    
    
    /**
     * Reads the content from the classpath-location specified into a string.
     * 
     * @param resource the path to the classpath-resource
     * @return the resource-file as a string
     */
    public static String loadTextResource(String resource) throws IOException {
        StringBuilder stb = new StringBuilder();
        
        // Reads with the platform default charset. Every line gets a "\n", including the last one.
        BufferedReader reader = new BufferedReader(new InputStreamReader(ResourceBundleUtils.class.getResourceAsStream(resource)));
        String line = null;
        while((line = reader.readLine()) != null) stb.append(line+"\n");
        reader.close();
        return stb.toString();
    }
}
