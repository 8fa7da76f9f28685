/*
 * Callback whose memAlloc returns a new Java char array of the requested size.
 */
package de.ixsavio.tools.chipcard.pcsc;

import com.excelsior.xFunction.Callback;

public class MemoryAllocator extends Callback {
	public char[] memAlloc(int size) {
		char[] buffer = new char[size];
		return buffer;
	}

	public String defineSignature() {
		return "char* memAlloc(int)";
	}
}
