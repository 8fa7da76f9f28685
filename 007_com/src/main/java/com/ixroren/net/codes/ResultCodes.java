/*
 * Five integer result codes, from NONE at zero through FOURTH at four.
 */
package com.ixroren.net.codes;

public interface ResultCodes {
	public final int NONE = 0;

	public final int FIRST  = 1;
	
	
	public final int SECOND = 2;
		

	public final int THIRD = 3;
	

	public final int FOURTH = 4;
	
	
}
