package com.jidesoft.grid;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

/**
 * Icon management class
 */

public class GridIcons
{
    /**
     * Gets the icon by path.
     * 
     * @param path the icon's path.
     * @return the icon
     */
    public static ImageIcon getIcon(String path)
    {
        // A null path yields null without a lookup. Other paths are resolved relative to the
        // GridIcons class.
        if(path != null)
            return IconsFactory.getImageIcon(GridIcons.class, path);
        else 
            return null;
    }
}
