package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * Base of query variables: holds a name, a value class,
 * a register for the current value and an optional index.
 */
public class RowVariable {

	final QueryContext owner;
	Register register;
	private final String name;
	private final Class valueClass;
	private IndexDef index;

	public RowVariable(QueryContext owner, String label, String regLabel, Class type) {
		this.owner = owner;
		this.register = new Register(owner, regLabel);
		this.name = label;
		this.valueClass = type;
	}

	public final void setIndex(IndexDef index) {
		this.index = index;
	}

	//			----------------  [CONFIG]  ------------------
	
	public final String getName() { return name; }
	
	/**
	 * The base class returns null; subclasses may supply a type.
	 */
	public OType getType() { return null; }
	
	public final Class getValueClass() { return valueClass; }

	/**
	 * An unbound register matches any class; otherwise the current value's system type must be
	 * assignable to the value class.
	 */
	public final boolean matches() {
		Register reg = getRegister();
		if (reg.isUnbound()) {
			return true;
		} else {
			return getValueClass().isAssignableFrom(reg.getValue().getSysType());
		}
	}
	
	public final IndexDef getIndex() {
		return index;
	}
	
	public final Register getRegister() { return register; }
	
	/**
	 * Returns the position of this variable in the given index.
	 * Subclasses may override the implementation.
	 *
	 * @return	the position in the index, -1 if not part of it
	 */
	public int indexOf(BTreeIndex tx, boolean strict) {
		// With strict set, a position is returned only for a Variable or when the owner uses the
		// index; without an index the result is always -1.
		if ((strict == false || this instanceof Variable || owner.usesIndex(tx)) && index != null) {
			for (IndexField field : index.getFields()) {
				if (field.getTarget() == tx) {
					return field.getPosition();
				}
			}
			
		}
		return -1;
	}
	
	/**
	 * Returns the number of slots required for each
	 * set of values that will be registered.
	 */
	public int getWidth() {
		return 1;
	}

	public String toString() { return getName(); }

	public final void release() {
		// Only the register is cleared; name, class and index are kept.
		register.clear();
	}
}
