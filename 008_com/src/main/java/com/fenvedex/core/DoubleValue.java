/*
 * Wraps a double as a Value of rank -19, with arithmetic, conversions, a compact tagged encoding
 * and comparisons across the numeric ranks. The of method reuses shared instances for zero and
 * NaN. Integral values in short range are written in one to three bytes, NaN as a single tag and
 * every other value as a raw double. compareEncoded accepts these tags along with zero tags and
 * some other number tags, and otherwise falls back to reading a full Value. Against the exact
 * numeric ranks, non-finite values compare by rule instead of by value.
 */
package com.fenvedex.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class DoubleValue extends Value {

    public static final DoubleValue ZERO = new DoubleValue(0.0D);
    public static final DoubleValue NAN = new DoubleValue(Double.NaN);

    public static final Object ZERO_BOXED = ZERO.toObject();
    public static final Object NAN_BOXED = NAN.toObject();

    private final double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    public static DoubleValue of(double value) {
        if (value == 0.0D) {
            // Because -0.0 == 0.0 is true, negative zero also maps to ZERO.
            return ZERO;
        } else if (Double.isNaN(value)) {
            return NAN;
        } else {
            return new DoubleValue(value);
        }
    }

    @Override
    public int getRank() {
        return -19;
    }

    @Override
    public Object toObject() {
        return DoubleValue.box(value);
    }
    
    public static Double box(double value) {
        return Double.valueOf(value);
    }

    @Override
    public boolean isNotNaN() {
        return !Double.isNaN(value);
    }

    // CODE

    @Override
    public int getTypeCode() {
        return 20;
    }

    boolean isNonFinite() {
        return Double.isInfinite(value) || Double.isNaN(value);
    }

    public boolean isPositiveInfinityOrNaN() {
        return value == Double.POSITIVE_INFINITY || Double.isNaN(value);
    }

    // ARITHMETICS

    @Override
    public Value add(Value adder) {
        switch (adder.getRank()) {

            // Null
            case -21:
                return adder.add(this);

            // For numeric ranks, a NaN on one side yields the other side, and two NaNs yield the
            // null value.
            case -19: // Double
            case -16:
            case -13:
            case -12:
            case -11:
            case -10:
            case -9:
            case -8:
            case -6:
            case -5:
            case -4:
            case -18:
                double bdv = adder.toDouble();
                if (Double.isNaN(bdv)) {
                    if (Double.isNaN(value)) {
                        return NullValue2.INSTANCE;
                    } else {
                        return this;
                    }
                } else {
                    if (Double.isNaN(value)) {
                        return adder;
                    }
                    return DoubleValue.of(this.value + bdv);
                }

            default:
                // A non-numeric adder leaves this value unchanged unless it is NaN, which turns
                // into the null value.
                if(Double.isNaN(value)) {
                    return NullValue2.INSTANCE;
                } else {
                    return this;
                }
        }
    }

    @Override
    public Value divide(long value) {
        // Dividing by zero gives an infinity, or NaN for 0.0 / 0, which of maps to NAN.
        return DoubleValue.of(this.value / value);
    }

    @Override
    public boolean isNonZero() {
        return value != 0;
    }

    @Override
    public int toInt() {
        // Infinities and NaN convert to 0 rather than to the saturated values a plain Java cast
        // would give.
        if (isNonFinite()) {
            return 0;
        }
        return (int) value;
    }

    @Override
    public long toLong() {
        if (isNonFinite()) {
            return 0L;
        }
        return (long) value;
    }

    @Override
    public BigInteger toBigInteger2() {
        if (isNonFinite()) {
            return BigInteger.ZERO;
        }
        return new BigDecimal(value).toBigInteger();
    }

    @Override
    public float toFloat() {
        return (float) value;
    }

    @Override
    public double toDouble() {
        return value;
    }

    @Override
    public BigDecimal toBigDecimal() {
        if (isNonFinite()) {
            return BigDecimal.ZERO;
        }
        // The BigDecimal holds the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        return new BigDecimal(value);
    }

    // WRITE

    @Override
    public void write(ByteWriter writer) {
        DoubleValue.writeDouble(value, writer);
    }

    public static void writeDouble(double value, ByteWriter writer) {
        // True only for integral values in short range. NaN fails because (int) NaN is 0, and
        // infinities fail because the casts yield a finite number. Negative zero passes and is
        // written as plain zero.
        if (value == (short) (int) value) {
            int code = (int) value;
            if (code == 0) {
                writer.writeByte(53);
            } else if (value <= Byte.MAX_VALUE && value >= Byte.MIN_VALUE) {
                // Tag 0x36 sits in the low byte and the value in the next byte, so 100.0 becomes
                // writeShort(0x36 | 100 << 8); larger values such as 1000.0 use tag 0x37 with the
                // value following through writeMedium.
                writer.writeShort(0x36 | (code << 8));
            } else {
                writer.writeMedium(0x37 | (code << 8));
            }

        } else if (Double.isNaN(value)) {
            writer.writeByte(57);

        } else {
            writer.writeByte(56);
            writer.writeDouble(value);
        }
    }

    // COMPARE

    @Override
    public int compareTo(Object o) {
        Value vo = (Value) o;
        switch (vo.getRank()) {

            // Double
            case -19:
            case -18:
                return compareTo(vo.toDouble());

            case -16:
                if (isNonFinite()) {
                    // Positive infinity and NaN sort above any exact number, and negative infinity
                    // sorts below.
                    return isPositiveInfinityOrNaN() ? 1 : -1;
                }
                // Finite values are compared as DecimalValue decimals rather than as doubles.
                return DecimalValue.compareDecimal(DecimalValue.toDecimal(value), DecimalValue.toDecimal((BigIntegerValue) o));

            case -13:
                if (isNonFinite()) {
                    return isPositiveInfinityOrNaN() ? 1 : -1;
                }
                return DecimalValue.compareDecimal(DecimalValue.toDecimal(value), DecimalValue.toDecimal(vo.toLong()));

            case -12:
                if (isNonFinite()) {
                    return isPositiveInfinityOrNaN() ? 1 : -1;
                }
                return DecimalValue.compareDecimal(DecimalValue.toDecimal(value), DecimalValue.toDecimal(vo.toBigDecimal()));

            case -11:
            case -10:
                if (isNonFinite()) {
                    return isPositiveInfinityOrNaN() ? 1 : -1;
                }
                return compareTo(vo.toDouble());

            case -9:
            case -8:
            case -6:
            case -5:
            case -4:
                if (isNonFinite()) {
                    return isPositiveInfinityOrNaN() ? 1 : -1;
                }
                // These ranks are compared at float precision.
                return compareTo(vo.toFloat());
                
            case -2:
            case 0:
                // Ranks -2 and 0 always compare lower than any double.
                return 1;

            // Remaining
            default:
                // Any other rank compares itself against this, and the sign is flipped.
                return -vo.compareTo(this);
        }
    }

    @Override
    public int compareNumeric(Object o) {
        Value vo = (Value) o;
        switch (vo.getRank()) {
            case -13:
                if (isNonFinite()) {
                    return isPositiveInfinityOrNaN() ? 1 : -1;
                }
                return TypeHelper.compareDoubles(value, vo.toDouble());
            default:
                return super.compareNumeric(o);
        }
    }

    @Override
    public int compareEncoded(ByteReader byr, boolean isFirst) {
        int code = byr.readTag();
        switch (code) {

            // Nulls
            case 0:
                // A null tag gives Integer.MIN_VALUE for the first operand and 1 otherwise.
                return isFirst ? Integer.MIN_VALUE : 1;

            // Zero values
            case 3:
            // Each of these tags stands for a zero value and carries no payload.
            case 5:
            case 7:
            case 13:
            case 16:
            case 19:
            case 24:
            case 29:
            case 35:
            case 48:
            case 53:
                return compareTo(0.0D);

            case 49:
                return compareTo(byr.readByte());
            case 50:
                return compareTo(byr.readShort());
            case 51:
                return compareTo(byr.readDouble());
            case 52:
                return compareTo(Double.NaN);
            case 54:
                return compareTo(byr.readByte());
            case 55:
                return compareTo(byr.readShort());
            case 56:
                return compareTo(byr.readDoubleRaw());
            case 57:
                return compareTo(Double.NaN);

            default:
                return compareTo(ValueUtil.readValue(code, byr));
        }
    }

    private int compareTo(double value) {
        return TypeHelper.compareDoubles(this.value, value);
    }

    @Override
    public int hashCode() {
        return hashCode(value);
    }

    public static int hashCode(double value) {
        long l = (long) value;
        // An integral double hashes like the equal long, so 1.0 and 1 share a hash; other values
        // fold the two halves of their bit pattern.
        if (l == value) { // avoid hashCode difference between 1.0D and 1
            return IntValue.hashCode(l);

        } else {
            l = Double.doubleToLongBits(value);
            return (int) (l ^ (l >> 32));
        }
    }

}
