/*
 * Single-method interface for an object that reports its format name.
 */
package com.daltevex.data.format;

public interface NamedFormat {

    String getName();

}
