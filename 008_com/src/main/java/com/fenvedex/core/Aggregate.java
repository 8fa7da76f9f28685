/*
 * Implements the count, sum, avg, any, max and min aggregates as plan nodes that fold input values
 * into a caller-owned Object array. create picks the subclass from the token kind, and assignSlot
 * reserves array positions for it (avg takes two). For each input, accumulate reads the current
 * value from the shared register. A distinct aggregate adds that value to a per-slot ObjectSet;
 * the others pass it to accumulateValue. produceResult then turns the slot contents into the final
 * result. When canUseIndex succeeds, it records a row, a B-tree scan and an index, after which
 * getRowValues returns RowValues.EMPTY.
 */
package com.fenvedex.core;

import java.math.BigInteger;

/**
 * Aggregate function.  For distinct aggregates the values are collected in an
 * ObjectSet, which is allocated at first access.
 */
public abstract class Aggregate extends PlanNode {

    /**
     * Only count, sum and avg receive the distinct flag; max, min and any are built without it.
     * Kinds not matched by the switch go through InternalException.check on kind 74 before an
     * AnyAggregate is built.
     */
    public static Aggregate create(Token token,
                                   boolean distinct,
                                   QueryNode qn) {
        switch (token.getKind()) {
            case 77:
                return new AvgAggregate(token, qn, distinct);
            case 88:
                return new CountAggregate(token, qn, distinct);
            case 118:
                return new MaxAggregate(token, qn);
            case 120:
                return new MinAggregate(token, qn);
            case 139:
                return new SumAggregate(token, qn, distinct);
        }
        InternalException.check(token.getKind() == 74);
        return new AnyAggregate(token, qn);
    }

    /**
     * When true, accumulate collects raw values into an ObjectSet at slot and never calls
     * accumulateValue.
     */
    final boolean distinct;

    /**
     * For count, sum and avg this equals distinct; for AnyAggregate and its subclasses it is
     * always true.
     */
    final boolean nullable;

    Register register;

    /**
     * First index in the shared values array owned by this aggregate, set by assignSlot.
     */
    int slot;

    /**
     * Set only by canUseIndex overrides; a non-null btreeScan switches getRowValues to
     * RowValues.EMPTY.
     */
    Row row;
    BTreeKeyPath btreeScan;
    BTreeIndex index;

    Aggregate(Token token,
              QueryNode qn,
              boolean distinct,
              boolean nullable) {
        super(token, qn);
        register = qn.getRegister();
        this.distinct = distinct;
        this.nullable = nullable;
    }

    public RowValues getRowValues(Bindings caller) {
        if (btreeScan != null) return RowValues.EMPTY;
        return super.getRowValues(caller);
    }

    public final boolean isNullable() {
        return nullable;
    }

    public boolean canUseIndex() {
        return false;
    }

    public final Row getRow() {
        return row;
    }

    public final BTreeKeyPath getBtreeScan() {
        return btreeScan;
    }

    public final BTreeIndex getIndex() {
        return index;
    }

    /**
     * Returns the next free index. For example, next = 3 gives slot 3 and returns 4; AvgAggregate
     * adds one more and returns 5.
     */
    public int assignSlot(int next) {
        slot = next;
        return slot + 1;
    }

    /**
     * Updates this aggregate within a given environment.
     */
    public final void accumulate(Object [] values) {
        // Inputs with an empty register are skipped entirely, so neither the distinct set nor
        // accumulateValue sees them.
        if (register.isEmpty()) return;

        if (distinct) {
            ObjectSet hst = (ObjectSet)values[slot];
            if (hst == null) {
                // The set is created on the first value. Because duplicates collapse,
                // produceResult later sees each distinct value once.
                values[slot] = hst = new ObjectSet(9, 0.5F);
            }
            hst.add(register.getValue());
        }
        else {
            accumulateValue(register.getValue(), values);
        }
    }

    public abstract void accumulateValue(Value v, Object [] values);

    public abstract void produceResult(Object [] values);

    public void reset() {
    }

    public ClassLike getClassLike() {
        return null;
    }

