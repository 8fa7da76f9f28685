// Stand-in for the commercial JIDE interface com.jidesoft.swing.LayoutPersistence (not in jide-oss):
// something whose layout can be saved to and restored from bytes, files or the preferences.
package com.jidesoft.swing;

public interface LayoutPersistence {
    String getProfileKey();
    void setProfileKey(String key);
    void beginLoadLayoutData();
    void loadLayoutData();
    boolean loadLayoutDataFromFile(String fileName);
    void saveLayoutDataToFile(String fileName);
    byte[] getLayoutRawData();
    void setLayoutRawData(byte[] data);
    void resetToDefault();

    /** The version of the layout; a layout that does not keep one is version 0 and ignores a version given. */
    default short getVersion() { return 0; }
    default void setVersion(short version) { }
    /** The name a saved layout is found under among others in one document; null if unnamed. */
    default String getLayoutPersistenceName() { return null; }
}
