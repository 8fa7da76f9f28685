package com.ralnoto.pa3.frm.resources;

import javax.swing.ImageIcon;

/**
 * Loads the images of the framework from the class path.
 */
public class Pa3ImageFactory
{
    /**
     * @param aPath absolute class-path resource of the image
     * @return the image; a missing resource throws NullPointerException
     */
    public static ImageIcon getImageIcon(String aPath)
    {
        return new ImageIcon(Pa3ImageFactory.class.getResource(aPath));
    }
}
