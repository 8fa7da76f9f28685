package sellatix.cms.model;

/**
 * Written from LinkPhysicalType, its implementation: the members its callers reach through this interface.
 */
public interface ILinkPhysicalType {
    /** The link type codes (the enumerations of LinkPhysicalType), named after its instances. */
    int LINK_TYPE_OC_3 = 0;
    int LINK_TYPE_OC_12 = 1;
    int LINK_TYPE_OC_48 = 2;
    int LINK_TYPE_OC_192 = 3;
    int LINK_TYPE_OC_768 = 4;
    int LINK_TYPE_UNKNOWN = 5;

    int getPhysicalType();
    int getStsCapacity();
    boolean isBlsrCapable();
    String getDisplayString(boolean isSonet);
}
