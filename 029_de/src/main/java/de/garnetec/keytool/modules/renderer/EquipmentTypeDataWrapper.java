package de.garnetec.keytool.modules.renderer;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

/**
 * Group node of the navigation tree for one equipment type (vehicle units, driver cards, ...),
 * shown by its translated name; group nodes sort by type.
 */
public class EquipmentTypeDataWrapper implements Comparable {

	private final String name;
	private final EquipmentType equipmentType;

	public EquipmentTypeDataWrapper(String name, EquipmentType equipmentType) {
		this.name = name;
		this.equipmentType = equipmentType;
	}

	public EquipmentType getEquipmentType() {
		return equipmentType;
	}

	@Override
	public int compareTo(Object o) {
		return equipmentType.compareTo(((EquipmentTypeDataWrapper) o).equipmentType);
	}

	@Override
	public String toString() {
		return name;
	}
}
