package com.fenvedex.core;

/**
 * A value pair that compares and hashes by its first value only.
 */
public final class MajorMinorValue extends Value {
		
	private final Value first; // the major value 	
	private final Value second; // the minor value
	
	public MajorMinorValue(Value first, Value second) {				
		this.first = first;
		this.second = second;
	}
	
	@Override
	public int typeCode() {
		return -59;
	}
	
	@Override
	public Value firstType() {
		return first.firstType();
	}
	
	public Value getFirst() {
		return first;
	}
	
	public Value getSecond() {
		return second;
	}
	
	@Override
	public int sizeOf() {
		// The size adds 20 to the sizes of both parts.
		return 20 + first.sizeOf() + second.sizeOf();
	}
	
	@Override
	public void writeTo(ByteWriter w) {		
		// read consumes the major value and then the minor value, so this write order must match
		// it.
		w.writeByte(120);
		first.writeTo(w);
		second.writeTo(w);
	}
	
	public static Value read(ByteReader r) {
		return new MajorMinorValue(VUT.readValue(r), VUT.readValue(r));
	}
	
	/**
	 * Two pairs with equal major values compare as equal and hash alike, whatever their minor
	 * values are.
	 */
	@Override
	public int compareTo(Object o) {
		// ignore the minor value:
		return first.compareTo(o);
	}
	
	@Override
	public int hashCode() {
		// ignore the minor value:		
		return first.hashCode();
	}
	
	@Override
	public ElementNode toNode() {
		ElementNode node = super.toNode();
		node.add(first.toNode().labeled("Public"));
		node.add(second.toNode().labeled("Private"));
		return node;
	}		
	
	@Override
	public String toString() {		
		return first + "(" + second + ')';
	}
}
