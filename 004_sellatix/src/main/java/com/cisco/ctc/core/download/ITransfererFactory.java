/*
 * Factory whose creation method takes any number of untyped arguments.
 */
package com.cisco.ctc.core.download;

public interface ITransfererFactory {
	
	AbstractTransferer createTransferer(Object...args);
}
