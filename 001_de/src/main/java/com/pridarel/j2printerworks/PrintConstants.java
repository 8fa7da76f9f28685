/*
 * Holds int and long constants shared by the package; the small int constants take only the values
 * -1, 0, 1 and 2, and many names share a value.
 */
package com.pridarel.j2printerworks;

class PrintConstants {
	/**
	 * PageZeroPrintable subtracts CONST_A from itself to get 0 and returns CONST_A as 1.
	 */
	static final int CONST_A = 1;
	static final int CONST_B = 0;
	static final int CONST_C = 0;
	static final int CONST_D = 1;
	static final int CONST_E = 2;
	static final int CONST_F = 0;
	static final int CONST_G = 1;
	static final int CONST_H = 2;
	static final int CONST_I = 0;
	static final int CONST_J = -1;
	static final int CONST_K = 1;
	static final int CONST_L = -1;
	static final int CONST_M = 1;
	static final int CONST_N = 0;
	static final int CONST_O = 1;
	static final int CONST_P = 2;
	static final int CONST_Q = -1;
	/**
	 * Number of typographic points in one inch.
	 */
	static final int POINTS_PER_INCH = 72;
	static final long CONST_S = 2943723732452240L;
	static final long CONST_T = 5939360336074242353L;
	static final long CONST_U = 2638543019135603L;
	static final long CONST_V = 3331105067904791L;
	static final long CONST_W = 5288833781010011L;
	static final long CONST_X = 7341607337545417L;
	static final long CONST_Y = 3978138202327021L;
	static final long CONST_Z = 5443959978069883L;
}
