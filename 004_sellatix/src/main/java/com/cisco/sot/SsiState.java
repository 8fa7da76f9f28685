/*
 * Type-safe set of a socket's session states; each constant is one shared instance, so states
 * compare by identity.
 */
package com.cisco.sot;

/** Session state */
class SsiState {
	private SsiState(String name) {
		this.name = name;
	}
	public String toString() {
		return name;
	}
	public static final SsiState OPENING = new SsiState("OPENING");
 	public static final SsiState OPEN = new SsiState("OPEN");
 	public static final SsiState CLOSED = new SsiState("CLOSED");
 	
 	private String name;
}
