package de.garnetec.keytool.gui.helper;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

/**
 * Manages the equipment informations.
 */
public class Equipment implements Comparable {

	/** The vehicle identification number of the equipment */
	private String vin = "";

	/** The vehicle registration mark */
	private String vrn = "";

	/** The type of the equipment - see 'EquipmentType' */
	private EquipmentType equipmentType = EquipmentType.RESERVED;
	

	/**
	 * Creates an instance of this class.
	 * 
	 * @param vin The vehicle identification number of the equipment 
	 * @param vrn The vehicle registration mark
	 * @param equipmentType The type of the equipment - see 'EquipmentType'
	 */
	public Equipment(String vin, String vrn, EquipmentType equipmentType) {
		this.vin = vin;
		this.vrn = vrn;
		this.equipmentType = equipmentType;
		
	}

	/**
	 * Gets the VIN of this equipment.
	 * 
	 * @return The vehicle identification number of the equipment
	 */
	public String getVin() {
		return vin;
	}

	/**
	 * Gets the VRN of this equipment.
	 * 
	 * @return The vehicle registration mark
	 */
	public String getVrn() {
		return vrn;
	}

	/**
	 * Gets the equipment type of this equipment.
	 * 
	 * @return The type of the equipment - see 'EquipmentType'
	 */
	public EquipmentType getEquipmentType() {
		return equipmentType;
	}

	/**
	 * Compares the string forms of two 'Equipment' objects after replacing
	 * some German umlaut characters.
	 * 
	 * @return The comparison result
	 */
	@Override
	public int compareTo(Object obj) {
		// Order uses the display text, which differs by equipment type, so items sort by VIN or by
		// VRN first.
		String str1 = this.toString();
		String str2 = ((Equipment)obj).toString();
		str1 = normalizeForSort(str1);
		str2 = normalizeForSort(str2);
		return str1.compareTo(str2);
	}
	
	/**
	 * Lower-cases the string and changes some umlaut special characters to normal characters.
	 * 
	 * @param str An instance of a string
	 * @return The changed string
	 */
	private String normalizeForSort(String str) {
		String retVal = str;
		// Lower-casing comes first, so only characters left upper case by it reach the upper-case
		// replacements below.
		retVal = retVal.toLowerCase();
		retVal = retVal.replace('\u00c4', 'A');
		if (retVal.indexOf('\u00f6') != -1) {
			retVal = retVal.replace('\u00f6', 'o');
		}
		retVal = retVal.replace('\u00dc', 'U');
		retVal = retVal.replace('\u00df', 'S');
		return retVal;
	}

	/**
	 * Converts the 'Equipment' object into the data format of a string- In this case the VIN and VRN are
	 * returned - or the VRN and VIN of a formatted download name are returned.
	 * 
	 * @return Vehicle identification number and vehicle registration mark
	 */
	@Override
	public String toString() {
		String retVal = "";
		// Download types show VRN first with " / "; others show VIN first with ", ".
		if (equipmentType != EquipmentType.DOWNLOAD_MASSMEMORY &&
			equipmentType != EquipmentType.DOWNLOAD_SVA) {
			retVal = vin + ", " + vrn; 
		}
		else {
			retVal = vrn + " / " + vin;
		}
		return retVal;
	}
	
	@Override
	public int hashCode() {
		// Hash uses only vin and vrn while equals also checks the type; equal objects still share
		// a hash.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((vin == null) ? 0 : vin.hashCode());
		result = PRIME * result + ((vrn == null) ? 0 : vrn.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Equipment other = (Equipment) obj;
		if (vin == null) {
			if (other.vin != null)
				return false;
		} else if (!vin.equals(other.vin))
			return false;
		if (vrn == null) {
			if (other.vrn != null)
				return false;
		} else if (!vrn.equals(other.vrn))
			return false;
  		// Same VIN and VRN with a different type are not equal, yet compareTo may give 0 for them.
  		if (equipmentType != other.equipmentType)
            return false;
		return true;
	}

}
