/*
 * Declares no methods; it gives value containers such as ValueList a shared type.
 */
package com.daltevex.data.values;

public interface ValueCollection {
}
