/*
 * Loads one image per link class once, when the class is first initialized, and maps a class name
 * to its icon. getLinkIcon compares the name with the LinkClass constants. The SONET and SDH DCC
 * names share one icon, and an unknown name gives null.
 */
package sellatix.cms.ui.network;

import com.cisco.ctc.util.map.MapImage;

import java.awt.Image;

public class LinkClassIconUtil {
    
    private LinkClassIconUtil() {
    }

    public static final Image DCC_ICON = 
        MapImage.createImage("/images/icons/link/dcc.gif");

    public static final Image GCC_ICON = 
        MapImage.createImage("/images/icons/link/gcc.gif");

    public static final Image OTS_ICON = 
        MapImage.createImage("/images/icons/link/ots.gif");

    public static final Image PPC_ICON = 
        MapImage.createImage("/images/icons/link/ppc-dwdm.gif");

    public static final Image LMP_ICON = 
        MapImage.createImage("/images/icons/link/lmp.gif");

    public static final Image ST_ICON = 
        MapImage.createImage("/images/icons/link/server-trail.gif");
    
    public static Image getLinkIcon(String linkClass) {
        // Both DCC constants hold the same text, so either check alone would match.
        if (linkClass.equals(LinkClass.SDH_DCC) ||
            linkClass.equals(LinkClass.SONET_DCC)) {
            return DCC_ICON;
        } else if (linkClass.equals(LinkClass.GCC)) {
            return GCC_ICON;
        } else if (linkClass.equals(LinkClass.OTS)) {
            return OTS_ICON;
        } else if (linkClass.equals(LinkClass.PPC)) {
            return PPC_ICON;
        } else if (linkClass.equals(LinkClass.LMP_DATA_LINK)) {
            return LMP_ICON;
        } else if (linkClass.equals(LinkClass.ST)) {
            return ST_ICON;
        }
        return null;
    }
}
