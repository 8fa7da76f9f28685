/*
 * Holds one VLAN's id, name and flag settings as a mutable value object, with a display text, a
 * comma-separated attribute text and a parser that builds an instance from that comma-separated
 * form. Equality and hashing cover the id, the name and five flags but not vlanSelect, while
 * ordering uses the id alone.
 */
package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

import java.util.StringTokenizer;

/**
 * Information for a VLAN.
 */
public class VlanInfo implements IVlanInfo, Comparable
{
	/**
	 * isValid excludes both bounds, so valid ids run from 1 to 4094 and the default of -1 is
	 * invalid.
	 */
	private static final int MIN_VLAN_ID = 0;
	private static final int MAX_VLAN_ID = 4095;
	private static final String PARSE_ERROR_MSG = "An error occurred while parsing the import string. ";

	/**
	 * VLAN id; only values strictly between MIN_VLAN_ID and MAX_VLAN_ID are valid.
	 */
	protected short vlanId = -1;

	/**
	 * Name of VLAN e.g "alpha".
	 */
	protected String vlanName = "";

	/**
	 * If true, group protection for VLAN is set; if false, it's disabled.
	 */
	private boolean protection;

	/**
	 * MAC Learning.
	 */
	private boolean macLearning;

	/**
	 * IGMP.
	 */
	private boolean igmp;

	/**
	 * IGMP Fast leave.
	 */
	private boolean igmpFastLeave;

	/**
	 * IGMP Suppression.
	 */
	private boolean igmpSuppression;
	
	/**
	 * VLAN Select.
	 */
	private boolean vlanSelect;

	/**
	 * Leaves the id at -1 and the name empty, so isValid is false until an id is set.
	 */
	public VlanInfo()
	{
	}

	public VlanInfo(final short vlanId,
                    final String name) {
        this.vlanId = vlanId;
		vlanName = name;
	}

	public VlanInfo(final short vlanId,
                    final String name,
                    final boolean protection,
                    final boolean macLearning,
                    final boolean igmp,
                    final boolean igmpFastLeave,
                    final boolean igmpSuppression) {
        this.vlanId = vlanId;
		vlanName = name;
		this.protection = protection;
		this.macLearning = macLearning;
		this.igmp = igmp;
		this.igmpFastLeave = igmpFastLeave;
		this.igmpSuppression = igmpSuppression;
	}

	public VlanInfo(final short vlanId,
                    final String vlanName,
                    final boolean protection) {
        this.vlanId = vlanId;
		this.vlanName = vlanName;
		this.protection = protection;
	}

	public short getVlanId()
	{
		return vlanId;
	}

    public void setVlanId(final short id) {
        vlanId = id;
    }

    public String getVlanName() {
        return vlanName;
    }

    public void setVlanName(final String name) {
        vlanName = name;
    }

    public boolean isVlanProtected()
	{
		return protection;
	}

    public void setVlanProtection(final boolean protection) {
        this.protection = protection;
    }

    public boolean isMacLearning()
	{
		return macLearning;
	}

    public void setMacLearning(final boolean macLearning) {
        this.macLearning = macLearning;
    }

    public boolean isIgmp()
	{
		return igmp;
	}

    public void setIgmp(final boolean igmp) {
        this.igmp = igmp;
    }

    public boolean isIgmpFastLeave()
	{
		return igmpFastLeave;
	}

    public void setIgmpFastLeave(final boolean igmpFastLeave) {
        this.igmpFastLeave = igmpFastLeave;
    }
    
    public boolean isIgmpSuppression()
	{
		return igmpSuppression;
	}

    public void setIgmpSuppression(final boolean igmpSuppression) {
        this.igmpSuppression = igmpSuppression;
    }
    
	public boolean isValid() {
		return (vlanId > MIN_VLAN_ID && vlanId < MAX_VLAN_ID);
	}

