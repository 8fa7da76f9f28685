/*
 * Holds a minimum, maximum and recommended JreVersion in final fields. Versions are classified
 * against them by JreVersion's string ordering. CURRENT is the set that FutureProofer.getJreReqs
 * returns.
 */
package com.cisco.ctc.core;

public final class JreReqs implements IJreReqs {

    /**
     * Minimum and recommended are JRE_6 ("1.6"); the maximum is JRE_7 ("1.7").
     */
    public final static JreReqs JRE_6_ONLY = new JreReqs(JreVersion.JRE_6, JreVersion.JRE_7, JreVersion.JRE_6);

    public final static JreReqs CURRENT = JRE_6_ONLY;
	
    public final JreVersion MINIMUM_VERSION;

    public final JreVersion MAXIMUM_VERSION;

    public final JreVersion RECOMMENDED_VERSION;

    public JreReqs( JreVersion minimum, JreVersion maximum, JreVersion recommended) {
        MINIMUM_VERSION = minimum;
        MAXIMUM_VERSION = maximum;
        RECOMMENDED_VERSION = recommended;
    }

    /**
     * Rebuilds each bound as a JreVersion from its version string, so any IJreReqs implementation
     * becomes a JreReqs.
     */
    public JreReqs(IJreReqs otherClsld) {
        this( new JreVersion( otherClsld.getMinimum()),
              new JreVersion( otherClsld.getMaximum()),
              new JreVersion( otherClsld.getRecommended()));
    }

    public IJreVersion getMinimum() { return MINIMUM_VERSION; }

    public IJreVersion getMaximum() { return MAXIMUM_VERSION; }

    public IJreVersion getRecommended() { return RECOMMENDED_VERSION; }

    public boolean meetsReqs( IJreVersion jreVersion ) {
        // True at or above MINIMUM_VERSION. "1.6".compareTo("1.6.0") is negative, so "1.6.0"
        // passes.
        return MINIMUM_VERSION.compareTo( jreVersion ) <= 0;
    }

    public boolean isUntested( IJreVersion jreVersion ) {
        // True at or above MAXIMUM_VERSION, so "1.7" itself already counts as untested.
        return MAXIMUM_VERSION.compareTo( jreVersion ) <= 0;
    }

    public boolean isTested( IJreVersion jreVersion ) {
        // Tested means from the minimum up to, but excluding, the maximum. With CURRENT, "1.6.0"
        // is tested and "1.7.0" is not.
        return meetsReqs( jreVersion ) && ! isUntested( jreVersion );
    }

    public String toString() {
        return new StringBuffer().append( "MIN=" ).append( MINIMUM_VERSION ).
                                  append( " REC=" ).append( RECOMMENDED_VERSION ).
                                  append( " MAX=" ).append( MAXIMUM_VERSION ).
                                  toString();
    }

}
