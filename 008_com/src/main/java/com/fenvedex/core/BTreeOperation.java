package com.fenvedex.core;

/**
 * Base class for values that represent an operation on a B-Tree index.
 */
public abstract class BTreeOperation extends Value {

	/** The operation code. */
	final byte op;

	/**
	 * The key to operate on.
	 */
	final Value key;

	/**
	 * Creates a new instance.
	 *
	 * @param op
	 *            The operation code
	 * @param key
	 *            The key to operate on the B-Tree.
	 */
	BTreeOperation(int op, Value key) {
		// The operation code is stored as a byte; opName accepts only codes 1 to 4.
		this.op = (byte) op;
		this.key = key;
	}

	/**
	 * The operation to apply to the index.
	 *
	 * @return The operation to apply to the index.
	 */
	public final int getOp() {
		return op;
	}

	/**
	 * The main key of this index action.
	 *
	 * @return The main key of this index action.
	 */
	public final Value getKey() {
		return key;
	}

	public final Value getUnwrappedKey() {
		Value key = getKey();

		// A section value is unwrapped once, to reach the key it holds.
		if (key instanceof SectionValue) {
			key = ((SectionValue) key).getWrapped();
		}

		return key;
	}

	/**
	 * True if this B-Tree key is wrapped.
	 *
	 * @return True if this B-Tree key is wrapped.
	 */
	public final boolean isWrapped() {
		return key instanceof SectionValue;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	// ----------------------------------------------------------------------------
	// Descriptor implementation
	// ----------------------------------------------------------------------------

	@Override
	public ElementNode describe() {
		ElementNode exn = super.describe();

		exn.add(new ElementNode("Request", opName()));
		exn.add(key.describe().withName("Key"));
		return exn;
	}

	final String opName() {

		switch (op) {
		case 1:
			return "insert";
		case 2:
			return "update";
		case 3:
			return "store";
		case 4:
			return "remove";
		default:
			// Any code outside 1 to 4 is an internal error.
			throw new InternalException();
		}
	}
}
