/*
 * Query plan nodes for the comparison operators, selected by opcode: 21 for =, 22 for ==, 23 for
 * <>, 24 for !=, 25 for <, 26 for <=, 27 for > and 28 for >=. Before building a node, create turns
 * class-versus-literal comparisons into type checks and some equality tests into joins. The
 * constructor checks operand types, aligns literal types and shares bound state between the two
 * registers. normalize can hand one operand to a cursor plan, which then serves the comparison in
 * place of this node. mirrorOp and negateOp give the opcodes for swapped or negated operands.
 */
package com.fenvedex.core;

public abstract class ComparisonOperation extends PlanNode {

    /**
     * The right operand is the left operand's next sibling. A class expression facing a literal on
     * either side becomes a type check, with the class expression passed first.
     */
    public static QueryNode create(Token op, int opCode, QueryNode left) {
        QueryNode right = (QueryNode)left.next;
        if (left instanceof TypeExpression.ClassExpression
         && (right instanceof LiteralNode)) {
            return TypeExpression.createTypeCheck(op, opCode, left, right);
        }
        if (right instanceof TypeExpression.ClassExpression
         && (left instanceof LiteralNode)) {
            return TypeExpression.createTypeCheck(op, opCode, right, left);
        }
        switch (opCode) {
            case 21:
            case 22:
                // For = and ==, a context plan node compared with a variable becomes a join, with
                // the context node passed first.
                if (left instanceof ContextPlanNode
                 && right instanceof VariableNode) {
                    // Change to join:
                    return new JoinNode2(op, false, left, right);
                }
                if (right instanceof ContextPlanNode
                && left instanceof VariableNode) {
                    // Change to join:
                    return new JoinNode2(op, false, right, left);
                }
                if (opCode == 21)
                    return new EqualsOperation(op, left);
                else
                    return new IdentityEqualsOperation(op, left);

            case 23:
                return new NotEqualsOperation(op, left);
            case 25:
                return new LessThanOperation(op, left);

            case 26:
                return new LessThanOrEqualOperation(op, left);

            case 27:
                return new GreaterThanOperation(op, left);

            case 28:
                return new GreaterThanOrEqualOperation(op, left);

            default:
                // Any opcode outside 21 to 28 fails this verify, so only 24 reaches the != node.
                InternalException.verify(opCode == 24);
                return new NotIdentityEqualsOperation(op, left);
        }
    }


    ComparisonOperation(Token op, QueryNode left) {
        super(op, left);
        resultType = boolean.class;
        QueryNode right = (QueryNode)left.next;

        /*
         *  CHECK OPERAND TYPES
         */
        checkOperandTypes(left, right);

        // A literal facing an operand whose value class has the flag gets its type adjusted before
        // the registers are read.
        if (left instanceof LiteralNode) {
            if (TypeHelper.hasFlag(right.getValueClass(), true)) {
                ((LiteralNode)left).adjustType();
            }
        }
        else if (right instanceof LiteralNode) {
            if (TypeHelper.hasFlag(left.getValueClass(), true)) {
                ((LiteralNode)right).adjustType();
            }
        }

        REG reg1 = left.getRegister();
        right.getRegister();
        REG reg2 = right.getRegister();

        if (reg1.isBound()) {
            reg2.markBound();
        }
        else if (reg2.isBound()) {
            reg1.markBound();
        }
        /*
         *  OPERAND TYPES
         */
        if ((reg1 instanceof ParamNode)
         || (reg2 instanceof ParamNode)) {
            // no check for parameters
        }
        else {
            Class class1 = left.getValueClass();
            Class class2 = right.getValueClass();
            if (TypeHelper.isCompatible(class1, class2)
             || TypeHelper.isCompatible(class2, class1)) {
                // ok
            } else {
                throw op.locate(MSS.operandTypeMismatch.newException(op.getText()));
            }
        }
    }

    @Override
    public QueryNode normalize(VAR var) {
        QueryNode left = this.firstOperand;
        QueryNode right = (QueryNode)left.next;

        int opCode = getOpCode();
        // The right operand is tried first with the mirrored opcode, for example left > right
        // becomes right < left. The left operand is tried next with the opcode as it is.
        QueryNode top = rewrite(var, right, left, mirrorOp(opCode));
        // rewrite returns this when it changed nothing, so the left operand is tried only when the
        // right one found no plan.
        if (top == this) {
            top = rewrite(var, left, right, opCode);
        }
        return top;
    }

    private QueryNode rewrite(VAR var, QueryNode operand, QueryNode other, int opCode) {
        // Mode 1 disables rewriting; the same mode also makes compareValues use exact comparison.
        if (mode == 1) {
            return this;
        }
        CursorPlan plan = findPlan(var, operand, other);
        if (plan == null) {
            return this;
        }
        // The plan receives this node, the remaining operand and the opcode as seen from the
        // detached operand. The operand is then unlinked and returned as the new top of the
        // subtree.
        plan.bind(this, other, opCode);
        // detach the operand:
        operand.parent = null;
        operand.next = null;

        return operand;
    }

    public abstract int getOpCode();

    /*
     *  COMPARISON FOR SETUP AND OPERATION
     */

    // Compare operand values.
    final int compareOperands(REG r1, REG r2) {
        // Like compareTo, the result is negative, zero or positive.
        VAL val1 = r1.getValue();
        VAL val2 = r2.getValue();
        return compareValues(val1, val2);
    }

    final int compareValues(VAL val1, VAL val2) {
        // Mode 1 uses compareExact; every other mode uses compareTo.
        if (mode == 1) {
            return val1.compareExact(val2);
        } else {
            return val1.compareTo(val2);
        }
    }

