/*
 * Builds query-plan nodes that test or convert the runtime type of a single operand. The static
 * factories check the operands while the plan is built and then construct one of the inner node
 * classes. At evaluation each node reads its child's register and writes its own result through
 * setValue, setBoolean, setNull or setFrom. The type-check node also works outside evaluation: it
 * can narrow an id-keyed map or add its target id to a list.
 */
package com.fenvedex.core;

/**
 * Type expression nodes.
 * 
 */
public abstract class TypeExpression extends PlanNode {
	
	/**
	 * @return A new type-expression node, which evaluates to the type of its operand.
	 */
	public static QueryNode createClassExpression(Token token, QueryNode expr1) {
		return new ClassExpression(token, expr1);
	}

	/**
	 * @return A new type-check node.
	 */
	public static QueryNode createTypeCheck(Token token, int tt, QueryNode expr1, QueryNode expr2) {
		// The second operand must already hold a TypeIdValue in its register when the node is
		// created, so the target id is fixed here rather than computed per row.
		Register res = expr2.getRegister();
		Value typeId = res.getValue();
		if (!(typeId instanceof TypeIdValue)) {
			throw token.withPosition(ErrorMessages.operandTypeMismatch.newException(token.getText()));
		}
		final int td = ((TypeIdValue) typeId).getTypeId();
		// Token kinds 21 and 22 create an equality check and 23 and 24 an inequality check; any
		// other kind falls through to the mismatch exception below.
		switch (tt) {
			case 21:
			case 22:
				return new TypeIdCheckExpression(token, expr1, td, true);
			case 23:
			case 24:
				return new TypeIdCheckExpression(token, expr1, td, false);
		}
		throw token.withPosition(ErrorMessages.operandTypeMismatch.newException(token.getText()));
	}

	/**
	 * @return A new type-expression node, <code>instanceof</code>.
	 */
	public static QueryNode createInstanceOf(Token token, QueryNode expr1, Class cls) {
		return new InstanceOfExpression(token, expr1, cls);
	}

	/**
	 * @return A new type-expression node, <code>cast</code>.
	 */
	public static QueryNode createCast(Token token, QueryNode expr1, Class cls) {
		return new CastExpression(token, expr1, cls);
	}

	// ------------------------------------------------------------------
	// Implementation.

	TypeExpression(Token token, QueryNode child) {
	    super(token, child);
    }

	//--------------------------------------------------------------------
	// Inner implementations.

	final static class ClassExpression extends TypeExpression {
		
		public ClassExpression(Token token, QueryNode child) {
			super(token, child);
			// The result is the operand's type value from getTypeValue, so the declared result
			// type is Class.
			resultType = Class.class;
		}

		@Override
		protected void evaluate(Register res) {
			setValue(res.getValue().getTypeValue());
		}

		@Override 
		public DescriptorNode2 toLogNode() {
			return super.toLogNode();
		}
	    
		@Override
		String getNodeName() {
			return "type";
		}
	}
	
	final static public class TypeIdCheckExpression extends TypeExpression {
		
		private int targetTypeId;
		
		/** Indicates an equality-check and not an inequality-check. */
		private boolean checkMode;
		
		public TypeIdCheckExpression(Token token, QueryNode child, int targetTypeId, boolean checkMode) {
			super(token, child);
			child.setTypeHint(null);
			this.targetTypeId = targetTypeId;
			this.checkMode = checkMode;
			resultType = boolean.class;
		}

		/**
		 * Applies this node to a type-id filter map.
		 * 
		 * @param map
		 *            The map to update.
		 */
		public void populateMap(IntObjectMap map) {
			// In equality mode the map shrinks to at most the target entry, whose value becomes
			// TRUE. With map keys {5, 7} and target 5 the result is {5: TRUE}; with target 9 the
			// map ends up empty. In inequality mode only the target key is removed.
			if (checkMode) {
				final boolean hadVal = map.get(targetTypeId) != null;
				map.clear();
				if (hadVal) {
					map.put(targetTypeId, Boolean.TRUE);
				}
			} else {
				map.remove(targetTypeId);
			}
		}

		/**
		 * Adds the target type-id of this node to the given list.
		 * 
		 * @param ors -
		 *            the list into which the type-ids are added.
		 * @return <code>true</code> iff this node is an equality-check and its type-id was added.
		 */
		public boolean collectTypeIds(IntArrayList ors) {
			// Inequality nodes add nothing and return false, so the list only ever gets ids from
			// equality checks.
			if (!checkMode)
				return false;
			ors.add(targetTypeId);
			return true;
		}

