/*
 * Declares one contract: implementers supply a no-argument refresh method returning nothing.
 */
package com.fenvedex.core;

public interface Refreshable {

    public void refresh();
}
