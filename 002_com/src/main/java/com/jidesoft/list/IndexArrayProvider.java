package com.jidesoft.list;

/**
 * Package-private source of an index array, read through getIndices2().
 */
interface IndexArrayProvider {
    /**
     * Gets the indices.
     *
     * @return the indices.
     */
    int[] getIndices2();
}
