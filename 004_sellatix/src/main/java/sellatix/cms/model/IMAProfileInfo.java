package sellatix.cms.model;

import java.io.Serializable;

/**
 * Serializable, and declares compareTo without implementing Comparable. Sorted use must call
 * compareTo explicitly.
 */
public interface IMAProfileInfo extends Serializable {
    /**
     * @return  the name of the MA Profile
     */
    public String getMAName();

    /**
     *  Set the name of the MA Profile
     */
    public void setMAName(String maName);

    /**
     *  Set the corresponding Vlan ID
     */
    public void setVlanId(short vlanId);

    /**
     *  Get the Vlan ID corresponding to the MA Profile.
     *
     * @return  the Vlan ID.
     */
    public short getVlanId();

    /**
     * @return  true if it is valid
     */
    public boolean isValid();

    /**
     * @return  true if it is enabled
     */
    public boolean getCCEnabled();

    /**
     * @param  val  true if it is enabled
     */
    public void setCCEnabled(boolean val);

    // Comparable
    public int compareTo(Object other);
}
