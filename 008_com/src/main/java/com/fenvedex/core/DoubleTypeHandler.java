/*
 * Reads and writes double fields and double arrays. readDouble decodes the double tags 53 to 57
 * directly and hands every other tag to readDoubleOther. That method converts decimals, text and
 * integers to a double and records a failure point on the reader whenever the conversion loses
 * information or fails.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OWriter;

import java.math.BigDecimal;

/**
 * Type handler for (Java) double primitive field value   
 *
 */
public final class DoubleTypeHandler extends BaseTypeHandler {

    public DoubleTypeHandler() {
        super(-19, double.class);
        this.binding = new TypeBinding<>(Double.class, this);
    }

    @Override
    public void writeStrictly(Object instance, OWriter output) {
        output.writeDoubleValue((Double) instance);
    }

    @Override
    public Object readAndAdjust(OReader input) {
        return DoubleValue.box(readDouble(input));
    }

    public static double readDouble(OReader input) {

        int code = input.readTag();
        switch (code) {

            case 53:
                return 0.0D;

            case 54:
                return input.readByte();
            case 55:
                return input.readShort();

            case 56:
                return input.readDoubleRaw();
            case 57:
                return Double.NaN;

            default:
                return readDoubleOther(code, input);
        }
    }

    static double readDoubleOther(int code, OReader input) {
        switch (code) {

            case 51:
                return input.readDouble();
            case 56:
                return input.readDoubleRaw();

            case 60:
            case 61:
            case 63:
            case 64:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
                // The decimal is read in full; if the nearest double differs from it, as for a
                // 20-digit decimal, a failure point is recorded but the rounded double is still
                // returned.
                BigDecimal bd = ((DecimalValue) ValueUtil
                        .readTypedValue(code, input)).toBigDecimal();
                double value = bd.doubleValue();
                if (bd.compareTo(new BigDecimal(value)) != 0) {
                    input.addFailurePoint();
                }
                return value;

            default:
                // Tags 129 to 191 carry text whose length is the tag minus 128, so tag 131 holds
                // three characters.
                if (code >= 129 && code < 192) {
                    return parseDouble(input.readText(code - 128), input);
                } else {
                    long m = LongReader.read(code, input);
                    double v = m;
                    DoubleValue dv = new DoubleValue(v);
                    // A long above 2^53, such as 2^53 + 1, rounds when turned into a double, and
                    // the mismatch records a failure point.
                    if (dv.compareTo(new LongValue(m)) != 0) {
                        input.addFailurePoint();
                    }
                    return v;
                }
        }
    }

    private static double parseDouble(String s, OReader input) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            // Text that does not parse is reported, marked as a failure and read as 0.
            InternalException.report(e);
            input.addFailurePoint();
            return 0;
        }
    }

    // Array

    @Override
    public void writeArray(Object array, OType type, OWriter output) {
        double[] value = (double[]) array;
        for (double dlb : value) {
            DoubleValue.writeDouble(dlb, output);
        }
    }

    @Override
    public Object readArray(int size, OReader input) {
        // Reads exactly size elements in order, one tag each.
        double[] value = new double[size];
        for (int i = 0; i < size; i++) {
            value[i] = readDouble(input);
        }
        return value;
    }

    // NEW

    @Override
    public Object newInstance() {
        return 0.0D;
    }

    @Override
    public boolean checkFirstByte(final int b) {
        return 53 <= b && b <= 57; // 0, INT8, INT16, number, NaN
    }
}
