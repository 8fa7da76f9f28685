/*
 * Defines integer codes for network protection types on top of IProtectionType, and asks each
 * implementation for a PCA test, a terminology-dependent display string and its code.
 */
package sellatix.cms.model;

import sellatix.util.TDMTerminology;

/**
 * The network protection type indicator of the CMS SDK network model.
 */

public interface INetProtectionType extends IProtectionType 
{
    public  static final int protProtected = 11;
    public  static final int protBLSR      = 12;
    public  static final int protUPSR      = 13;
    public  static final int protPCA       = 14;
    public  static final int protLost      = 15;
    public  static final int protUnknown   = 16;
    public  static final int protNone      = 17;
    public  static final int protDRI       = 18;

    /**
     * Equals 19, one past protDRI, so an array indexed by these codes fits every one of them.
     */
    public  static final int numProtectionTypes = protDRI+1;


boolean isPca();

String getNetProtectionTypeString(TDMTerminology terminology);

int getEnum ();

} // end INetProtectionType interface
