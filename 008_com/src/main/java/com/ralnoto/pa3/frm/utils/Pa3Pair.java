package com.ralnoto.pa3.frm.utils;

/**
 * Generic container holding a pair of values.
 */
public class Pa3Pair<L, R> {
    /**
     * Both values may be null, and stay null when the empty constructor is used.
     */
    private L m_Left;
    private R m_Right;

    /**
     * Empty constructor
     */
    public Pa3Pair() {
    }    

    /**
     * Constructor
     * 
     * @param aLeft
     *            the left pair value
     * @param aRight
     *            the right pair value
     */
    public Pa3Pair(L aLeft, R aRight) {
        // Stores the references as given; the objects are not copied.
        this.m_Left = aLeft;
        this.m_Right = aRight;
    }

    /**
     * Returns the left pair value.
     * 
     * @return the left pair value
     */
    public L getLeft() {
        return m_Left;
    }
    
    /**
     * Sets the left pair value.
     * 
     * @param aLeft the left pair value
     */
    public void setLeft(L aLeft) {
        m_Left = aLeft;
    }

    /**
     * Returns the right pair value.
     * 
     * @return the right pair value
     */
    public R getRight() {
        return m_Right;
    }
    
    /**
     * Sets the right pair value.
     * 
     * @param aRight the right pair value
     */
    public void setRight(R aRight) {
        m_Right = aRight;
    }
}
