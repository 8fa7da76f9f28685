package sellatix.cms.model;

/**
 * Holds one per-VLAN CIR entry. The VLAN and CIR are shorts, so values above 32767 wrap negative.
 */
public interface ILocalCirData {
    /**
     *  Set the index.
     *
     * @param  val  the index.
     */
    void setIndex(int val);

    /**
     *  Get the index.
     *
     * @return  the index field.
     */
    int getIndex();

    /**
     *  Set the VLAN.
     *
     * @param  val  VLAN entry.
     */
    void setVlan(short val);

    /**
     *  Get the VLAN entry.
     *
     * @return  the VLAN data.
     */
    short getVlan();


    /**
     *  Set the CIR.
     *
     * @param  val  CIR entry.
     */
    void setCIR(short val);

    /**
     *  Get the CIR entry.
     *
     * @return  the CIR data.
     */
    short getCIR();
}
