package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads;

/**
 * Type of a download held on the key. The int values of the card types are the tachograph card
 * types of Annex 1B (1 driver, 2 workshop, 3 control, 4 company), as CardFactory expects them.
 */
public enum EquipmentType {
	RESERVED(0),
	DOWNLOAD_DRIVER_CARD(1),
	DOWNLOAD_WORKSHOP_CARD(2),
	DOWNLOAD_CONTROL_CARD(3),
	DOWNLOAD_COMPANY_CARD(4),
	DOWNLOAD_MASSMEMORY(6),
	DOWNLOAD_SVA(8);

	private final int intValue;

	private EquipmentType(int intValue) {
		this.intValue = intValue;
	}

	public int getIntValue() {
		return intValue;
	}

	/** Type of a card type id or download type value; unknown values give RESERVED. */
	public static EquipmentType getEquipmentType(int value) {
		for (EquipmentType type : values()) {
			if (type.intValue == value) {
				return type;
			}
		}
		return RESERVED;
	}

	/** Type of the text written by toString (stored_2.xml attribute "equipmenttype"). */
	public static EquipmentType getEquipmentType(String value) {
		return getEquipmentType(Integer.parseInt(value.trim()));
	}

	@Override
	public String toString() {
		return Integer.toString(intValue);
	}
}
