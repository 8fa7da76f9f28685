/*
 * Opens a file named relative to a fixed base directory as an input stream, and returns null
 * instead of throwing when the file is missing.
 */
package com.daltevex.data.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileStreamOpener implements StreamOpener{

    private final File baseDir;

    public FileStreamOpener(final File baseDir) {
        this.baseDir = baseDir;
    }

    public InputStream openStream2(final String filename) {
        InputStream inputStream = null;

        try {
            // The path is the base directory's absolute path, the platform separator and the name,
            // so "a.png" resolves to baseDir/a.png; the caller must close the stream.
            inputStream = new FileInputStream(new File(baseDir.getAbsolutePath() + File.separator + filename));
        } catch (FileNotFoundException ex) {
            // a missing file yields no stream
        }

        return inputStream;
    }
}