	/**
	 * Writes the fields in the order vlanFromImportString reads them; a null name is written as
	 * "null", which the parser turns back into null.
	 */
	public String getAttributesAsString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(vlanId).append(", ");
		sb.append(vlanName).append(", ");
		sb.append(protection).append(", ");
		sb.append(macLearning).append(", ");
		sb.append(igmp).append(", ");
		sb.append(igmpFastLeave).append(", ");
		sb.append(igmpSuppression);
		return sb.toString();
	}

	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("SVLAN: ").append(vlanId);
		sb.append(", Name: ").append(vlanName);
		sb.append(", Prot: ").append(protection);
		sb.append(", Mac Learning: ").append(macLearning);
		sb.append(", Igmp: ").append(igmp);
		sb.append(", Igmp FastLeave: ").append(igmpFastLeave);
		sb.append(", Igmp Suppression: ").append(igmpSuppression);
		return sb.toString();
	}

	/**
	 * Accepts any IVlanInfo, not only VlanInfo, and compares through its getters; vlanSelect is
	 * not compared.
	 */
	public boolean equals(Object obj)
	{
		boolean equal;
		if (obj == null || obj instanceof IVlanInfo == false)
		{
			equal = false;
		}
		else if (this == obj)
		{
			equal = true;
		}
		else
		{
			IVlanInfo other = (IVlanInfo) obj;
			// A null vlanName, such as one built from an import string with the name "null",
			// equals only another null name.
			equal = (vlanId == other.getVlanId() &&
			// string comparison
			(vlanName == null ? other.getVlanName() == null : vlanName.equals(other.getVlanName())) && protection == other.isVlanProtected() &&
					macLearning == other.isMacLearning() && igmp == other.isIgmp() &&
					igmpFastLeave == other.isIgmpFastLeave() && igmpSuppression == other.isIgmpSuppression());
		}
		return equal;
	}

	public int hashCode()
	{
		// vlanSelect is left out, matching equals. A null vlanName hashes as 0.
		int h = vlanId;
		h = 13 * h + (vlanName == null ? 0 : vlanName.hashCode());
		h = 13 * h + hash(protection);
		h = 13 * h + hash(macLearning);
		h = 13 * h + hash(igmp);
		h = 13 * h + hash(igmpFastLeave);
		h = 13 * h + hash(igmpSuppression);
		return h;
	}

	private static int hash(boolean bool)
	{
		return bool == true ? 1 : 0;
	}

	/**
	 * Orders by vlanId only, so two entries with the same id compare as 0 even when equals is
	 * false; an argument that is not an IVlanInfo makes the cast throw ClassCastException.
	 */
	public int compareTo(Object other)
	{
		IVlanInfo o = (IVlanInfo)other;
		return ComparisonUtil.compare(vlanId, o.getVlanId());
	}
	
	public boolean isVlanSelect() {
		return vlanSelect;
	}
	
	public void setVlanSelect(boolean b) {
		vlanSelect = b;
	}

	/**
	 * Static method to create a VlanInfo from an import string.
	 *
	 * @param importString - a comma separated string in the form of vlanId,name,isProtected,isMacLearning,isIgmp,isFastLeave,isIgmpSuppression
	 * @return  A new VlanInfo; a name of "null" gives a null name.
	 */
	public static IVlanInfo vlanFromImportString(String importString) throws Exception
	{
		// Fewer than seven tokens make nextToken throw NoSuchElementException; tokens after the
		// seventh are ignored.
		if (importString == null) throw new Exception(PARSE_ERROR_MSG + " A null string was found.");
		// StringTokenizer skips empty fields, so "5,,true,..." shifts every later value one place
		// to the left.
		StringTokenizer tkn = new StringTokenizer(importString, ",");
		String strVlanId = tkn.nextToken().trim();
		String strVlanName = tkn.nextToken().trim();
		String strProtected = tkn.nextToken().trim();
		String strMacLearning = tkn.nextToken().trim();
		String strIgmp = tkn.nextToken().trim();
		String strFastLeave = tkn.nextToken().trim();
		String strIgmpSuppression = tkn.nextToken().trim();

		// Only the exact text "null", after trimming, maps to a null name; "NULL" stays a name.
		if ( strVlanName.equals( "null" ) )
		{
			strVlanName = null;
		}
		// Short.valueOf throws NumberFormatException on a non-numeric or out-of-range id;
		// Boolean.valueOf gives false for any text other than "true" ignoring case. vlanSelect is
		// not read and stays false, e.g. "10, alpha, true, false, false, false, false" gives id
		// 10, name "alpha", protection on and all other flags off.
		IVlanInfo vi = new VlanInfo(Short.valueOf(strVlanId).shortValue(), strVlanName,
																		Boolean.valueOf(strProtected).booleanValue(),
																		Boolean.valueOf(strMacLearning).booleanValue(),
																		Boolean.valueOf(strIgmp).booleanValue(),
																		Boolean.valueOf(strFastLeave).booleanValue(),
																		Boolean.valueOf(strIgmpSuppression).booleanValue());
		return vi;
	}
}
