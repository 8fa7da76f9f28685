package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

/**
 * The Attribute class is a comparable object that has a key and a value. It can
 * be used to create a list of attributes that can then be searched as a set.
 * The key is actually a String representation of the integer value.
 */
public class Attribute implements Comparable {
	private String key = null;
	private Integer value = null;

	/**
	 * Create an Attribute with the given data.
	 * 
	 * @param key
	 *            the key of this Attribute.
	 * @param value
	 *            the value of this Attribute.
	 */
	public Attribute(String key, Integer value) {
		this.setKey(key);
		this.setValue(value);
	}

	/**
	 * Create an Attribute with the given data.
	 * 
	 * @param value
	 *            the value of this Attribute.
	 */
	public Attribute(int value) {
		// Key defaults to the empty string, which toString then returns.
		this("", new Integer(value));
	}

	/**
	 * Create an Attribute with the given data.
	 * 
	 * @param value
	 *            the value of this Attribute.
	 */
	public Attribute(Integer value) {
		this("", value);
	}

	/**
	 * Create an Attribute with the given data.
	 * 
	 * @param key
	 *            the key of this Attribute.
	 * @param value
	 *            the value of this Attribute.
	 */
	public Attribute(String key, int value) {
		this(key, new Integer(value));
	}

	/**
	 * Set the key for this Attribute.
	 * 
	 * @param key
	 *            the key for this Attribute.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Set the value for this Attribute.
	 * 
	 * @param value
	 *            the value for this Attribute.
	 */
	public void setValue(Integer value) {
		this.value = value;
	}

	/**
	 * Set the value for this Attribute.
	 * 
	 * @param value
	 *            the value for this Attribute.
	 */
	public void setValue(int value) {
		this.setValue(new Integer(value));
	}

	/**
	 * Get the key for this Attribute.
	 * 
	 * @return String the key for this Attribute.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Get the value for this Attribute.
	 * 
	 * @return Integer the value for this Attribute.
	 */
	public Integer getValue() {
		return value;
	}

	/**
	 * Get the value for this Attribute as an int.
	 * 
	 * @return int the value for this Attribute as an int.
	 */
	public int getIntValue() {
		// Throws NullPointerException if the value is null.
		return value.intValue();
	}

	/**
	 * Return the key for this Attribute.
	 * 
	 * @return the key for this Attribute as a String.
	 */
	public String toString() {
		return key;
	}

	/**
	 * Return whether the given object is "equal" to this Attribute. The defined
	 * equality for Attribute objects is defined by comparing only the values
	 * because the user doesn't care about the key (string representation) since
	 * it can be formatted differently.
	 * 
	 * @param o
	 *            the Object (either Integer or Attribute) to test equality
	 *            against.
	 * @return true if this Attribute has the same value as the given Attribute,
	 *         false otherwise.
	 */
	public boolean equals(Object o) {
		// Equality uses only the value, so Attributes with different keys but equal values are
		// equal, and an Attribute also equals an Integer of the same value; the reverse comparison
		// from Integer does not hold.
		if (o instanceof Attribute)
			return value.intValue() == ((Attribute) o).getIntValue();
		else if (o instanceof Integer)
			return value.equals(o);
		else
			return super.equals(o);
	}

	/**
	 * Override the hashCode for this class to return the value. This allows one
	 * Attribute to be used as a key in a HashMap to provide attribute to lookup
	 * an enum value.
	 * @return the value of this attribute.
	 */
	public int hashCode() {
		// Just return the value so that when a hashmap is used, this Attribute
		// instance
		// will be keyed with the value instead of the key, so functional string
		// representations can be used.
		return value.intValue();
	}

	/**
	 * Compare this Attribute with the specified object.
	 * This method returns a negative integer, zero, or a positive integer as this
	 * object is less than, equal to, or greater than the specified object.
	 * 
	 * @param o
	 *          the object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less
	 *         than, equal to, or greater than the specified object.
	 * @throws ClassCastException
	 *           if the specified object isn't an Attribute object.
	 * @see sellatix.util.ComparisonUtil
	 */
	public int compareTo(Object o) {
		// Ordering is by value only, consistent with equals and hashCode.
		if (o instanceof Attribute)
			return ComparisonUtil.compare(getIntValue(), ((Attribute) o).getIntValue());
		throw new ClassCastException("The object cannot be cast to the Attribute class.");
	}
}
