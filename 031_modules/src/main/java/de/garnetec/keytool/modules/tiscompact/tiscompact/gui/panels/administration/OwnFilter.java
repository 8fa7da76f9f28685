/*
 * Decides which entries the logo file chooser lists: image files with the listed extensions, plus
 * every directory so the user can still browse folders.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.administration;

import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for selecting the logo files.
 */
class OwnFilter extends FileFilter {

    @Override
    public boolean accept(File pathname) {
        // Upper-casing makes the match case-insensitive; indexOf searches the whole absolute path,
        // so a file inside a folder named "a.png" is also accepted.
        String fileName = pathname.getAbsolutePath().toUpperCase();
        boolean retVal = false;

        // applying the filter rule
        retVal = (fileName.indexOf(".JPG") != -1)
                || (fileName.indexOf(".PNG") != -1)
                || (fileName.indexOf(".GIF") != -1)
                || (fileName.indexOf(".JPEG") != -1)
                || (pathname.isDirectory());

        return retVal;
    }

    @Override
    public String getDescription() {
        return GlobalTranslation.getInstance().getElementText(
                "LOGO_FILE_DESCRIPTION");
    }

}
