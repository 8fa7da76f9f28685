package de.javasoft.plaf.synthetica.bluemoon.xml;

import de.javasoft.plaf.synthetica.AddonsXMLProvider;

/**
 * XML provider for addons of the blue moon theme
 */
public class XMLProvider implements AddonsXMLProvider {
    /**
     * Return array of file name for synthetica properties XML files
     * 
     * @return Array of file names
     */
    @Override
    public String[] getXMLFileNames() {
        // The theme loads its property files in this order: addons, then the widget, docking and
        // table addons.
        return new String[] { "addons.xml", "jywidgets.xml", "jydocking.xml", "jytable.xml" };
    }
}
