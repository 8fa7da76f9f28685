/*
 * Stores an unsigned integer as LIMB_COUNT 16-bit limbs in a long array, with the most significant
 * limb at index 0, and does fixed-width arithmetic on it. Constructors clear the limbs and then
 * fill them in one of two ways: from a decimal or hex string, using detectRadix and then
 * parseDigits, or from the low 32 bits of a long. The static add, subtract and multiply operations
 * wrap or return zero when a result passes the top limb, and divide and remainder take an int
 * divisor. Every loop checks the public static interrupted flag and stops early when it is set,
 * which can leave a partly built value.
 */
package com.solronia.unsigned;

public class BigUnsigned {
    private int sign = 0;
    private long[] limbs;
    /**
     * Set to 8 in the static block, so a value spans 8 × 16 = 128 bits. Each limb holds 0..0xFFFF
     * in a long, so a limb sum or a product of two limbs fits without long overflow.
     */
    private static int LIMB_COUNT;
    private static int INVALID_RADIX;
    private static int DECIMAL_RADIX;
    private static int HEX_RADIX;
    /**
     * Cancellation flag shared with BigUnsignedAlt: once set, every loop breaks at its next check.
     */
    public static boolean interrupted;

    static private final String[] signs = new String[]{"".intern(),
                                               "".intern()};

    static {
        LIMB_COUNT = 8;
        INVALID_RADIX = 0;
        DECIMAL_RADIX = INVALID_RADIX + 1;
        HEX_RADIX = DECIMAL_RADIX + 1;
    }

    public BigUnsigned() {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
    }

    public BigUnsigned(String value) {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
        // An empty string, or one holding a character that is neither a digit nor a hex letter,
        // leaves the value zero.
        if(value.length() == 0) return;
        
        int radix = detectRadix(value);
        if(radix == INVALID_RADIX){
            return;
        }
        parseDigits(value, radix);
    }

    public BigUnsigned(String value, int radix) {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
        if(value.length() == 0) return;
        
        int detectedRadix = detectRadix(value);
        if(detectedRadix == INVALID_RADIX){
            return;
        }
        // A string with hex letters is refused when decimal is requested. An all-digit string goes
        // to parseDigits with the caller's radix, so "10" with HEX_RADIX parses as 0x10. A radix
        // other than DECIMAL_RADIX or HEX_RADIX parses nothing and leaves zero.
        if(detectedRadix == HEX_RADIX && radix == DECIMAL_RADIX){
            return;
        }
        parseDigits(value, radix);
    }

    public BigUnsigned(long value) {
        if(limbs == null) {
            limbs = new long[LIMB_COUNT];
        }
        clearLimbs();
        // Only the low 32 bits are kept. For example, 0x12345 gives limbs[7] = 0x2345 and limbs[6]
        // = 0x1.
        limbs[LIMB_COUNT - 1] = value & 0xFFFF;
        limbs[LIMB_COUNT - 2] = (value >> 16) & 0xFFFF;
    }

    private void parseDigits(String digits, int radix){
        String upperCase = digits.toUpperCase();
        // Uses Horner's rule: for "42" the value goes 0*10+4 = 4, then 4*10+2 = 42. If a multiply
        // passes the top limb it returns zero, so the later digits build on zero.
        if(radix == DECIMAL_RADIX){
            BigUnsigned newValue = new BigUnsigned();
            BigUnsigned _10 = new BigUnsigned();
            _10.limbs[LIMB_COUNT - 1] = 10;
            for(int i = 0; i < upperCase.length(); i++) {
                newValue = multiply(newValue, _10);
                newValue = add(newValue, new BigUnsigned(upperCase.charAt(i) - '0'));
                if(interrupted) break;
            }
            for(int i = 0; i < LIMB_COUNT; i++) {
                limbs[i] = newValue.limbs[i];
                if(interrupted) break;
            }
        }
        if(radix == HEX_RADIX){
            int limbIndex = LIMB_COUNT - 1;//total limbs - 1
            int posInLimb;
            // Reads digits right to left, four per limb, filling from the last limb upward:
            // "1F2A3" gives limbs[7] = 0xF2A3 and limbs[6] = 0x1. Once limb 0 is full, any
            // remaining leading digits are dropped.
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
                if(interrupted) break;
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
            if(interrupted) break;
        }

    }