    /**
     * Produces text such as "count<distinct>(x)" from the function name, the distinct marker and
     * the argument expression.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append(getFunctionName());
        if (distinct) {
            sb.append("<distinct>");
        }
        sb.append('(').append(expression).append(')');
        return sb.toString();
    }

    // Concrete classes:

    static final class CountAggregate extends Aggregate {

        CountAggregate(Token token, QueryNode qn, boolean distinct) {
            super(token, qn, distinct, distinct);
            resultClass = long.class;
        }

        /**
         * Succeeds only for a bare variable in a query that declares exactly one variable, and
         * only when that variable has no value node. In that case it records the variable as the
         * row, the variable's B-tree scan, and its type cast to EntityType as the index.
         */
        public boolean canUseIndex() {
            if ((expression instanceof VariableNode) &&
                (query.getVariables().length == 1)) {
                Variable var = ((VariableNode)expression).getVariable();
                if (var.getValueNode() == null) {
                    row = var;
                    btreeScan = var.getBtreeScan();
                    index = (EntityType)var.getType();
                    return true;
                }
            }
            return false;
        }

        /**
         * The value itself is ignored. The first call stores a mutable counter of 1, and later
         * calls increment it in place, so three non-empty inputs yield 3.
         */
        public void accumulateValue(Value v, Object [] values) {
            Value slot = (Value)values[this.slot];
            if (slot == null) {
                values[this.slot] = new LongValue.Slot(1L); 
            }
            else {
                ((LongValue.Slot)slot).increment();
            }
        }

        /**
         * A null slot means no input arrived and gives 0. Distinct mode returns the set size;
         * otherwise the stored counter is returned.
         */
        public void produceResult(Object [] values) {
            Object value = values[slot];
            if (value == null) {
                setResult(LongValue.ZERO);
            }
            else if (distinct) {
                setResult(LongValue.of(((ObjectSet)value).size()));
            }
            else {
                setResult((Value)value);
            }
        }

