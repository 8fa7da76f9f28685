/*
 * Immutable record of one range change: its source, the model, the kind of change and the value
 * before it. Only the source has a getter, and toString leaves out the change type.
 */
package com.daltevex.range;

public class RangeEvent {
    private final Object source;
    private final RangeModel model;
    private final double previousValue;
    private final ChangeType type;

    public RangeEvent(Object source, RangeModel model, ChangeType type, double previousValue) {
        this.source = source;
        this.model = model;
        this.type = type;
        this.previousValue = previousValue;
    }

    public Object getSource() {
        return source;
    }

    @Override
	public String toString() {
        return getClass().getName() + "[source=" + source + ",model=" + model + ",previousValue=" + previousValue + "]";
    }
}
