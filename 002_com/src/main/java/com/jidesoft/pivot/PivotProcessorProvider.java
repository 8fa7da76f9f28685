/*
 * Supplies a PivotProcessor to whoever holds the provider.
 */
package com.jidesoft.pivot;

public interface PivotProcessorProvider {
    PivotProcessor getProcessor();
}
