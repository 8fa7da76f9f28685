package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * Plan node which represents a member access expression of the form
 * object.member.
 */
public final class FieldExpression extends PlanNode {

	// Keywords:
	// ---------
	/**
	 * Field-Name of this expression.
	 */
	private final String fieldName;

	// Constructor:
	// ------------

	/**
	 * Creates a new expression on a member of the given base query node.
	 */
	public FieldExpression(Token token, QueryNode baseNode, String fieldName) {
		super(token, baseNode);
		// Prepared before any type lookup below uses the compiler.
		compiler.prepare();

		OType bt = baseNode.getTypeInfo().getType();
		this.fieldName = fieldName;

		// Fast Path - member field:
		// -------------------------
		if (bt instanceof EntityType) {
			ClassMetadata dm = ((EntityType) bt).getMetadata();

			// Try optimized member access:
			AttributeRef m = dm.findMember(fieldName);
			// Fast path covers only members known to the entity's metadata; other names fall back
			// to reflection.
			if (m != null) {
				OType ft = m.getType();
				valueClass = ft.getSysType();
				code.setType(ft);
				return;
			}
		}

		// Slow Path - declared field lookup:
		// ----------------------------------
		Class cnc = baseNode.getResultClass();
		if (cnc != null) {

			Class type = cnc;
			// Walks declared fields up the superclass chain, stopping before Object.
			while (type != null && type != Object.class) {
				try {
					valueClass = type.getDeclaredField(fieldName).getType();
					code.setType(compiler.getTypeManager().getType(valueClass));
					return;
				} catch (Exception x) {
					// Continue to parent class:
					type = type.getSuperclass();
				}
			}
			// Thrown only when the base class is known and no class in its chain declares the
			// field.
			throw token.withPosition(ErrorMessages.fieldNotFound.create(fieldName, baseNode.getResultClass().getName()));
		}
		// An unknown base class types the expression as Object.
		valueClass = Object.class;
	}

	// PlanNode Interface:
	// ------------------

	/**
	 * Fixed low cost.
	 */
	@Override
	public double getCost() {
		return 100.0;
	}

	@Override
	protected void emitField(REG target) {
		target.reserve();
		code.emitMember(target.getSlot(), target.getFrame(), fieldName);
	}

	// Debugging:
	// ---------
	@Override
	String getKindName() {
		return "special-member";
	}

	/**
	 * Returns the base followed by '.' and the field name.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		sb.append(base).append('.').append(fieldName);
		return sb.toString();
	}

}
