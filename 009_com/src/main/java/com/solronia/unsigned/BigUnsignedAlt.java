/*
 * Does fixed-width unsigned arithmetic on 16 limbs of 16 bits each, with index 0 most significant,
 * using the same parsing, printing and limb-wise operations as BigUnsigned. String constructors
 * check characters with detectRadix and then parse them with parseDigits. The long constructor
 * fills only the two lowest limbs. There is no cancellation flag of its own: every loop checks
 * BigUnsigned.interrupted, so setting that one flag stops work in both classes. Each static
 * operation takes and returns only BigUnsignedAlt values.
 */
package com.solronia.unsigned;

public class BigUnsignedAlt {
    private int sign = 0;
    private long[] limbs;
    private static int LIMB_COUNT;
    private static int INVALID_RADIX;
    private static int DECIMAL_RADIX;
    private static int HEX_RADIX;

    static private final String[] signs = new String[]{"".intern(),
                                               "".intern()};

    static {
        // 16 limbs × 16 bits = 256 bits. Each limb keeps 0..0xFFFF in a long, so limb sums and
        // products stay within range.
        LIMB_COUNT = 16;
        INVALID_RADIX = 0;
        DECIMAL_RADIX = INVALID_RADIX + 1;
        HEX_RADIX = DECIMAL_RADIX + 1;
    }

    public BigUnsignedAlt() {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
    }

    public BigUnsignedAlt(String value) {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
        // An empty string, or any character outside 0-9, A-F and a-f, leaves all 16 limbs zero.
        if(value.length() == 0) return;
        
        int radix = detectRadix(value);
        if(radix == INVALID_RADIX){
            return;
        }
        parseDigits(value, radix);
    }

    public BigUnsignedAlt(String value, int radix) {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
        if(value.length() == 0) return;
        
        int detectedRadix = detectRadix(value);
        if(detectedRadix == INVALID_RADIX){
            return;
        }
        // Hex letters with a decimal request give zero. Digit-only input is parsed in whatever
        // radix the caller passes, so "255" with HEX_RADIX becomes 0x255.
        if(detectedRadix == HEX_RADIX && radix == DECIMAL_RADIX){
            return;
        }
        parseDigits(value, radix);
    }

    public BigUnsignedAlt(long value) {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
        // Takes bits 0-15 and 16-31 of the long: 0xABCDEF gives limbs[15] = 0xCDEF and limbs[14] =
        // 0xAB.
        limbs[LIMB_COUNT - 1] = value & 0xFFFF;
        limbs[LIMB_COUNT - 2] = (value >> 16) & 0xFFFF;
    }

    private void parseDigits(String digits, int radix){
        String upperCase = digits.toUpperCase();
        if(radix == DECIMAL_RADIX){
            BigUnsignedAlt newValue = new BigUnsignedAlt();
            BigUnsignedAlt _10 = new BigUnsignedAlt();
            // Each step multiplies the running value by 10 and then adds the digit: "305" goes 3,
            // 30, 305.
            _10.limbs[LIMB_COUNT - 1] = 10;
            for(int i = 0; i < upperCase.length(); i++) {
                newValue = multiply(newValue, _10);
                newValue = add(newValue, new BigUnsignedAlt(upperCase.charAt(i) - '0'));
                if(BigUnsigned.interrupted) break;
            }
            for(int i = 0; i < LIMB_COUNT; i++) {
                limbs[i] = newValue.limbs[i];
                if(BigUnsigned.interrupted) break;
            }
        }
        if(radix == HEX_RADIX){
            int limbIndex = LIMB_COUNT - 1;//total limbs - 1
            int posInLimb;
            // Fills four digits per limb from the right: "ABCDE" gives limbs[15] = 0xBCDE and
            // limbs[14] = 0xA. Digits beyond the 64th from the right are dropped.
            for(int i = 0; i < upperCase.length(); i++){
                posInLimb = i % 4;//our current position inside limb
                int intValue = digitValue(upperCase.charAt(upperCase.length() - i - 1));
                limbs[limbIndex] += intValue << (posInLimb * 4);
                if(i % 4 == 3){
                    if(limbIndex == 0){
                        return;
                    }
                    limbIndex--;
                }
                if(BigUnsigned.interrupted) break;
            }
        }
    }

    private int digitValue(char value) {
        if(value >= '0' && value <= '9') {
            return value - '0';
        } else if(value >= 'A' && value <= 'F') {
            return value - 'A' + 10;
        } else if(value >= 'a' && value <= 'f') {
            return value - 'A' + 10;
        } else {
            return 0;
        }
    }

    private void clearLimbs(){
        for(int i = 0; i < LIMB_COUNT; i++) {
            limbs[i] = 0;
            if(BigUnsigned.interrupted) break;
        }

    }