    //returns DECIMAL_RADIX, HEX_RADIX or INVALID_RADIX only
    private int detectRadix(String digits){
        // Starts as decimal and switches to hex at the first hex letter. Any other character
        // returns INVALID_RADIX at once, even after a hex letter.
        int radix = DECIMAL_RADIX;
        for(int i = 0; i < digits.length(); i++){
            char ch = digits.charAt(i);
            if(ch >= '0' && ch <= '9'){
                if(interrupted) break;
                continue;
            }
            radix = HEX_RADIX;
            if((ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f')){
                if(interrupted) break;
                continue;
            }
            return INVALID_RADIX;
        }
        return radix;
    }

    public String toString(){
        String ret = sign >= 0 ? signs[0] : signs[1];
        // Each limb prints as four uppercase hex digits, most significant first, so a full pass
        // gives LIMB_COUNT * 4 digits. For example, limb 0x00AF becomes "00AF".
        for(int i = 0; i < LIMB_COUNT; i++){
            long value = (limbs[i] & 0xF000) >> 12;
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            value = (limbs[i] & 0xF00) >> 8;
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            value = (limbs[i] & 0xF0) >> 4;
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            value = (limbs[i] & 0x0F);
            ret += value < 10 ? (char)('0' + value) : (char)('A' + (value - 10));
            if(interrupted) break;
        }
        return ret;
    }

    public static BigUnsigned add(BigUnsigned n1, BigUnsigned n2) {
        BigUnsigned result = new BigUnsigned();
        long overflow = 0L;
        // Adds from the least significant limb up and passes the bits above 16 on as carry: 0xFFFF
        // + 1 in limb 7 stores 0 and carries 1 into limb 6. Limb 0 is handled after the loop and
        // its carry is discarded, so the sum wraps modulo 2^128.
        for(int i = LIMB_COUNT - 1; i > 0; i--) {
            long sum = n1.limbs[i] + n2.limbs[i] + overflow;
            result.limbs[i] = sum & 0xFFFF;
            overflow = (sum >> 16) & 0xFFFF;
            if(interrupted) break;
        }
        long sum = n1.limbs[0] + n2.limbs[0] + overflow;
        result.limbs[0] = sum & 0xFFFF;
        return result;
    }

    public static BigUnsigned subtract(BigUnsigned n1, BigUnsigned n2) {
        BigUnsigned result = new BigUnsigned();
        long overflow = 0L;
        // When a limb difference goes negative, adds 0x10000 back and borrows one from the next
        // limb up. The borrow out of limb 0 is dropped, so subtracting a larger value wraps
        // around.
        for(int i = LIMB_COUNT - 1; i > 0; i--) {
            long sum = n1.limbs[i] - n2.limbs[i] - overflow;
            result.limbs[i] = sum >= 0 ? sum : (sum + 0x10000L);
            overflow = sum >= 0 ? 0 : 1;
            if(interrupted) break;
        }
        long sum = n1.limbs[0] - n2.limbs[0] - overflow;
        result.limbs[0] = sum >= 0 ? sum : (sum + 0x10000L);
        return result;
    }

    public static int compare(BigUnsigned n1, BigUnsigned n2) {
        // Scans from the most significant limb, so the first limb that differs decides the result
        // of 1 or -1.
        for(int i = 0; i < LIMB_COUNT; i++) {
            if(n1.limbs[i] > n2.limbs[i]) {
                return 1;
            } else if(n1.limbs[i] < n2.limbs[i]) {
                return -1;
            }
            if(interrupted) break;
        }
        return 0;
    }

    public static BigUnsigned multiply(BigUnsigned n1, BigUnsigned n2){
        BigUnsigned result = new BigUnsigned();
        //zero limbs are skipped; an overflow yields zero
        for(int i = 0; i < LIMB_COUNT; i++){
            if(n1.limbs[i] != 0) {
                for(int j = 0; j < LIMB_COUNT; j++){
                    if(n2.limbs[j] != 0) {
                        if(i + j < LIMB_COUNT - 1) {
                            //overflow around index 0 (-1 is considered outside)
                            return new BigUnsigned();
                        } else {
                            long lowerLimb = n1.limbs[i] * n2.limbs[j];
                            BigUnsigned product = new BigUnsigned();
                            product.limbs[i + j - (LIMB_COUNT - 1)] = lowerLimb & 0xFFFF;
                            if(i + j < LIMB_COUNT) {
                                if(lowerLimb > 0xFFFF) {
                                    //overflow
                                    return new BigUnsigned();
                                }
                            } else {
                                product.limbs[i + j - LIMB_COUNT] = ((lowerLimb >> 16) & 0xFFFF);
                            }
                            result = add(result, product);
                        }
                    }
                    if(interrupted) break;
                }
            }
            if(interrupted) break;
        }
        return result;
    }

    public static BigUnsigned divide(BigUnsigned numerator, int denominator) {
        BigUnsigned quotient = new BigUnsigned();
        int partialRemainder = 0;
        for(int i = 0; i < LIMB_COUNT; i++) {
            // Long division from the top limb down, where the previous remainder becomes the upper
            // 16 bits of the next dividend. Dividing 0x10000 (limbs[6]=1, limbs[7]=0) by 10 gives
            // 0 remainder 1 at limb 6, then 65536/10 = 6553 remainder 6 at limb 7. A zero
            // denominator throws ArithmeticException.
            int dividend = (int)(numerator.limbs[i] & 0xFFFF) + (partialRemainder << 16);
            quotient.limbs[i] = dividend / denominator;
            partialRemainder = dividend % denominator;
            if(interrupted) break;
        }
        return quotient;
    }

    public static int remainder(BigUnsigned numerator, int denominator) {
        BigUnsigned quotient = new BigUnsigned();
        int partialRemainder = 0;
        // Runs the same division as divide but discards the quotient limbs and returns only the
        // final remainder, which is 6 for 0x10000 mod 10.
        for(int i = 0; i < LIMB_COUNT; i++) {
            int dividend = (int) (numerator.limbs[i] & 0xFFFF) + (partialRemainder << 16);
            quotient.limbs[i] = dividend / denominator;
            partialRemainder = dividend % denominator;
            if(interrupted) break;
        }
        return partialRemainder;
    }

    public int getLimb(int limbIndex) {
        // Index 0 is the most significant limb, and the result is the limb's low 16 bits as an
        // int.
        return (int)(limbs[limbIndex] & 0xFFFF);
    }

}