		@Override
		protected void evaluate(Register res) {
			final Value v = res.getValue();
			if (v instanceof TypeIdValue) {
				// The result is true when the id match agrees with checkMode. In equality mode ids
				// 5 and 5 give true; in inequality mode they give false. An operand that is not a
				// TypeIdValue gives null, not false.
				setBoolean(checkMode == (((TypeIdValue) v).getTypeId() == targetTypeId));
			} else {
				setNull();
			}
		}
	
		@Override
		public DescriptorNode2 toLogNode() {
			DescriptorNode2 root = super.toLogNode();
			root.setAttribute("targetTypeId", targetTypeId);
			root.setAttribute("checkMode", checkMode);
			return root;
		}

		@Override
		String getNodeName() {
			return "typeCheck";
		}
		
		@Override 
		public String toString() {
			StringBuilder b = new StringBuilder(64);
			b.append(operand);
			// Equality mode prints "!" and inequality mode prints "~", so operand x with target 5
			// in equality mode prints as x!5.
			b.append(checkMode ? "!" : "~");
			b.append(targetTypeId);
			return b.toString();
		}
	}

	static final class InstanceOfExpression extends TypeExpression {

		/** Type of the instanceof argument. */
		private Class targetClass;

		InstanceOfExpression(Token token, QueryNode child, Class cls) {
			super(token, child);
			targetClass = cls;
			resultType = boolean.class;
			
			// An operand whose static result type cannot be compatible with the target class is
			// rejected while the plan is built, not at evaluation.
			Class othCls = child.getResultType();
			if (!TypeHelper.isCompatible(othCls, cls)) {
				throw token.withPosition(ErrorMessages.operandTypeMismatch.newException("instanceof"));
			}
		}

		@Override
		protected void evaluate(Register res) {
			// isInstance returns false for a null object, so a null operand yields false here
			// rather than null.
			setBoolean(targetClass.isInstance(res.getObject()));
		}
	
		@Override
		public DescriptorNode2 toLogNode() {
			DescriptorNode2 root = super.toLogNode();
			root.setAttribute("target-type", targetClass.getName());
			return root;
		}
		
		@Override
		String getNodeName() {
			return "instanceof";
		}
		
		@Override 
		public String toString() {
			StringBuilder b = new StringBuilder(64);
			b.append('(').append(operand).append(')');
			b.append(" instanceof ");
			b.append(targetClass.getName()).append(')');
			return b.toString();
		}
	}

	static final class CastExpression extends TypeExpression {

		/** Type code of the cast argument. */
		final private int castTypeId;

		CastExpression(Token token, QueryNode child, Class cls) {
			super(token, child);
			this.resultType = cls;
			// The register takes the type manager's type for the cast class, so later nodes read
			// the value as the cast type.
			register.setType(Environment.getTypeManager().getType(cls));
			castTypeId = ValueUtil.getTypeCode(cls);
			Class othCls = child.getResultType();
			// This build-time check passes the operand type first; the runtime check in evaluate
			// passes the cast class first and the instance class second.
			if (!TypeHelper.isCompatible(othCls, cls)) {
				throw token.withPosition(ErrorMessages.notCastable.newException(child.getResultType().getName(), cls.getName()));
			}
		}

		@Override
		protected void evaluate(Register res) {
			Object instance = res.getObject();
			// An operand whose runtime class does not fit the cast gives null, not an error; a
			// null operand gives null as well.
			final boolean compatible = instance != null && TypeHelper.isCompatible(resultType, instance.getClass()); 
			if (compatible) {
				Value v = res.getValue();
				// Each listed code rebuilds the value with the matching Value conversion, and
				// char, byte, short and int all go through toInt. Any other code copies the
				// operand unchanged with setFrom.
				switch (castTypeId) {
					case -6:
						setValue(CharValue.valueOf(v.toInt()));
						break;
					case -5:
						setValue(ByteValue.valueOf(v.toInt()));
						break;
					case -9:
						setValue(ShortValue.valueOf(v.toInt()));
						break;
					case -11:
						setValue(IntValue.valueOf(v.toInt()));
						break;
					case -13:
						setValue(LongValue.valueOf(v.toLong()));
						break;
					case -16:
						setValue(BigNumberValue.valueOf(v.toBigInteger()));
						break;
					case -2:
						setValue(BooleanValue.valueOf(v.toBoolean()));
						break;
					case -18:
						setValue(FloatValue.valueOf(v.toFloat()));
						break;
					case -19:
						setValue(DoubleValue.valueOf(v.toDouble()));
						break;
					case -21:
						setValue(DecimalValue.valueOf(v.toBigDecimal()));
						break;
					default:
						setFrom(res);
				}
			} else {
				setNull();
			}
		}
	
		@Override
		String getNodeName() {
			return "casting";
		}
	}
}
