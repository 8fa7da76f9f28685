package com.fenvedex.core;

/**
 * Identifier properties of a B-tree index.
 */
public interface BTreeIndex extends IdAccess {

    /**
     * Returns <code>true</code> if values in this index are automatically
     * generated.
     */
    boolean isGenerated();

    /**
     * Returns <code>true</code> if values in this index are sequential;
     * <code>false</code> otherwise.
     */
    boolean isSequential();

    /**
     * Returns the identifier mode.
     */
    int getIdMode();

    /**
     * Returns the identifier generation strategy of this index.
     */
    int getIdStrategy();
    
    /**
     * Returns the index identifier length.
     */
    int getIdLength();
    
    /**
     * Returns an index identifier field name for the specified class.
     *
     * @param ordinalClass the class.
     *
     * @return the identifier field name of this index.
     */
    String getIdName(Class<?> ordinalClass);
}
