/*
 * Builds and evaluates arithmetic expression nodes for a query plan. The static factory picks a
 * nested node class from the token code. For two operands, the shared constructor links the
 * right-hand one and sets the result class from both operand classes. During evaluation, apply
 * reads operand values from registers. Binary nodes ask promotedKind for one common rank, and most
 * unary nodes switch on their single operand's rank. Each then runs the matching Java arithmetic
 * through setResult, and a missing value or an unlisted rank ends in fail().
 */
package com.fenvedex.core;

/**
 * Binary subclasses bind left and left.right as their two operands, and unary subclasses bind the
 * node passed to them.
 */
public abstract class ArithmeticNode extends PlanNode {

    /**
     * Creates a new arithmetic node from the token and its operand query nodes.
     */
    public static QueryNode create(final Token token, final QueryNode node) {
        // Only the token code chooses the class. Codes 121 and 137 both give Remainder, and every
        // listed case returns before the switch ends.
        switch (token.getCode()) {
            case 55:
                // With no right operand the operand node itself is returned, so this code adds no
                // node in its one-operand form. With a right operand, an Add node wraps it.
                return node.right == null ? node : new Add(token, node);
            case 56:
                // The same code gives Negate for one operand and Subtract for two, depending on
                // whether node.right is set.
                return (node.right == null ? new Negate (token, node) :
                                             new Subtract(token, node));
            case 51:
                return new Multiply(token, node);
            case 52:
                return new Divide(token, node);
            case 121:
            case 137:
                return new Remainder(token, node);
            case 71:
                return new Abs(token, node);
            case 136:
                return new Sqrt(token, node);
        }
        // Only an unlisted code gets here, and only 57 passes requireTrue, giving BitwiseNot. Any
        // other code fails the requirement.
        InternalException.requireTrue(token.getCode() == 57);
        return new BitwiseNot(token, node);
    }

    /**
     * Constructs the plan node.
     * @param token  lexical token
     * @param node   query sub-plan for operand
     */
    ArithmeticNode(final Token token, final QueryNode node) {
        super(token, node);
        // Only binary nodes have node.right set. Unary subclasses leave resultClass to their own
        // constructors, which assign it after this super call.
        final QueryNode right = node.right;
        if (right != null) {
            link(node, right);
            // Two operands of the same class keep that class. Different classes are resolved by
            // TypeHelper to the wider numeric type.
            resultClass = commonClass(node.getResultClass(), right.getResultClass());
        }
    }

    /**
     * Returns the common result class for the two specified result classes.
     * @param this1    left operand result class.
     * @param this2    right operand result class.
     * @return the common result class.
     */
    private static Class<?> commonClass(final Class<?> this1, final Class<?> this2) {
        if (this1 == this2) return this1;
        return TypeHelper.getWiderNumericType(this1, this2);
    }

    /**
     * Promotes the specified operand value ranks.
     * @param this1    left operand value (may be <code>null</code>).
     * @param this2    right operand value (may be <code>null</code>).
     * @return the common rank, or -1 if a value is missing.
     */
    final int promotedKind(final Value this1, final Value this2) {
        // A null value from either register gives -1. No apply switch lists -1, so the node falls
        // into fail().
        if (this1 == null || this2 == null) return -1;
        final int kind1 = this1.getRank();
        final int kind2 = this2.getRank();
        if (kind1 == kind2) return kind1;
        // Otherwise the lower rank wins. Ranks -11 and -13 give -13, so the two operands are
        // combined with long arithmetic.
        int kind = Math.min(kind1, kind2);
        // The override runs only when the lower rank is -21 and mode is 2. There, ranks -21 and
        // -19 give -19, while in any other mode they give -21. Ranks -21 and -11 stay at -21 even
        // in mode 2.
        if (kind == -21 && mode == 2) {
            // in this mode a floating point operand wins over a decimal one
            if (kind1 == -19 || kind2 == -19) {
                kind = -19;
            } else if (kind1 == -18 || kind2 == -18) {
                kind = -18;
            }
        }
        return kind;
    }

