package com.obmevel.util.checksum;

/**
 *  ByteXor is a simple XOR creation function for use in our code.
 */
public class ByteXor
{
	/**
	 *   Method xorAll returns an array where each position in the array is the XOR of
	 *   all the elements with that index in the incoming array.
	 */
	public static byte[] xorAll(byte[][] arrays)
	{
	    byte[] result = null;

	    /* Determine the minimum length */
		int minLength = (arrays.length == 0) ? 0 : Integer.MAX_VALUE;
	    for (int i=0; i < arrays.length; i++)
		{
	        minLength = Math.min(minLength, arrays[i].length);
	    }

		result = new byte[minLength];
		for (int i=0; i < minLength; i++)
		{
		    byte xorValue = 0;

		    for (int j=0; j < arrays.length; j++)
		    {
		        // Every array is indexed only below the shortest length, so longer inputs are
		        // truncated rather than overrun.
		        xorValue ^= (arrays[j])[i];
			}
		    result[i] = xorValue;
		}
        return result;
	}
}
