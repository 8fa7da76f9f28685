/*
 * Plain mutable record of a file name, a file path and an archived flag, defaulting to empty
 * strings and false.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels;

class ArchivedDownloadWrapper {
    public ArchivedDownloadWrapper() {
        super();
    }

    public String fileName = "";
    public String filePath = "";
    public boolean archived = false;
}
