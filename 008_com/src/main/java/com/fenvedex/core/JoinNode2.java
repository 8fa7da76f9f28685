package com.fenvedex.core;

/**
 * Represents a JOIN operator, both regular and left-join.
 */
public final class JoinNode2 extends PlanNode {

	//*********************************** Private Fields ********************************/

	private final boolean leftOuter;
	private final Register leftReg;
	private final Variable variable;		// May be null
	private final Register valueReg;

	//************************************ Constructor **********************************/

	public JoinNode2(Token t, boolean leftOuter, QueryNode left, QueryNode right) {
		super(t, left);

		this.leftOuter = leftOuter;

		// The right node is attached to the left one so that evaluation can reach the joined node.
		left.joinedNode = right;
		leftReg = left.getRegister();
		// When the right side is a variable, binding goes through the variable's own register.
		if (right instanceof VariableNode) {
			VariableNode vn = (VariableNode) right;
			variable = vn.getVariable();
			valueReg = variable.getRegister();
		}
		else {
			variable = null;
			valueReg = right.getRegister();
		}
		resultType = boolean.class;
	}	// JoinNode2()

	//*****************************************

	@Override
	public boolean isOuter() {
		return leftOuter;
	}	// isOuter()

	public Variable getVariable() {
		return variable;
	}	// getVariable()

	//*********************************** QueryNode Methods *****************************/

	@Override
	public void evaluate() {
		// A left outer join also succeeds when the left register is empty
		setResult((leftOuter && leftReg.isEmpty()) || leftReg.bind(valueReg));
	}	// evaluate()

	//***************************************************************************************

	@Override String getPlanName() {
		if (leftOuter)
			return "leftOuterJoin";
		// else
		return "join";
	}	// getPlanName()
	
	//***************************************************************************************

	@Override public String getOperatorText() {
		if (leftOuter)
			return " left-join ";
		// else
		return " join ";
	}	// getOperatorText()

	//***************************************************************************************

}
