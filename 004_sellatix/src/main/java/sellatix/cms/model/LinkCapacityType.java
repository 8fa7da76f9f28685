package sellatix.cms.model;

/**
 * The link capacity an OSPF advertisement carries (ILinkCapacityType) turned into the link's
 * physical type (LinkPhysicalType index), as TopologyAgent and UnknownNetLink ask for it.
 * The capacity is taken as the link's rate in STS-1 units (3, 12, 48, 192, 768); any other value
 * gives the unknown physical type.
 */
public class LinkCapacityType implements ILinkCapacityType {

    private LinkCapacityType() {
    }

    public static int getLinkPhysicalType(int linkCapacity) {
        LinkPhysicalType[] types = {
            LinkPhysicalType.LINK_TYPE_OC_3_TYPE, LinkPhysicalType.LINK_TYPE_OC_12_TYPE,
            LinkPhysicalType.LINK_TYPE_OC_48_TYPE, LinkPhysicalType.LINK_TYPE_OC_192_TYPE,
            LinkPhysicalType.LINK_TYPE_OC_768_TYPE };
        for (int i = 0; i < types.length; i++) {
            if (types[i].getStsCapacity() == linkCapacity)
                return types[i].getPhysicalType();
        }
        return LinkPhysicalType.LINK_TYPE_UNKNOWN_TYPE.getPhysicalType();
    }
}
