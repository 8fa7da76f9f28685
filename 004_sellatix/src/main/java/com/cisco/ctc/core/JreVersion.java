/*
 * Wraps a JRE version string. Equality, hashing and ordering all use that string, and ordering is
 * lexical through String.compareTo. Constants cover several releases, and USER_VERSION is read
 * from the running JVM's java.version property. trimRevisionNumber strips everything from the
 * first '_' or '-' onward.
 */
package com.cisco.ctc.core;

public final class JreVersion implements IJreVersion
{
    public final static JreVersion JRE_14 = new JreVersion("1.4.2");

    public final static JreVersion JRE_5 = new JreVersion("1.5");

    public final static JreVersion JRE_6 = new JreVersion("1.6");

    public final static JreVersion JRE_7 = new JreVersion("1.7");

    public final static JreVersion USER_VERSION =
            new JreVersion( System.getProperty( "java.version"));

    public static String trimRevisionNumber( String wholeVers ) {
        // Null or blank input gives an empty string.
        if ( wholeVers == null || wholeVers.trim().length() == 0 ) { return ""; }

        // Cuts at the first underscore, or failing that the first hyphen, but only when it lies
        // past index 0. For example, "1.6.0_45" becomes "1.6.0".
        if ( wholeVers.indexOf( '_' ) > 0 ) {
            wholeVers = wholeVers.substring( 0, wholeVers.indexOf( '_' ));
        } else if ( wholeVers.indexOf( '-' ) > 0 ) {
            wholeVers = wholeVers.substring( 0, wholeVers.indexOf( '-' ));
        }

        return wholeVers;
    }

    private String version;

    public JreVersion( String userJreVersion ) {
        version = userJreVersion;
    }

    public JreVersion( IJreVersion otherClsld ) {
        this( otherClsld.getVersion());
    }

    public String getVersion() { return version; }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses only version, matching equals, so equal versions hash alike.
        hash = 13 * hash + version.hashCode();
        return hash;
    }

    @Override
    public boolean equals( Object o ) {
        boolean eval = false;
        if ( o instanceof JreVersion ) {
            eval = getVersion().equals(((JreVersion) o).getVersion());
        }
        return eval;
    }

    public int compareTo( Object o ) {
        // The same object compares equal. Otherwise the string comparison decides for any
        // IJreVersion, and any other argument, including null, gives -1. "1.6.0_45" sorts after
        // "1.6".
        int rval = this == o ? 0 : -1;

        if ( rval != 0 && o instanceof IJreVersion ) {
            rval = getVersion().compareTo(((IJreVersion) o).getVersion());
        }

        return rval;
    }

    @Override
    public String toString() {
        return getVersion();
    }

}
