/*
 * Holds three int codes: CODE_A and CODE_C are both -1, CODE_B is 0.
 */
package com.pridarel.j2printerworks;

class PrintCodes {
	static final int CODE_A = -1;
	static final int CODE_B = 0;
	static final int CODE_C = -1;
}
