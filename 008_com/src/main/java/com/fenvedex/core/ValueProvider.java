/*
 * Single-method interface for anything that supplies a value as an Object.
 */
package com.fenvedex.core;

public interface ValueProvider {
    Object getValue();
}
