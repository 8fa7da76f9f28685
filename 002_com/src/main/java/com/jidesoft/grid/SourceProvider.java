/*
 * Lets an implementer hand out its GridNode item model through one getter.
 */
package com.jidesoft.grid;

public interface SourceProvider {

    GridNode getItemModel();
    
}
