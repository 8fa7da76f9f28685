/*
 * Query plan nodes for the collection functions contains, containsKey, containsValue, get, size
 * and empty. Each constructor checks the operand count and kind and fixes resultType when the node
 * is built. The evaluateOperands or evaluateOperand overrides compute the value from the operand
 * registers. A null first operand gives a null result for the two-operand forms. size and empty
 * can be built null-safe so that they return 0 or true instead.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.util.Map;

public abstract class CollectionOperation extends PlanNode {

    CollectionOperation(Token op, QueryNode operand) {
        super(op, operand);
    }

    // Evaluates normally unless the first operand is null.
    @Override
    protected void evaluateNullOperands(REG reg1, REG reg2) {
        if (reg1.isNull()) {
            setNullResult();
            return;
        }
        evaluateOperands(reg1, reg2);
    }

    public static class ContainsOperation extends CollectionOperation {
        public ContainsOperation(Token op, QueryNode operand) {
            super(op, operand);
            checkOperandCount(2, 2);

            // When the searched value is a path whose class is unknown, its type is taken from the
            // collection operand's target type and set on its parameter register. That gives
            // checkCollectionOperand a concrete type.
            QueryNode second = operand.next;
            Class<?> type = second.getValueClass();
            if (type == null && second instanceof PathNode) {
                type = operand.getRegister().getType().getTargetType().getSysType();
                ((ParamNode)second.getRegister()).setType(type);
            }
            checkCollectionOperand(operand, type);

            REG reg1 = operand.getRegister();
            REG reg2 = operand.nextOperand().getRegister();
            // Binding spreads between the two registers: if either side is bound, both end up
            // bound.
            if (reg1.isBound()) {
                reg2.markBound();
            }
            else if (reg2.isBound()) {
                reg1.markBound();
            }
            resultType = boolean.class;
        }

        protected void evaluateOperands(REG reg1, REG reg2) {
            setBooleanResult(reg1.contains(reg2));
        }

        String getFunctionName() {
            return "contains";
        }
    }

    public static class ContainsKeyOperation extends CollectionOperation {
        public ContainsKeyOperation(Token op, QueryNode operand) {
            super(op, operand);
            checkOperandCount(2, 2);
            checkMapOperand(operand);
            resultType = boolean.class;
        }

        protected void evaluateOperands(REG reg1, REG reg2) {
            setBooleanResult(reg1.containsKey(reg2));
        }

        String getFunctionName() {
            return "containsKey";
        }
    }

    public static class ContainsValueOperation extends CollectionOperation {
        public ContainsValueOperation(Token op, QueryNode operand) {
            super(op, operand);
            checkOperandCount(2, 2);
            checkMapOperand(operand);
            resultType = boolean.class;
        }

        protected void evaluateOperands(REG reg1, REG reg2) {
            setBooleanResult(reg1.containsValue(reg2));
        }

        String getFunctionName() {
            return "containsValue";
        }
    }

    public static class GetOperation extends CollectionOperation {
        public GetOperation(Token op, QueryNode operand) {
            super(op, operand);
            checkOperandCount(2, 2);
            checkMapOperand(operand);

            // The result class comes from the map type's element type, which is also registered
            // with the query context. A non-map type or a missing class leaves Object.
            OType type = firstOperand.getRegister().getType();
            if (type instanceof MapType) {
                OType entry = ((MapType)type).getElementType();
                context.registerType(entry);
                resultType = entry.getSysType();
            }
            if (resultType == null) { // fall back
                resultType = Object.class;
            }
        }

        @SuppressWarnings("unchecked")
        protected void evaluateOperands(REG reg1, REG reg2) {
            // Reads the map straight from the first register and looks up the second operand's
            // object. The cast is unchecked, so a value that is not a Map throws
            // ClassCastException.
            setObjectResult(((Map)reg1.getObject()).get(reg2.getObject()));
        }

        String getFunctionName() {
            return "get";
        }
    }

    public static class SizeOperation extends CollectionOperation {
        private final boolean nullSafe;
        public SizeOperation(Token op, QueryNode operand, boolean nullSafe) {
            super(op, operand);
            checkOperandCount(1, 1);
            checkContainerOperand(operand);
            resultType = int.class;
            this.nullSafe = nullSafe;
        }

        /**
         * The register's getSize is boxed into an IntValue; a null operand goes to
         * evaluateNullOperand instead.
         */
        public void evaluateOperand(REG reg) {
            setResult(IntValue.of(reg.getSize()));
        }

        /**
         * Null-safe size treats a null container as empty and returns 0; otherwise the inherited
         * null handling applies.
         */
        protected void evaluateNullOperand() {
            if (this.nullSafe)
                setResult(IntValue.of(0));
            else
                super.evaluateNullOperand();
        }

        String getFunctionName() {
            return "size";
        }
    }

    public static class EmptyOperation extends CollectionOperation {
        private final boolean nullSafe;
        public EmptyOperation(Token op, QueryNode operand, boolean nullSafe) {
            super(op, operand);
            checkOperandCount(1, 1);
            checkContainerOperand(operand);
            resultType = boolean.class;
            this.nullSafe = nullSafe;
        }

        public void evaluateOperand(REG reg) {
            setBooleanResult(reg.isEmpty());
        }

        /**
         * Null-safe empty returns true for a null container, matching the 0 that null-safe size
         * gives.
         */
        protected void evaluateNullOperand() {
            if (this.nullSafe)
                setBooleanResult(true);
            else
                super.evaluateNullOperand();
        }

        String getFunctionName() {
            return "empty";
        }
    }

}