        String getFunctionName() {
            return "count";
        }
    }

    static final class SumAggregate extends Aggregate {

        SumAggregate(Token token, QueryNode qn, boolean distinct) {
            super(token, qn, distinct, distinct);
            setArgumentCount(1, 1);
            setSource(qn);

            // The result class becomes long when TypeHelper.getBooleanFlag is true for the source
            // class and that class is not BigInteger; otherwise the source class is kept.
            Class v = qn.getResultClass();
            if ((TypeHelper.getBooleanFlag(v, false) && v != BigInteger.class)) {
                resultClass = long.class;
            }
            else {
                resultClass = v;
            }
        }

        /**
         * The first value is widened (IntValue to LongValue, FloatValue to DoubleValue), and later
         * values are added to the running total with Value.add. For example, ints 2 then 3 become
         * LongValue 2, then 5.
         */
        public void accumulateValue(Value v, Object [] values) {
            if (values[slot] != null) {
                values[slot] = ((Value)values[slot]).add(v);
            }
            else if (v instanceof IntValue) {
                values[slot] = LongValue.of(v.toLong());
            }
            else if (v instanceof FloatValue) {
                values[slot] = DoubleValue.of(v.toDouble());
            }
            else {
                values[slot] = v;
            }
        }

        public void produceResult(Object [] values) {
            Object value = values[slot];
            if (value == null) {
                setNullResult();
            }
            else if (distinct) {
                // Distinct values were stored unwidened, so the total starts from the first set
                // element in its own type. The set exists only after a value was added, so the
                // first next() has an element.
                HashIterator i = new HashIterator((ObjectSet)value);
                Value sum = (Value)((ObjectSet.Entry)i.next()).getElement();
                ObjectSet.Entry e;
                while ((e = (ObjectSet.Entry)i.next()) != null) {
                    sum = sum.add((Value)e.getElement());
                }
                setResult(sum);
            }
            else {
                setResult((Value)value);
            }
        }

        String getFunctionName() {
            return "sum";
        }
    }

    static final class AvgAggregate extends Aggregate {

        AvgAggregate(Token token, QueryNode qn, boolean distinct) {
            super(token, qn, distinct, distinct);
            setArgumentCount(1, 1);
            setSource(qn);
            resultClass = double.class;
        }

        /**
         * Reserves two positions: slot for the running sum and slot + 1 for the count.
         */
        public int assignSlot(int next) {
            return super.assignSlot(next) + 1;
        }

        public void accumulateValue(Value v, Object [] values) {
            // Values failing isNotNaN are skipped for both the sum and the count. Distinct values
            // bypass this method, so that filter does not apply to them.
            if (v.isNotNaN()) {
                Value slot = (Value)values[this.slot];
                if (slot == null) {
                    // With arity 1 the first value keeps its own type; otherwise it is stored as a
                    // DoubleValue. In both cases the count starts at 1.
                    if (arity == 1) {
                        // Use the type of the first value:
                        values[this.slot] = v;
                    }
                    else {
                        // Store the first value as a double:
                        values[this.slot] = new DoubleValue(v.toDouble());
                    }
                    values[this.slot + 1] = new LongValue.Slot(1L);
                }
                else {
                    values[this.slot] = slot.add(v);
                    ((LongValue.Slot)values[this.slot + 1]).increment();
                }
            }
        }

        public void produceResult(Object [] values) {
            Object value = values[slot];
            if (value == null) {
                setNullResult();
            }
            else {
                if (distinct) {
                    ObjectSet hst = (ObjectSet)value;
                    HashIterator i = new HashIterator(hst);
                    Value sum = (Value)((ObjectSet.Entry)i.next()).getElement();
                    ObjectSet.Entry e;
                    while ((e = (ObjectSet.Entry)i.next()) != null) {
                        sum = sum.add((Value)e.getElement());
                    }
                    setResult(sum.divide(hst.size()));
                }
                else {
                    // Divides the sum by the count. For example, 2, 4 and 9 give 15 / 3 = 5. The
                    // distinct branch above divides by the set size instead.
                    setResult(((Value)value).divide(((Value)values[slot + 1]).toLong()));
                }
            }
        }

        String getFunctionName() {
            return "avg";
        }
    }

    static class AnyAggregate extends Aggregate {

        AnyAggregate(Token token, QueryNode qn) {
            super(token, qn, false, true);
            resultClass = qn.getResultClass();
        }

        /**
         * Succeeds in two cases. The first is an IdNode whose key value is at level 0. The second
         * is a LinkNode whose row has an index definition: each field id is tried in order. A
         * match of 0 builds a new key path over that index, while Integer.MAX_VALUE reuses the
         * variable's scan and keeps any row already recorded.
         */
        public final boolean canUseIndex() {
            if (expression instanceof IdNode) {
                KeyNodeValue knv = ((IdNode)expression).getKeyNodeValue();
                if (knv.getLevel() == 0) {
                    row = knv;
                    Variable var = knv.getVariable();
                    btreeScan = var.getBtreeScan();
                    index = (EntityType)var.getType();
                    return true;
                }
            }
            else if (expression instanceof LinkNode) {
                Row row = ((LinkNode)expression).getRow();
                IndexDef def = row.getIndex();
                if (def != null) {
                    IndexField [] fields = def.getFields();
                    for (int i = 0, c = fields.length; i < c; i++) {
                        index = fields[i].getId();
                        int match = expression.matchIndex(index, false);
                        if (match == 0) {
                            this.row = row;
                            btreeScan =
                                new BTreeKeyPath(index.getKeyPath(), false, null);
                            return true;
                        }
                        else if (match == Integer.MAX_VALUE) {
                            if (this.row == null) this.row = row;
                            btreeScan = ((Variable)row).getBtreeScan();
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public void accumulateValue(Value v, Object [] values) {
            // Keeps only the first non-empty value seen; later ones are dropped.
            if (values[slot] == null) {
                values[slot] = v;
            }
        }

        public void produceResult(Object [] values) {
            Object value = values[slot];
            if (value == null) {
                setNullResult();
            }
            else {
                setResult((Value)value);
            }
        }

        String getFunctionName() {
            return "any";
        }
    }

    final static class MaxAggregate extends AnyAggregate {

        MaxAggregate(Token token, QueryNode qn) {
            super(token, qn);
        }

        public void accumulateValue(Value v, Object [] values) {
            Value max = (Value)values[slot];
            // Replaces only on a strictly greater value, so with 3, 7, 7 the first 7 is kept.
            if ((max == null) || (v.compareTo(max) > 0)) {
                values[slot] = v;
            }
        }

        String getFunctionName() {
            return "max";
        }
    }

    final static class MinAggregate extends AnyAggregate {

        MinAggregate(Token token, QueryNode qn) {
            super(token, qn);
        }

        public void accumulateValue(Value v, Object [] values) {
            Value min = (Value)values[slot];
            // Replaces only on a strictly smaller value, so among equal minima the earliest one
            // stays.
            if ((min == null) || (v.compareTo(min) < 0)) {
                values[slot] = v;
            }
        }

        String getFunctionName() {
            return "min";
        }
    }

    public static class QunAnyAggregate extends AnyAggregate {

        public QunAnyAggregate(Token token, QueryNode qn) {
            super(token, qn);
            // Behaves like any but takes the descriptor from the source query node.
            descriptor = qn.descriptor;
        }
    }
}
