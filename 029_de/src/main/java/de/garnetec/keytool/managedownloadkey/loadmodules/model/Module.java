/*
 * Holds one module description read from module.xml: name, jar, class and version; a target
 * condition made of a property name, a comparator and a value; and message targets grouped by
 * message type. Modules are ordered by orderId alone, which sets their order and uniqueness inside
 * a TreeSet. The public constants are the element and attribute names the parser looks up.
 */
package de.garnetec.keytool.managedownloadkey.loadmodules.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class Module implements Comparable {

	public static final String STR_XML_MODULE = "module";
	public static final String STR_ATTR_NAME = "name";
	public static final String STR_ATTR_CLASS = "class";
	public static final String STR_ATTR_VERSION = "ver";
	public static final String STR_ATTR_JAR = "jar";
	
	public static final String STR_XML_TARGET = "target";
	public static final String STR_XML_NAME = "name";
	
	public static final String STR_XML_MESSAGE = "message";
	public static final String STR_XML_MESSAGE_TYPE = "type";
	
	public static final String STR_ATTR_ORDER_ID = "orderId";
	

	private String className = "";
	private String name = "";
	private String version = "";
	private String jar = "";

	private boolean defaultTarget = false;
	/**
	 * Defaults to true, but the constructor always overwrites it with the value passed in.
	 */
	private boolean altTarget = true;
	private String propertyName = "";
	/**
	 * True means a target value must equal the given value; false, set by comparator "NOTEQUAL",
	 * inverts that test.
	 */
	private boolean matchesOnEquals = true;
	private String targetValue = "";
	
	/**
	 * Maps a message type to an ArrayList of target strings. As a Hashtable, it throws
	 * NullPointerException on a null message type or target.
	 */
	private Hashtable messages = new Hashtable();
	
	private int orderId = 0;

	/**
	 * Null strings become "". Name, jar, class name and version are trimmed, but the property name
	 * and target value are stored untrimmed.
	 */
	public Module(String name,String jar,String className,String version,boolean isDefaultTarget,boolean isAltTarget,String prop,String comparator,String value,int orderId) {
		setClassName(className);
		setName(name);
		setVersion(version);
		setJar(jar);
	
		setDefaultTarget(isDefaultTarget);
		setAltTarget(isAltTarget);
		setPropertyName(prop);
		setComparator(comparator);
		setTargetValue(value);
		
		setOrderId(orderId);
	}
	
	private void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public final int getOrderId() {
		return orderId;
	}
	public final String getClassName() {
		return className;
	}
	public final String getName() {
		return name;
	}
	public final String getVersion() {
		return version;
	}
	public final String getJar() {
		return jar;
	}
	public final void setClassName(String className) {
		if (className == null) { 
			this.className = ""; 
		} else {
			this.className = className.trim();
		}
	}
	public final void setName(String name) {
		if (name == null) {
			this.name = ""; 
		} else {
			this.name = name.trim();
		}
	}
	public final void setVersion(String version) {
		if (version == null) {
			this.version = ""; 
		} else { 
			this.version = version.trim();
		}
	}
	public final void setJar(String jar) {
		if (jar == null) {
			this.jar = ""; 
		} else { 
			this.jar = jar.trim();
		}
	}

	private void setAltTarget(boolean isAltTarget) {
		this.altTarget = isAltTarget;
	}

	private void setTargetValue(String value) {
		if (value != null) {
			targetValue = value;  
		} else {
			targetValue="";
		}
	}

	/**
	 * A null comparator leaves the default equality test in place. "notequal" in any letter case
	 * selects inequality, and any other text selects equality.
	 */
	private void setComparator(String comparator) {
		if (comparator == null) return;
		if (comparator.toUpperCase().equals("NOTEQUAL")) {
			matchesOnEquals = false; 
		} else {
			matchesOnEquals = true;
		}
	}

	private void setPropertyName(String propertyName) {
		if (propertyName!= null) {
			this.propertyName = propertyName; 
		} else {
			this.propertyName="";
	    }
	}

	private void setDefaultTarget(boolean isDefaultTarget) {
		this.defaultTarget = isDefaultTarget;
	}
	
	
	public boolean isDefaultTarget() {
		return defaultTarget;
	}
	public boolean isAltTarget() {
		return altTarget;
	}
	public String getPropertyName() {
		return propertyName;
	}
	/**
	 * For example, with target value "A" and comparator NOTEQUAL, the value "B" is not equal to
	 * "A", and the result is inverted to true. A null value never equals the target, so it matches
	 * only under NOTEQUAL.
	 */
	public boolean isTargetConditionFullfilled(String value) {
		boolean retVal = false;
		retVal = this.targetValue.equals(value);
		if (!matchesOnEquals) {
			retVal = !retVal; 
		}
		return retVal;
	}

	/**
	 * Creates the list for a message type on its first use. Duplicate targets are kept.
	 */
	public void addMessage(String messageType,String target) {
		ArrayList targets = (ArrayList)messages.get(messageType);
		if (targets == null) {
			targets = new ArrayList();
			messages.put(messageType,targets);			
		}
		targets.add(target);
	}
	
	/**
	 * Returns null for a type with no messages; otherwise returns the stored list itself.
	 */
	public Collection getTargets(String messageType) {
		return (Collection)messages.get(messageType);
	}

	/**
	 * Compares by orderId only, so a TreeSet treats two modules with the same orderId as equal and
	 * keeps the first. Passing anything other than a Module throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		int retVal = 0;
		Module module = (Module)obj;
		retVal = new Integer(this.orderId).compareTo(new Integer(module.orderId));
		return retVal;
	}


}
