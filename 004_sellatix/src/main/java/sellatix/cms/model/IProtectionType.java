package sellatix.cms.model;

/**
 * Protection types of a connection as the network element reports them; INetProtectionType adds
 * the network-level ones from eleven up. The values are those NetProtectionType registers its
 * instances under.
 */
public interface IProtectionType {
    public static final int protBLSR2F       = 0;
    public static final int protOnePlusOne   = 1;
    public static final int protLOT          = 2;
    public static final int protUnprotected  = 3;
    public static final int protBLSR4F       = 4;
    public static final int protPCA2F        = 5;
    public static final int protPCA4F        = 6;
    public static final int protYCable       = 7;
    public static final int protSplitter     = 8;
    public static final int protOnePlusOneL2 = 9;
}
