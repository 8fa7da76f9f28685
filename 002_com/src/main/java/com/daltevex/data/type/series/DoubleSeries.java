/*
 * A list of Doubles that tracks its running minimum and maximum as elements are added. It can be
 * built empty, from a semicolon-separated string, or by Externalizable deserialization. Every add
 * path, including the add(Object) overload inherited from SimpleSeries, goes through add(Double),
 * so min and max stay in step with the items. getMinNumber and getMaxNumber expose the same two
 * values through NumericalSeries.
 */
package com.daltevex.data.type.series;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class DoubleSeries extends SimpleSeries implements NumericalSeries, Externalizable {
    private static final long serialVersionUID = 451381591833689419L;

    private Double min;
    private Double max;

    public DoubleSeries() {
        super(Double.class);
    }

    public DoubleSeries(String element) {
        super(Double.class);

        // For example, "1.5;-2;4" adds 1.5, -2.0 and 4.0, leaving min at -2.0 and max at 4.0. A
        // non-numeric token throws NumberFormatException.
        final StrTokenizer tokenizer = new StrTokenizer(element, StrMatcher.charMatcher(';'));
        while (tokenizer.hasNext()) {
            add(Double.parseDouble(tokenizer.nextToken()));
        }
    }

    public void add(Double d) {
        super.add(d);

        // A null min or max means nothing has been added yet, so the first element sets both.
        if (min == null || d < min)
            min = d;
        if (max == null || d > max)
            max = d;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // version
        out.writeInt(10000);

        // The format is the version int, the element count, then each element as a primitive
        // double; readExternal reads them back in this order.
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeDouble((Double) getElement(i));
        }
    }

    public void readExternal(ObjectInput in) throws IOException {
        // version
        in.readInt();

        final int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Going through add rebuilds min and max while the elements are restored, which is why
            // neither is written to the stream.
            add(in.readDouble());
        }
    }

    public Number getMaxNumber() {
        return getMax();
    }

    public Number getMinNumber() {
        return getMin();
    }

    /**
     * Sends generic SimpleSeries callers through add(Double) so min and max stay current; a
     * non-Double argument fails with ClassCastException.
     */
    @Override public void add(Object object) {
        add((Double) object);
    }
}
