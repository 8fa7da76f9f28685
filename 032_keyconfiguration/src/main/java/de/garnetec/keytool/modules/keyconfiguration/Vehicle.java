package de.garnetec.keytool.modules.keyconfiguration;

/**
 * A vehicle of the key's download configuration, shown in the tree by its registration and
 * identification number.
 */
public class Vehicle implements Comparable {

	private final String vin;
	private final String vrn;

	public Vehicle(String vin, String vrn) {
		this.vin = vin;
		this.vrn = vrn;
	}

	public String getVin() {
		return vin;
	}

	public String getVrn() {
		return vrn;
	}

	public int compareTo(Object o) {
		return toString().compareTo(o.toString());
	}

	@Override
	public String toString() {
		return vrn + " (" + vin + ")";
	}
}
