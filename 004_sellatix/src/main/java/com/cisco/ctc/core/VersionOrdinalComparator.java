package com.cisco.ctc.core;

import java.util.Comparator;

/**
 * A version comparator method that is ordinal based. It will work with any comparable object.
 */
public class VersionOrdinalComparator implements Comparator {

    /**
     * Compares its two arguments for precedence.
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return the result of {@link #compareVersionOrdinals}, or <tt>-1</tt> if either
     * argument is not <tt>Comparable</tt>.
     */
    public int compare(Object o1,
                       Object o2) {

        // Returned unchanged when either argument is not Comparable, so such pairs always compare
        // as less.
        int returnValue = -1;
        
        try {
            returnValue = compareVersionOrdinals((Comparable)o1,(Comparable)o2);
        }
        catch (ClassCastException ce) {
        }
        
        return returnValue;
    }
    
    /**
     * Compares the versions of 2 objects. Tries o1.compareTo(o2) first, o2.compareTo(o1) second.
     * @param o1 comparable First No-null object
     * @param o2 comparable Second No-null object
     * @return integer. a negative integer, zero, or a positive integer as the first argument is less 
     * than, equal to, or greater than the second.
     */
    static public int compareVersionOrdinals(Comparable o1,
                                             Comparable o2) {
        
        int returnValue = 1;
        try {
            // A null o1 throws NullPointerException here, which is caught and retried in reverse.
            returnValue = o1.compareTo(o2);
        }
        catch ( RuntimeException rte ) {
            // Reverse comparison with the sign flipped, for types whose compareTo rejects the
            // other type. A ClassCastException is a RuntimeException, so it ends up here rather
            // than in compare's catch.
            returnValue = -o2.compareTo(o1);
        }
            
        return returnValue;
    }
}