    // NESTED CLASSES ////////////////////////////////////////////////////////

    static final class Multiply extends ArithmeticNode {

        Multiply(final Token token, final QueryNode node) {
            super(token, node);
            // Both operands are bound unconditionally, unlike Add, which skips binding when both
            // are constant.
            bindOperand(left);
            bindOperand(left.right);
        }
        @Override
        protected void apply(final Register register1, final Register register2) {
            final Value this1 = register1.getValue();
            final Value this2 = register2.getValue();
            switch (promotedKind(this1, this2)) {
                case -21:
                    // The BigDecimal product keeps the summed scale, so 1.5 * 2.25 gives 3.375
                    // with scale 3.
                    setResult(DecimalValue.valueOf(this1.toBigDecimal().multiply(this2.toBigDecimal())));
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(this1.toBigInteger().multiply(this2.toBigInteger())));
                    break;
                case -19:
                    setResult(DoubleValue.of(this1.toDouble() * this2.toDouble()));
                    break;
                case -18:
                    setResult(FloatValue.of(this1.toFloat() * this2.toFloat()));
                    break;
                case -13:
                    // The long and int branches overflow silently under Java rules. Only the -16
                    // and -21 branches give exact products of any size.
                    setResult(LongValue.of(this1.toLong() * this2.toLong()));
                    break;
                case -11:
                    setResult(IntValue.of(this1.toInt() * this2.toInt()));
                    break;
                case -9:
                    // The product is formed in int and then narrowed, so it wraps: 200 * 200 =
                    // 40000 becomes (short) -25536.
                    setResult(ShortValue.of((short)(this1.toInt() * this2.toInt())));
                    break;
                case -6:
                    setResult(CharValue.of((char)(this1.toInt() * this2.toInt())));
                    break;
                case -5:
                    // (byte)(16 * 16) is (byte)256, which gives 0.
                    setResult(ByteValue.of((byte)(this1.toInt() * this2.toInt())));
                    break;
                default:
                    // Reached for rank -1 (a null operand) and any unlisted rank, including -25,
                    // which only Add handles.
                    fail();
            }
        }
        @Override
        String getName   () {return "mult";}
        @Override
        String getSymbol () {return "*";}
    }

    static final class Divide extends ArithmeticNode {

        Divide(final Token token, final QueryNode node) {
            super(token, node);
            bindOperand(left);
            bindOperand(left.right);
        }
        @Override
        protected void apply(final Register register1, final Register register2) {
            final Value this1 = register1.getValue();
            final Value this2 = register2.getValue();
            // The -16, -13, -11, -9, -6 and -5 branches truncate toward zero and throw
            // ArithmeticException on a zero divisor. The -19 and -18 branches give infinity or NaN
            // instead. At -21, a quotient with no exact decimal form, as for 1 / 3, is rounded to
            // DECIMAL128 precision.
            switch (promotedKind(this1, this2)) {
                case -21:
                    try {
                        // An exact quotient such as 1 / 4 = 0.25 comes from this plain divide. A
                        // zero divisor throws here and again in the catch, so it propagates out of
                        // apply.
                        setResult(DecimalValue.valueOf(this1.toBigDecimal().divide(this2.toBigDecimal())));
                    } catch (ArithmeticException e) {
                        setResult(DecimalValue.valueOf(this1.toBigDecimal().divide(this2.toBigDecimal(), java.math.MathContext.DECIMAL128)));
                    }
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(this1.toBigInteger().divide(this2.toBigInteger())));
                    break;
                case -19:
                    setResult(DoubleValue.of(this1.toDouble() / this2.toDouble()));
                    break;
                case -18:
                    setResult(FloatValue.of(this1.toFloat() / this2.toFloat()));
                    break;
                case -13:
                    // Long.MIN_VALUE / -1 overflows and gives Long.MIN_VALUE again.
                    setResult(LongValue.of(this1.toLong() / this2.toLong()));
                    break;
                case -11:
                    setResult(IntValue.of(this1.toInt() / this2.toInt()));
                    break;
                case -9:
                    // The quotient is computed in int and then narrowed. Short operands stay in
                    // range except -32768 / -1 = 32768, which narrows back to -32768.
                    setResult(ShortValue.of((short)(this1.toInt() / this2.toInt())));
                    break;
                case -6:
                    setResult(CharValue.of((char)(this1.toInt() / this2.toInt())));
                    break;
                case -5:
                    setResult(ByteValue.of((byte)(this1.toInt() / this2.toInt())));
                    break;
                default:
                    fail();
            }
        }
        @Override
        String getName   () {return "div";}
        @Override
        String getSymbol () {return "/";}
    }

    static final class Remainder extends ArithmeticNode {

        Remainder(final Token token, final QueryNode node) {
            super(token, node);
            bindOperandStrict(left);
            bindOperandStrict(left.right);
        }
        @Override
        protected void apply(final Register register1, final Register register2) {
            final Value this1 = register1.getValue();
            final Value this2 = register2.getValue();
            // In every branch the result takes the dividend's sign: -7 % 3 gives -1, and 7 % -3
            // gives 1.
            switch (promotedKind(this1, this2)) {
                case -21:
                    setResult(DecimalValue.valueOf(this1.toBigDecimal().remainder(this2.toBigDecimal())));
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(this1.toBigInteger().remainder(this2.toBigInteger())));
                    break;
                case -19:
                    // A zero divisor gives NaN here, while the integral and BigDecimal branches
                    // throw ArithmeticException.
                    setResult(DoubleValue.of(this1.toDouble() % this2.toDouble()));
                    break;
                case -18:
                    setResult(FloatValue.of(this1.toFloat() % this2.toFloat()));
                    break;
                case -13:
                    setResult(LongValue.of(this1.toLong() % this2.toLong()));
                    break;
                case -11:
                    setResult(IntValue.of(this1.toInt() % this2.toInt()));
                    break;
                case -9:
                    setResult(ShortValue.of((short)(this1.toInt() % this2.toInt())));
                    break;
                case -6:
                    setResult(CharValue.of((char)(this1.toInt() % this2.toInt())));
                    break;
                case -5:
                    setResult(ByteValue.of((byte)(this1.toInt() % this2.toInt())));
                    break;
                default:
                    fail();
            }

        }
        @Override
        String getName   () {return "mod" ;}
        @Override
        String getSymbol () {return "%";}
    }

    static final class Add extends ArithmeticNode {

        Add(final Token token, final QueryNode node) {
            super(token, node);
            // When both operands are constant neither is bound. If either is not constant, both
            // are bound.
            if (!left.isConstant() ||
                !left.right.isConstant()) {
                bindOperand(left);
                bindOperand(left.right);
            }
        }
        @Override
        protected void apply(final Register register1, final Register register2) {
            final Value this1 = register1.getValue();
            final Value this2 = register2.getValue();
            // The lowest rank wins, so a -25 operand paired with any listed numeric rank yields
            // -25. Both sides are then turned into text with asString and concatenated rather than
            // added.
            switch (promotedKind(this1, this2)) {
                case -21:
                    setResult(DecimalValue.valueOf(this1.toBigDecimal().add(this2.toBigDecimal())));
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(this1.toBigInteger().add(this2.toBigInteger())));
                    break;
                case -19:
                    setResult(DoubleValue.of(this1.toDouble() + this2.toDouble()));
                    break;
                case -18:
                    setResult(FloatValue.of(this1.toFloat() + this2.toFloat()));
                    break;
                case -13:
                    // Long and int sums overflow silently: Integer.MAX_VALUE + 1 gives
                    // Integer.MIN_VALUE.
                    setResult(LongValue.of(this1.toLong() + this2.toLong()));
                    break;
                case -11:
                    setResult(IntValue.of(this1.toInt() + this2.toInt()));
                    break;
                case -9:
                    setResult(ShortValue.of((short)(this1.toInt() + this2.toInt())));
                    break;
                case -6:
                    setResult(CharValue.of((char)(this1.toInt() + this2.toInt())));
                    break;
                case -5:
                    // The sum is narrowed after int addition, so (byte)(100 + 100) = (byte)200
                    // gives -56.
                    setResult(ByteValue.of((byte)(this1.toInt() + this2.toInt())));
                    break;
                case -25:
                    setResult(StringValue.of(this1.asString() + this2.asString()));
                    break;
                default:
                    fail();
            }
        }
        @Override
        String getName   () {return "plus";}
        @Override
        String getSymbol () {return "+";}
    }

    static final class Subtract extends ArithmeticNode {

        Subtract(final Token token, final QueryNode node) {
            super(token, node);
            bindOperand(left);
            bindOperand(left.right);
        }
        @Override
        protected void apply(final Register register1, final Register register2) {
            final Value this1 = register1.getValue();
            final Value this2 = register2.getValue();
            switch (promotedKind(this1, this2)) {
                case -21:
                    setResult(DecimalValue.valueOf(this1.toBigDecimal().subtract(this2.toBigDecimal())));
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(this1.toBigInteger().subtract(this2.toBigInteger())));
                    break;
                case -19:
                    setResult(DoubleValue.of(this1.toDouble() - this2.toDouble()));
                    break;
                case -18:
                    setResult(FloatValue.of(this1.toFloat() - this2.toFloat()));
                    break;
                case -13:
                    setResult(LongValue.of(this1.toLong() - this2.toLong()));
                    break;
                case -11:
                    setResult(IntValue.of(this1.toInt() - this2.toInt()));
                    break;
                case -9:
                    setResult(ShortValue.of((short)(this1.toInt() - this2.toInt())));
                    break;
                case -6:
                    // The char difference wraps modulo 65536, so (char)(0 - 1) gives 65535.
                    setResult(CharValue.of((char)(this1.toInt() - this2.toInt())));
                    break;
                case -5:
                    setResult(ByteValue.of((byte)(this1.toInt() - this2.toInt())));
                    break;
                default:
                    // Subtract has no -25 branch, so string operands fail here instead of being
                    // joined.
                    fail();
                    break;
            }
        }
        @Override
        String getName   () {return "minus";}
        @Override
        String getSymbol () {return "-";}
    }

    static class Negate extends ArithmeticNode {

        Negate(final Token token, final QueryNode node) {
            super(token, node);
            // Only the single node is bound, and its result class is copied, so negation keeps the
            // operand's class.
            bindOperand(node);
            resultClass = node.getResultClass();
        }
        @Override
        protected void apply(final Register register) {
            final Value value = register.getValue();
            // A null value maps to -1 and reaches fail(), as in promotedKind.
            switch (value != null ? value.getRank() : -1) {
                case -21:
                    setResult(DecimalValue.valueOf(value.toBigDecimal().negate()));
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(value.toBigInteger().negate()));
                    break;
                case -19:
                    setResult(DoubleValue.of(-value.toDouble()));
                    break;
                case -18:
                    setResult(FloatValue.of(-value.toFloat()));
                    break;
                case -13:
                    // Negating Long.MIN_VALUE gives Long.MIN_VALUE under Java overflow, and the
                    // int branch behaves the same for Integer.MIN_VALUE.
                    setResult(LongValue.of(-value.toLong()));
                    break;
                case -11:
                    setResult(IntValue.of(-value.toInt()));
                    break;
                case -9:
                    // The -9, -6 and -5 ranks negate the int-widened value and pass that int to
                    // the value factory.
                    setResult(ShortValue.of(-value.toInt()));
                    break;
                case -6:
                    setResult(CharValue.of(-value.toInt()));
                    break;
                case -5:
                    setResult(ByteValue.of(-value.toInt()));
                    break;
                default:
                    fail();
                    break;
            }
        }
        @Override
        String getName   () {return "minus";}
        @Override
        String getSymbol () {return "-";}
    }

    static class BitwiseNot extends ArithmeticNode {

        BitwiseNot(final Token token, final QueryNode node) {
            super(token, node);
            bindOperandStrict(node);
            resultClass = node.getResultClass();
        }
        @Override
        protected void apply(final Register register) {
            final Value value = register.getValue();
            // Only integral ranks are handled. Ranks -21, -19 and -18 and a null value all reach
            // fail().
            switch (value != null ? value.getRank() : -1) {
                case -16:
                    // BigInteger.not gives -x - 1, the same as ~ on the fixed-width types: 5 gives
                    // -6.
                    setResult(BigNumberValue.fromBigInteger(value.toBigInteger().not()));
                    break;
                case -13:
                    setResult(LongValue.of(~value.toLong()));
                    break;
                case -11:
                case -9:
                case -6:
                case -5:
                    // The four narrower ranks share one branch and always produce an IntValue, so
                    // a byte 5 yields the int -6.
                    setResult(IntValue.of(~value.toInt()));
                    break;
                default:
                    fail();
                    break;
            }
        }
        @Override
        String getName   () {return "inv";}
        @Override
        String getSymbol () {return "~";}
    }

    /**
     * A mathematics square root plan node.
     */
    public static final class Sqrt extends ArithmeticNode {

        /**
         * Constructs the plan node.
         * @param token  the token.
         * @param node   the operand.
         */
        public Sqrt(final Token token, final QueryNode node) {
            super(token, node);
            // The result class is fixed at double whatever the operand class, matching the
            // DoubleValue that apply sets.
            resultClass = double.class;
            setArity(1, 1);
            bindOperand(node);
        }
        @Override
        public void apply(final Register register) {
            final Value value = register.getValue();
            if (value == null) {
                fail();
            } else {
                // The operand is widened to double first. sqrt(2.25) gives 1.5, and a negative
                // input such as -4 gives NaN from Math.sqrt.
                setResult(DoubleValue.of(Math.sqrt(value.toDouble())));
            }
        }
        @Override
        String getName() {
            return "sqrt";
        }
    }

    /**
     * Absolute value node for one operand. Its result class follows the operand's class, and its
     * branches mirror Negate's ranks.
     */
    public static final class Abs extends ArithmeticNode {

        public Abs(final Token token, final QueryNode node) {
            super(token, node);
            setArity(1, 1);
            bindOperand(node);
            resultClass = node.getResultClass();
        }

        @Override
        public void apply(final Register register) {
            final Value value = register.getValue();
            // A null value maps to -1 and ends in fail(), as do ranks outside the listed set.
            switch (value != null ? value.getRank() : -1) {
                case -21:
                    setResult(DecimalValue.valueOf(value.toBigDecimal().abs()));
                    break;
                case -16:
                    setResult(BigNumberValue.fromBigInteger(value.toBigInteger().abs()));
                    break;
                case -19:
                    setResult(DoubleValue.of(Math.abs(value.toDouble())));
                    break;
                case -18:
                    setResult(FloatValue.of(Math.abs(value.toFloat())));
                    break;
                case -13:
                    // Math.abs(Long.MIN_VALUE) returns Long.MIN_VALUE because the positive value
                    // does not fit. The int branch does the same for Integer.MIN_VALUE.
                    setResult(LongValue.of(Math.abs(value.toLong())));
                    break;
                case -11:
                    setResult(IntValue.of(Math.abs(value.toInt())));
                    break;
                case -9:
                    // Narrow ranks are widened first, so a short -32768 gives the int 32768 before
                    // ShortValue.of receives it.
                    setResult(ShortValue.of(Math.abs(value.toInt())));
                    break;
                case -6:
                    setResult(CharValue.of(Math.abs(value.toInt())));
                    break;
                case -5:
                    setResult(ByteValue.of(Math.abs(value.toInt())));
                    break;
                default:
                    fail();
                    break;
            }
        }

        @Override
        String getName() {
            return "abs";
        }
    }
}
