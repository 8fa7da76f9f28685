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
}