    //returns DECIMAL_RADIX, HEX_RADIX or INVALID_RADIX only
    private int detectRadix(String digits){
        // Any hex letter sets HEX_RADIX, and any character outside the digit and hex ranges ends
        // the scan with INVALID_RADIX.
        int radix = DECIMAL_RADIX;
        for(int i = 0; i < digits.length(); i++){
            char ch = digits.charAt(i);
            if(ch >= '0' && ch <= '9'){
                if(BigUnsigned.interrupted) break;
                continue;
            }
            radix = HEX_RADIX;
            if((ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f')){
                if(BigUnsigned.interrupted) break;
                continue;
            }
            return INVALID_RADIX;
        }
        return radix;
    }

    public String toString(){
        String ret = sign >= 0 ? signs[0] : signs[1];
        // Prints four hex digits per limb, most significant first: 64 digits in a full pass, with
        // leading zeros kept.
        for(int i = 0; i < LIMB_COUNT; i++){
            long value = (limbs[i] & 0xF000) >> 12;
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            value = (limbs[i] & 0xF00) >> 8;
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            value = (limbs[i] & 0xF0) >> 4;
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            value = (limbs[i] & 0x0F);
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            if(BigUnsigned.interrupted) break;
        }
        return ret;
    }

    public static BigUnsignedAlt add(BigUnsignedAlt n1, BigUnsignedAlt n2) {
        BigUnsignedAlt result = new BigUnsignedAlt();
        long overflow = 0L;
        // Carries from limb 15 toward limb 0. The carry out of limb 0 is discarded, so the sum
        // wraps modulo 2^256.
        for(int i = LIMB_COUNT - 1; i > 0; i--) {
            long sum = n1.limbs[i] + n2.limbs[i] + overflow;
            result.limbs[i] = sum & 0xFFFF;
            overflow = (sum >> 16) & 0xFFFF;
            if(BigUnsigned.interrupted) break;
        }
        long sum = n1.limbs[0] + n2.limbs[0] + overflow;
        result.limbs[0] = sum & 0xFFFF;
        return result;
    }

    public static BigUnsignedAlt subtract(BigUnsignedAlt n1, BigUnsignedAlt n2) {
        BigUnsignedAlt result = new BigUnsignedAlt();
        long overflow = 0L;
        // A negative limb difference gets 0x10000 added and borrows 1 from the next higher limb. A
        // borrow out of limb 0 is lost, so the result wraps.
        for(int i = LIMB_COUNT - 1; i > 0; i--) {
            long sum = n1.limbs[i] - n2.limbs[i] - overflow;
            result.limbs[i] = sum >= 0 ? sum : (sum + 0x10000L);
            overflow = sum >= 0 ? 0 : 1;
            if(BigUnsigned.interrupted) break;
        }
        long sum = n1.limbs[0] - n2.limbs[0] - overflow;
        result.limbs[0] = sum >= 0 ? sum : (sum + 0x10000L);
        return result;
    }

    public static int compare(BigUnsignedAlt n1, BigUnsignedAlt n2) {
        // Orders the two values by their first differing limb, starting at the most significant.
        for(int i = 0; i < LIMB_COUNT; i++) {
            if(n1.limbs[i] > n2.limbs[i]) {
                return 1;
            } else if(n1.limbs[i] < n2.limbs[i]) {
                return -1;
            }
            if(BigUnsigned.interrupted) break;
        }
        return 0;
    }

    public static BigUnsignedAlt multiply(BigUnsignedAlt n1, BigUnsignedAlt n2){
        BigUnsignedAlt result = new BigUnsignedAlt();
        //zero limbs are skipped; an overflow yields zero
        for(int i = 0; i < LIMB_COUNT; i++){
            if(n1.limbs[i] != 0) {
                for(int j = 0; j < LIMB_COUNT; j++){
                    if(n2.limbs[j] != 0) {
                        if(i + j < LIMB_COUNT - 1) {
                            //overflow around index 0 (-1 is considered outside)
                            return new BigUnsignedAlt();
                        } else {
                            long lowerLimb = n1.limbs[i] * n2.limbs[j];
                            BigUnsignedAlt product = new BigUnsignedAlt();
                            product.limbs[i + j - (LIMB_COUNT - 1)] = lowerLimb & 0xFFFF;
                            if(i + j < LIMB_COUNT) {
                                if(lowerLimb > 0xFFFF) {
                                    //overflow
                                    return new BigUnsignedAlt();
                                }
                            } else {
                                product.limbs[i + j - LIMB_COUNT] = ((lowerLimb >> 16) & 0xFFFF);
                            }
                            result = add(result, product);
                        }
                    }
                    if(BigUnsigned.interrupted) break;
                }
            }
            if(BigUnsigned.interrupted) break;
        }
        return result;
    }

    public static BigUnsignedAlt divide(BigUnsignedAlt numerator, int denominator) {
        BigUnsignedAlt quotient = new BigUnsignedAlt();
        int partialRemainder = 0;
        for(int i = 0; i < LIMB_COUNT; i++) {
            // Divides top-down, carrying each remainder into the upper 16 bits of the next
            // dividend: 0x30001 by 3 gives limbs[14] = 1 remainder 0, then limbs[15] = 0 remainder
            // 1. The denominator must be nonzero.
            int dividend = (int)(numerator.limbs[i] & 0xFFFF) + (partialRemainder << 16);
            quotient.limbs[i] = dividend / denominator;
            partialRemainder = dividend % denominator;
            if(BigUnsigned.interrupted) break;
        }
        return quotient;
    }

    public static int remainder(BigUnsignedAlt numerator, int denominator) {
        BigUnsignedAlt quotient = new BigUnsignedAlt();
        int partialRemainder = 0;
        // Runs the same pass as divide and returns only the last remainder, 1 for 0x30001 mod 3.
        for(int i = 0; i < LIMB_COUNT; i++) {
            int dividend = (int) (numerator.limbs[i] & 0xFFFF) + (partialRemainder << 16);
            quotient.limbs[i] = dividend / denominator;
            partialRemainder = dividend % denominator;
            if(BigUnsigned.interrupted) break;
        }
        return partialRemainder;
    }

    public int getLimb(int limbIndex) {
        // Returns the 16-bit limb at limbIndex, where index 0 is the most significant.
        return (int)(limbs[limbIndex] & 0xFFFF);
    }

}
