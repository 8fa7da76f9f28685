/*
 * Processes either a single file, given as full path plus directory and file name, or a list of
 * files, each under one of four int modes numbered 1 to 4.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

public interface ProcessDataIf {
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;
    public static int MODE_FOURTH = 4;

    public void processFile(
            int mode,
            String fullName,
            String directoryName,
            String fileName)
            throws FileNotFoundException, IOException;

    public void processList(int mode, LinkedList fileList);

}
