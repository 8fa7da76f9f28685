/*
 * Stores an ordered, fixed-size list of values with a present flag for each, built from
 * comma-separated text or read from an object stream. writeExternal and readExternal share one
 * layout: a version marker, the size, all flags, then only the present values.
 */
package com.daltevex.data.values;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

public class ValueList implements ValueCollection, Externalizable {
    static final long serialVersionUID = 3240936955671106933L;

    /**
     * Set by the string constructor or readExternal; the no-argument constructor leaves both
     * arrays null until readExternal runs.
     */
    private Object[] values;
    private boolean[] present;

    // for serialization
    public ValueList() {
    }

    public ValueList(String string) {
        // StringTokenizer skips empty tokens, so "a, b,,c" yields three values, "a", "b" and "c",
        // after trimming, all marked present.
        StringTokenizer stringTokenizer = new StringTokenizer(string, ",");
        int count = stringTokenizer.countTokens();
        values = new Object[count];
        present = new boolean[count];
        for (int index = 0; index < count; index++) {
            Object value = stringTokenizer.nextToken().trim();
            values[index] = value;
            present[index] = true;
        }
    }

    public Object get(int index) {
        return values[index];
    }

    public boolean isPresent(int index) {
        return present[index];
    }

    public int size() {
        return values.length;
    }

    @Override
    public String toString() {
        // Joins each value's toString with commas and no spaces, so a list parsed from "a, b"
        // prints as "a,b".
        String result = "";
        for (int index=0; index<size(); index++) {
            result += get(index).toString();
            if (index+1 < size()) {
                result += ",";
            }
        }
        return result;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);

        out.writeInt(values.length);
        for (int i = 0; i < size(); i++) {
            out.writeBoolean(isPresent(i));
        }

        for (int i = 0; i < size(); i++) {
            if (isPresent(i)) {
                out.writeObject(get(i));
            }
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // Only marker 10000 is accepted; any other value leaves the list unread and its arrays
        // unchanged.
        if (version == 10000) {
            int size = in.readInt();

            present = new boolean[size];
            values = new Object[size];

            for (int i = 0; i < size; i++) {
                present[i] = in.readBoolean();
            }

            for (int i = 0; i < size; i++) {
                if (isPresent(i)) {
                    values[i] = in.readObject();
                }
            }
        }
    }
}
