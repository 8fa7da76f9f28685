// Stand-in for the commercial JIDE class com.jidesoft.swing.LayoutPersistenceManager: hands each
// layout call on to every LayoutPersistence added to it (for example a docking manager and a
// dockable bar manager), so they load and save together.
package com.jidesoft.swing;

import java.util.ArrayList;
import java.util.List;

public class LayoutPersistenceManager implements LayoutPersistence {
    private final List<LayoutPersistence> persistences = new ArrayList<LayoutPersistence>();
    private String profileKey = "default";

    public void addLayoutPersistence(LayoutPersistence p) {
        if (p != null && !persistences.contains(p)) {
            persistences.add(p);
        }
    }

    public void removeLayoutPersistence(LayoutPersistence p) {
        persistences.remove(p);
    }

    public void clear() {
        persistences.clear();
    }

    public String getProfileKey() { return profileKey; }

    public void setProfileKey(String key) {
        profileKey = key;
        for (LayoutPersistence p : persistences) {
            p.setProfileKey(key);
        }
    }

    public void beginLoadLayoutData() {
        for (LayoutPersistence p : persistences) {
            p.beginLoadLayoutData();
        }
    }

    public void loadLayoutData() {
        for (LayoutPersistence p : persistences) {
            p.loadLayoutData();
        }
    }

    /** Each part reads its own file: the name with its index appended. */
    public boolean loadLayoutDataFromFile(String fileName) {
        boolean all = true;
        for (int i = 0; i < persistences.size(); i++) {
            all &= persistences.get(i).loadLayoutDataFromFile(fileName.length() == 0 ? "" : fileName + "." + i);
        }
        return all;
    }

    public void saveLayoutDataToFile(String fileName) {
        for (int i = 0; i < persistences.size(); i++) {
            persistences.get(i).saveLayoutDataToFile(fileName + "." + i);
        }
    }

    /** The parts' data one after another, each prefixed by its length. */
    public byte[] getLayoutRawData() {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        try {
            for (LayoutPersistence p : persistences) {
                byte[] data = p.getLayoutRawData();
                out.writeInt(data.length);
                out.write(data);
            }
            out.flush();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public void setLayoutRawData(byte[] data) {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
        try {
            for (LayoutPersistence p : persistences) {
                byte[] part = new byte[in.readInt()];
                in.readFully(part);
                p.setLayoutRawData(part);
            }
        } catch (java.io.IOException e) {
            resetToDefault();
        }
    }

    public void resetToDefault() {
        for (LayoutPersistence p : persistences) {
            p.resetToDefault();
        }
    }
}
