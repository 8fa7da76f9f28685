/*
 * Combines two bounds into one whose value is the larger of the two, built through the of factory
 * so that a missing side collapses to the other. Satisfaction follows whichever side currently
 * supplies the larger value, and rebasing recombines both rebased sides through the same factory.
 */
package com.fenvedex.core;

/**
 * A boundary combining two boundaries, using the greater value of both.
 *
 */
public final class MaxBound extends BoundSpec {
    private final BoundSpec first;

    private final BoundSpec second;

    /**
     * Returns the non-null argument when only one is null, and null when both are.
     */
    public static BoundSpec of(BoundSpec first, BoundSpec second) {
        if (first == null)
            return second;
        if (second == null)
            return first;
        return new MaxBound(first, second);
    }

    private MaxBound(BoundSpec first, BoundSpec second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Value getValue() {
        Value val = this.first.getValue();
        Value other = this.second.getValue();
        // On a tie the first bound's value is returned.
        return val.compareTo(other) >= 0 ? val : other;
    }

    @Override
    public boolean isSatisfied() {
        int compareTo = this.first.getValue().compareTo(this.second.getValue());
        boolean satisfied = true;
        // Only the side holding the larger value is checked, so a positive result tests only
        // first, while 0 requires both to be satisfied.
        if (compareTo >= 0)
            satisfied &= this.first.isSatisfied();
        if (compareTo <= 0)
            satisfied &= this.second.isSatisfied();
        return satisfied;
    }

    @Override
    public BoundSpec rebase(int prefix, boolean from) {
        return of(this.first.rebase(prefix, from), this.second.rebase(prefix, from));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("max(");
        builder.append(this.first).append(',').append(this.second);
        builder.append(")");
        return builder.toString();
    }
}
