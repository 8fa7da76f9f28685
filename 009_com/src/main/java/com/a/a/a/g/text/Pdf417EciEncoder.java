/*
 * Turns an ECI number into a designator codeword followed by its value in base 900, choosing 927,
 * 926 or 925 by the number's range.
 */
package com.a.a.a.g.text;

class Pdf417EciEncoder
{
    public static int[] toCodewords(int eci)
    {
        int[] sink;
        int loopFlag = ExtendedSymbol.loopFlag;
        
// designator codeword depends on the value range
if (eci < 900) 
{ 
sink = new int[] { 927, eci }; 
if (loopFlag == 0) return sink;
}
if (eci < 810899)
{
// For example, 1000 gives 926, 0, 100.
sink = new int[]    { 926, (eci / 900) - 1, eci % 900 };                            
if (loopFlag == 0) return sink;
}
sink = new int[] { 925, (eci - 810900) % 900 };

        return sink;
    }
}
