package com.fenvedex.core;

/**
 * An arbitrary precision binary number.
 *
 * <p>Supports integral and decimal numbers.
 */
public abstract class PackedNumber extends Value {

    final byte[]      digits;
    final int         sign;
    Object            cache;

    /**
     * Constructs the object using the specified value.
     * @param digits the two's complement value, most significant byte last.
     */
    public PackedNumber(final byte[] digits) {
        this.digits = digits;
        // The sign comes from the last byte, which holds the most significant bits, so digits must
        // not be empty. The array is kept as given, not copied.
        this.sign = ByteReader.byteAt(digits, digits.length - 1) >= 0 ? 1 : -1;
    }

    // GETTER METHODS ////////////////////////////////////////////////////////

    @Override
    public final boolean isExact()
    {
        return true;
    }

    /**
     * Returns the value as a binary two's complement.
     */
    public final byte[] getDigits() {
        return digits;
    }

    /**
     * Returns the scale (number of fractional decimal digits) of the number.
     * @return scale.
     */
    public int getScale() {
        return 0;
    }

    // COMPARATORS ///////////////////////////////////////////////////////////

    @Override
    public int hashCode() {
        final long value = toLong();
        // A value that round-trips through long hashes as an integral value, so 5 hashes as
        // IntegralValue.hashCode(5). Any other value hashes by its double.
        if (BigNumberValue.valueOf(value).compareTo(this) == 0) return IntegralValue.hashCode(value);
        return DoubleValue.hashCode(toDouble());
    }

    @Override
    public String toString() {
        IntArrayList digits = toWords(this.digits);
        // A negative number is turned into its magnitude before the base-10^9 split. The minus
        // sign is prepended at the end.
        if (sign < 0) negateInPlace(digits);
        digits = toDecimalWords(digits);
        // Note: special case - first digit has 1-9 digits
        final StringBuilder format = new StringBuilder(9 * digits.size() + 1);
        final int[] array = digits.array();
        {
            final int  i = digits.size() - 1;
            final int  v = array[i];
            format.append(String.valueOf(v));
        }
        // Lower decimal words are zero-padded to nine digits: 1234567890123 splits into words
        // 567890123 and 1234 and prints as "1234" then "567890123".
        for (int i = digits.size() - 1; --i >= 0;) {
            final int  v = array[i];
            final String s = String.valueOf(v);
            for (int j = 9 - s.length(); j-- > 0;) format.append('0');
            format.append(s);
        }
        final int scale = getScale();
        // With scale -2, "12" becomes "1200". With scale 2, "12345" becomes "123.45". With scale
        // 3, "5" becomes "0.005", and with scale 2, "12" becomes "0.12".
        if (scale != 0) {
            if (scale < 0) {
                int          n = scale;
                do format.append('0'); while (++n < 0);
            } else if (scale < format.length()) {
                format.insert(format.length() - scale, '.');
            } else {
                int          n = scale - format.length();
                final StringBuilder zeros = new StringBuilder(n + 2);
                for (; n-- > 0;) format.insert(0, '0');
                zeros.append("0.");
                format.insert(0, zeros.toString());
            }
        }
        if (sign < 0) format.insert(0, '-');
        return format.toString();
    }

    // STATIC CONVERSION METHODS /////////////////////////////////////////////

    static byte[] fromLong(final long value) {
        final byte[]    bytes  = new byte[8];
        ByteWriter.writeLong(bytes, 0, value);
        return trimBytes(bytes);
    }

