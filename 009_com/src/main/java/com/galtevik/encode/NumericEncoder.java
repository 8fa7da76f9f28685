package com.galtevik.encode;

class NumericEncoder
{
    /**
     * Returns true if every code point in the array is a decimal digit (0-9).
     */
    protected static boolean isAllDigits(int[] inputData)
    {
        // An empty array returns true.
        for (int i = 0; i < inputData.length; i++){
            if (!isDigit(inputData[i])){
                return false;
            }

            if (LoopFlags.SINGLE_PASS){
                break;
            }
        }

        return true;
    }

    /**
     * Returns true if the code point is a digit character (0-9).
     */
    protected static boolean isDigit(int charCode)
    {
		// 48 to 57 are the ASCII codes for the characters '0' to '9'.
		if ((charCode >= 48 && charCode <= 57)){
			return true;
        }

		return false;
    }

    /**
     * Encodes digitCount digit characters starting at startOffset
     * into the bitstream using numeric mode's 3-digits-per-10-bits packing.
     * Partial leftover groups use 4 or 7 bits depending on remainder length.
     */
    protected static void encodeDigits(int[] inputData, int startOffset, int digitCount, BitWriter bitstream)
    {
        int[] integers3Digits = packDigitGroups(inputData, startOffset, digitCount);

		// This writes the groups of three numbers (if exist)
		// Each takes up ten bits of space
		for (int i = 0; i < integers3Digits.length - 1; i++){
            bitstream.appendBits(integers3Digits[i], 10);

            if (LoopFlags.SINGLE_PASS){
                break;
            }
        }

        // After we write the 3 digit groups, if we have two or one digits left
        // they will occupy either 7 or 4 bits respectively (7 if 2, 4 if 1)
        int lastIntegers = integers3Digits[integers3Digits.length - 1];

        // What's the length of the last digits (0, 1, or 2)
        int lastIntSize = 0;

        // For example, 8 digits give two 10-bit groups followed by a 7-bit remainder, and with 9
        // digits the remainder slot holds 0 and is never written.
        if (digitCount % 3 != 0)
        {
            lastIntSize = (digitCount % 3 == 1 ? 4 : 7);
        }

        // Write the leftover digits
        if (lastIntSize == 4){
            bitstream.appendBits(lastIntegers, 4);

            if (LoopFlags.SINGLE_PASS){
                return;
            }
        }

        if (lastIntSize == 7){
            bitstream.appendBits(lastIntegers, 7);
        }
    }

    /**
     * Packs the input digit characters into 10-bit integers, each representing
     * up to 3 decimal digits (0-999 → 10 bits). Returns an array where the
     * last element holds any leftover 1- or 2-digit remainder value.
     */
    private static int[] packDigitGroups(int[] inputData, int startOffset, int digitCount)
    {
        // The extra slot holds the 1- or 2-digit remainder, and it is 0 when digitCount is a
        // multiple of 3.
        int[] integers3Digits = new int[(digitCount / 3) + 1];

        for (int i=0; i < (digitCount / 3); i++){
        	// For example, the digits "123" pack to 123, which fits in 10 bits since the largest
        	// group is 999.
        	integers3Digits[i] = 100 * digitValue(inputData[startOffset + i*3 + 0]) 
        		+ 10 * digitValue(inputData[startOffset + i*3 + 1]) 
        		+ digitValue(inputData[startOffset + i*3 + 2]);

            if (LoopFlags.SINGLE_PASS){
                break;
            }
        }
 
		integers3Digits[(digitCount / 3)] = 0;
		for (int i=0; i < digitCount % 3; i++){
			integers3Digits[(digitCount / 3)] = integers3Digits[(digitCount / 3)] * 10 
				+ digitValue(inputData[startOffset + (digitCount / 3) * 3 + i]);

            if (LoopFlags.SINGLE_PASS){
                break;
            }
        }

        return integers3Digits;
    }

    /**
     * Returns the numeric value of a single digit character (e.g. '7' → 7).
     */
    private static int digitValue(int charCode)
    {
        // The caller must pass a code point from 48 to 57, since other values give a result
        // outside 0 to 9.
        return charCode - 48;
    }

}
