/*
 * Holds a fixed table of sixteen ints and a helper that splits a long into little-endian bytes.
 */
package de.garnetec.dcf;

public class LookUp {
	public static final int[] LOOKUP = 
	{
			1115423112,
			-1027467724,
			-1057650976,
			233230375,
			1463355134,
			493813264,
			-922558724,
			298511866,
			2016342300,
			-292300885,
			2073328063,
			111262694,
			1314410463,
			-266425487,
			-1149106736,
			-941219882
	};
	
	/**
	 * Byte i takes bits 8i to 8i+7, so getBytes(0x1234, 2) gives {0x34, 0x12}. Any slot past the
	 * eighth is zero because the mask has shifted out.
	 */
	public static final byte[] getBytes(long value, int size)
    {
        byte[] retVal = new byte[size];
        long mask = 0x000000FF;
        
        for(int i = 0; i < size; i++)
        {
            retVal[i] = (byte)((value & mask) >> (i * 8));
            mask  = mask << 8;
        }
        
        return retVal;
    }
}
