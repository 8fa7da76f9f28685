/*
 * Abstract value node that also acts as a range. merge and intersect hand off to SliceRange when
 * the other side is one. Merging two such nodes with a positive size yields a SliceRange running
 * from the smaller start to the larger self value. setRange turns a prefix string into an
 * inclusive lower bound and an exclusive upper bound.
 */
package com.fenvedex.core;

public abstract class AbstractValueNode extends ValueLiteral implements ClassLike {

	final UpdateOperation keyType;
	final ClassLike valueSerializer;
	final Object owner;

	AbstractValueNode(int type, UpdateOperation keyType, ClassLike valueSerializer, Object owner) {
		super(type, 1, null);
		// merge passes self for both nodes to ValueCompare.maxOf.
		self = this;

		this.keyType = keyType;
		this.valueSerializer = valueSerializer;
		this.owner = owner;
	}

	@Override
	public final ValueRange merge(ValueRange other) {
		if (other instanceof SliceRange) {
			return ((SliceRange) other).merge(this);
		}
		if (other instanceof AbstractValueNode && size > 0) {
			return new SliceRange(size, 1, null, null,
					ValueBounds.minOf(getStart(), ((AbstractValueNode) other).getStart()),
					ValueCompare.maxOf(self, other.self));
		}
		return super.merge(other);
	}

	@Override
	public final ValueRange intersect(ValueRange other) {
		if (other instanceof SliceRange) {
			return ((SliceRange) other).intersect(this);
		}
		return super.intersect(other);
	}
	
	public abstract void applyValue(Object newValue);
		
	final void setRange(String value) {
		int len = value.length();
		
		// Any value
		if (len == 0) {
			upperBound = null;
			lowerBound = null;
			return;
		}
		
		// Starts with value
		lowerBound = new StringMatchLiteral(new UpdateOperation(StringValue.of(value)), true, owner);
		
		// Excluded upper bound
		char maxChar;
		// Trailing 0xFFFF chars cannot be incremented, so they are skipped. If every char is
		// 0xFFFF, no upper bound is assigned.
		do {
			maxChar = value.charAt(--len);
		} while (maxChar == 0xFFFF && len > 0);

		if (maxChar != 0xFFFF) {
			value = StringHelper.prefix(value, len) + ((char) (maxChar + 1));
			upperBound = new StringMatchLiteral(new UpdateOperation(StringValue.of(value)), false, owner);
		}
	}
}