    /*
     *  RE-WRITE OPERATION
     */

    // Returns the opcode for the same comparison with swapped operands.
    public static int mirrorOp(int opCode) {
        // Opcodes 21 to 24 are symmetric and come back unchanged. Example: a < b (25) is the same
        // test as b > a (27). Any value not handled fails the verify at the end.
        switch (opCode) {
        case 21:
        case 22:
        case 23:
        case 24:
            return opCode;

        case 25:
            return 27;

        case 26:
            return 28;

        case 27:
            return 25;
        }
        InternalException.verify(opCode == 28);
        return 26;
    }

    // Returns the negated opcode (-1 if none).
    public static int negateOp(int opCode) {
        // Example: not (a < b) is a >= b, so 25 maps to 28, while = and <> (21, 23) and == and !=
        // (22, 24) swap with each other. Unknown opcodes give -1 rather than failing.
        switch (opCode) {
        case 21:
            return 23;
        case 22:
            return 24;
        case 23:
            return 21;
        case 24:
            return 22;
        case 25:
            return 28;
        case 26:
            return 27;
        case 27:
            return 26;
        case 28:
            return 25;
        }
        return -1;
    }

    /**
     * Equality (=) comparison.
     */
    static class EqualsOperation extends ComparisonOperation {
        EqualsOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 21;
        }

        protected void evaluateOperands(REG r1, REG r2) {
            VAL val1 = r1.getValue();
            VAL val2 = r2.getValue();
            // With both values present, the result is whether compareValues gives 0. Otherwise it
            // is true only when both values are null and the registers match.
            if (val1 != null && val2 != null) {
                setBooleanResult(compareValues(val1, val2) == 0);
            }
            else {
                setBooleanResult(val1 == val2 && r1.matches(r2));
            }
        }

        String getFunctionName() {
            return "equals";
        }

        @Override
        String getOperatorSymbol() {
            return "=";
        }
    }

    // Identity (==) comparison, true on null operands only if both are null.
    final static class IdentityEqualsOperation extends EqualsOperation {
        IdentityEqualsOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 22;
        }

        @Override
        protected void evaluateNullOperands(REG reg1, REG reg2) {
            // Any null operand is settled here as a boolean: null == null is true, null == 5 is
            // false.
            setBooleanResult(reg1.isNull() && reg2.isNull());
        }

        @Override
        String getOperatorSymbol() {
            return "==";
        }
    }

    // Inequality (<>) comparison.
    static class NotEqualsOperation extends ComparisonOperation {
        NotEqualsOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 23;
        }

        protected void evaluateOperands(REG r1, REG r2) {
            VAL val1 = r1.getValue();
            VAL val2 = r2.getValue();
            if (val1 != null && val2 != null) {
                setBooleanResult(compareValues(val1, val2) != 0);
            }
            else {
                // The inverse of the equals fallback: true when only one value is null or when the
                // registers do not match.
                setBooleanResult(val1 != val2 || !r1.matches(r2));
            }        }

        @Override
        protected void evaluateNullOperands(REG reg1, REG reg2) {
            // For <>, any null operand gives a null result, not true or false.
            setNullResult();
        }

        String getFunctionName() {
            return "notEquals";
        }

        @Override
        String getOperatorSymbol() {
            return "<>";
        }
    }

    // Non identity (!=) comparison.
    final static class NotIdentityEqualsOperation extends NotEqualsOperation {
        NotIdentityEqualsOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 24;
        }

        @Override
        protected void evaluateNullOperands(REG reg1, REG reg2) {
            // True unless both operands are null, the inverse of ==: null != 5 is true, null !=
            // null is false.
            setBooleanResult(!reg1.isNull() || !reg2.isNull());
        }

        @Override
        String getFunctionName() {
            return "notEquals";
        }

        @Override
        String getOperatorSymbol() {
            return "!=";
        }
    }

    final static class LessThanOperation extends ComparisonOperation {
        LessThanOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 25;
        }

        protected void evaluateOperands(REG reg1, REG reg2) {
            // Each ordering operator tests the sign of compareOperands; for 3 < 5 the negative
            // result gives true.
            setBooleanResult(compareOperands(reg1, reg2) < 0);
        }

        String getFunctionName() {
            return "lessThan";
        }

        @Override
        String getOperatorSymbol() {
            return "<";
        }
    }

    final static class LessThanOrEqualOperation extends ComparisonOperation {
        public LessThanOrEqualOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 26;
        }

        protected void evaluateOperands(REG reg1, REG reg2) {
            setBooleanResult(compareOperands(reg1, reg2) <= 0);
        }

        String getFunctionName() {
            return "lessThanEq";
        }

        @Override
        String getOperatorSymbol() {
            return "<=";
        }
    }

    final static class GreaterThanOperation extends ComparisonOperation {
        GreaterThanOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 27;
        }

        protected void evaluateOperands(REG reg1, REG reg2) {
            setBooleanResult(compareOperands(reg1, reg2) > 0);
        }

        String getFunctionName() {
            return "greaterThan";
        }

        @Override
        String getOperatorSymbol() {
            return ">";
        }
    }

    final static class GreaterThanOrEqualOperation extends ComparisonOperation {
        GreaterThanOrEqualOperation(Token op, QueryNode left) {
            super(op, left);
        }

        @Override
        public int getOpCode() {
            return 28;
        }

        protected void evaluateOperands(REG r1, REG r2) {
            setBooleanResult(compareOperands(r1, r2) >= 0);
        }

        String getFunctionName() {
            return "greaterThanEq";
        }

        @Override
        String getOperatorSymbol() {
            return ">=";
        }
    }

}
