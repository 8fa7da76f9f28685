/*
 * Holds one column's header texts across several header rows; equality treats null and empty text
 * as the same, and the hash uses only the first value.
 */
package com.daltevex.data.text;

public class StringRow {

    private String[] values;

    public StringRow(final String[] values) {
        this.values = values;
    }

    public String get(final int column) {
        return values[column];
    }

    public int size() {
        return values.length;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StringRow) {
            final StringRow other = (StringRow) o;
            boolean equals = this.size() == other.size();
            for (int i = 0; equals && i < size(); i++) {
                final String s1 = get(i);
                final String s2 = other.get(i);
                // A null matches an empty string, so rows {null, "x"} and {"", "x"} are equal,
                // while two different non-null texts never match.
                equals = (s1 == null && s2 == null) || (s2 != null && s1 == null && s2.equals(""))
                        || (s1 != null && s2 == null && s1.equals("")) || s1 != null && s2 != null && s1.equals(s2);
            }
            return equals;
        }
        return false;
    }

    @Override
    public String toString() {
        String s = "";
        for (int i = 0; i < size(); i++) {
            final String v = get(i);
            if (v != null) {
                // Null values are skipped, and a comma follows each value that is not in the last
                // position: {"a", null, "b"} gives "a,b", while {"a", "b", null} gives "a,b,".
                s += v;
                if (i < size() - 1) s += ",";
            }
        }
        return s;
    }

    @Override
    public int hashCode() {
        // Both a null and an empty first value hash to 0, which keeps rows that are equal under
        // the null-as-empty rule on the same hash.
        if (values.length > 0 && values[0] != null) {
            return values[0].hashCode();
        }
        return 0;
    }
}