    /**
     * Drops redundant sign bytes from the end, keeping one when the next byte's high bit differs.
     * [5,0,0,0,0,0,0,0] becomes [5], [0x80,0,0,...] becomes [0x80,0], and all zeros become [0].
     * The input array itself is returned when nothing is dropped.
     */
    static byte[] trimBytes(final byte[] bytes) {
        int              n = bytes.length;
        final int  unsigned = ByteReader.unsignedByteAt(bytes, n - 1);
        if (unsigned == 0) {
            int          i = n - 2;
            while (i >= 0 && bytes[i] == 0)          --i;
            if (i >= 0 && ByteReader.byteAt(bytes, i) >=  0) ++i;
            else                                           i += 2;
            n = i;
        } else if (unsigned == 255) {
            int          i = n - 2;
            while (i >= 0 && ByteReader.unsignedByteAt(bytes, i) == 255) --i;
            if (i >= 0 && ByteReader.byteAt(bytes, i) <   0) ++i;
            else                                           i += 2;
            n = i;
        }
        return n < bytes.length ? ArrayUtil.copyOf(bytes, n) : bytes;
    }

    static byte[] reverseBytes(final byte[] bits) {
        final int n = bits.length;
        final byte[]bytes = new byte[n];
        int          i, j;
        for (i = 0, j = n; i < n; ++i) bytes[i] = bits[--j];
        return bytes;
    }

    static IntArrayList toWords(final byte[] bytes) {
        final IntArrayList words = new IntArrayList((bytes.length + 3) / 4);
        final int n = bytes.length;
        for (int  i = 0; i < n; ) {
            // A final chunk of one to three bytes is read with a narrower reader, so a five-byte
            // number yields two words.
            switch (Math.min(4, n - i)) {
                case 1:
                    words.add(ByteReader.byteAt(bytes, i));
                    break;
                case 2:
                    words.add(ByteReader.int16At(bytes, i));
                    break;
                case 3:
                    words.add(ByteReader.int24At(bytes, i));
                    break;
                default:
                    words.add(ByteReader.int32At(bytes, i));
            }
            i += 4;
        }
        return words;
    }

    static IntArrayList toDecimalWords(final IntArrayList words) {
        final IntArrayList digits = new IntArrayList(words.size() + 2);
        // The do-while makes a zero input still produce one decimal word, 0.
        do digits.add(divideInPlace(words, 1000000000)); while (words.size() > 0);
        return digits;
    }

    // STATIC ARITHMETIC WORKERS /////////////////////////////////////////////

    /**
     * Multiplies in place by an integer and appends the carry.
     * @param Y       the values to be multiplied.
     * @param x       the integer factor.
     */
    static void multiplyInPlace(final IntArrayList Y, final int x) {
        final int[]    y = Y.array();
        final int      n = Y.size();
        long           carry = 0;
        long           z;
        int            i = 0;
        do {
            z = (y[i] & 0xffffffffL) * x + carry;
            y[i] = (int)(z);
            carry = z >> 32;
        } while (++i < n);
        // A top word is appended when the carry is non-zero or the last word's high bit is set,
        // even if that word is 0. The loop reads y[0] first, so Y must not be empty.
        if (carry != 0 || (int)z < 0) Y.add((int)carry);
    }

    /**
     * Divides in place by an integer and returns the remainder.
     * @param Y       the values to be divided.
     * @param x       the integer divider.
     * @return remainder.
     */
    static int divideInPlace(final IntArrayList Y, final int x) {
        final int[] y = Y.array();
        int           n = Y.size();
        long          t = 0;
        while (n-- > 0) {
            // Words are taken from the most significant down as unsigned values. Since t stays
            // below x, v fits a long for x = 1000000000.
            final long v = y[n] & 0xffffffffL | t << 32;
            y[n] = (int)(v / x);
            t = v % x;
        }
        // At most one zero top word is removed per call, and Y must not be empty.
        if  (y[Y.size() - 1] == 0) Y.removeLast();
        return (int)  t;
    }

    /**
     * Negates in place.
     * @param Y       the values to negate.
     */
    static void negateInPlace(final IntArrayList Y) {
        final int[] y = Y.array();
        int           n = Y.size();
        while (n-- > 1) y[n] = ~y[n];
        // Words [0, 1], which is 2^32, become [0, -2], then the carry gives [0, -1], which is
        // -2^32.
        y[0] =-y[0];
        // propagate the carry of the +1 through zero low words
        for (int i = 1; i < Y.size() && y[i - 1] == 0; ++i) ++y[i];
    }
}
