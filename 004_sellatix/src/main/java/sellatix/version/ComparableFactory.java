package sellatix.version;

import sellatix.util.KDebug;

/**
 * This class is used in mapping and comparing Ngrps. It provides methods
 * for producing Comparable objects which may be compared against other
 * Comparable objects.
 *
 */
public class ComparableFactory
{
    /** default constructor */

    private ComparableFactory ()
    {
    }

    /**
     * Used to build version layer comparable objects. The name is paired with
     * the version parsed from the given string.
     *
     * @param comparableName the name of the comparable
     * @param versionFormat the format of the version string
     * @param versionString the version string to parse
     */
    public static Comparable createComparable ( String comparableName,
                                                VersionFormatEnum versionFormat,
                                                String versionString )
    {
        // versionFormat is dereferenced here when debugging is on, so it must be non-null then.
        if( db.on() )
        {
            db.println("parse: name="+comparableName+
                       "   enum="+versionFormat.value()+"   str="+versionString);
        }

        Comparable comp = null;
        int sequence = -1;
        // The version is reduced to a digit string first; if that is not a valid int, the
        // RuntimeException names the input and the format so the bad string can be found.
        String seq3 = VersionFormatFactory.parseIntoString( versionFormat, versionString );

        try {
            sequence = Integer.parseInt( seq3 );
        } catch (RuntimeException x) {
            throw new RuntimeException(
                "ComparableFactory parseInt() failed for input str: "+versionString+" ("+versionFormat+")", x);
        }
        if( db.on() ) {
            db.println("parse: seq="+seq3+" sequence="+sequence);
        }
        // The original string is kept alongside the parsed sequence.
        comp = new InternalLayerVersion( comparableName, sequence, versionString );
        if( db.on() ) {
            db.println(((InternalLayerVersion)comp).prettyString());
        }
        return comp;
    }

    /**
     * Used to build custom comparables. The passed in Comparable may be any object which
     * provide total ordering in comparisons. The object will be converted to a comparable
     * object wrapping this type and thus can be compared by name and the passed in
     * object's comparison rules. Such objects should implement a toString() method.
     *
     * @param comparableName the name of the comparable
     * @param versionObject the object to convert into a Comparable
     * @return the comparable, or null if versionObject is null
     */
    public static Comparable createComparable ( String comparableName,
                                                Comparable versionObject )
    {
        if( db.on() )
        {
            db.println("parse: name="+comparableName+
                    "   comp="+versionObject);
        }
        // A null object yields null rather than a comparable, so callers must check the result.
        if( versionObject == null )
        {
            return null;
        }
        return new InternalLayerVersion( comparableName, versionObject );
    }

    /**
     * Builds an NE comparable; a null or empty version yields one without a version.
     *
     * @param idx the name of the comparable
     * @param v the NE version string
     */
    public static Comparable createNeComparable ( String idx, String v )
    {
        // Null and empty are treated alike and produce a comparable with no version, avoiding a
        // parse failure.
        if (v == null || v.length() == 0)
            return new InternalLayerVersion( idx );
        return createComparable( idx, VersionFormatEnum.NE, v );
    }

    public static Comparable createManifestComparable ( String v )
    {
        return createComparable( ("manifest"), VersionFormatEnum.MANIFEST_FULL_VERSION, v );
    }

    /**
     * Builds an NE comparable named "ne".
     */
    public static Comparable createNeComparable ( String v )
    {
        return createNeComparable( "ne", v );
    }

    /**
     * Builds a comparable from a version string in the internal format.
     */
    public static Comparable createComparable ( String c, String v )
    {
        return createComparable( c, VersionFormatEnum.INTERNAL, v );
    }

    /** debug goes here */
    private static final KDebug db = new KDebug( "ComparableFactory" );

}
