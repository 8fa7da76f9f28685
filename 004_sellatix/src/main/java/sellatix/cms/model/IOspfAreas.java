package sellatix.cms.model;

/**
 * The list of OSPF area ids.
 */
public interface IOspfAreas {
    int[] getOspfAreaList();
    void setOspfAreaList(int[] value);
}
