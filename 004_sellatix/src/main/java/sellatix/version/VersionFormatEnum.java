package sellatix.version;

/**
 * This class qualifies methods that convert a String representation of JAR version
 * into a String representation of number version.
 *
 */
public final class VersionFormatEnum {
    /** Use for plain version codes; a single character is prefixed with '0'. */
    public static final int _INTERNAL                   = 0;
    /** The NE's version string; the part before the first '-' is parsed as dotted. */
    public static final int _NE                         = 1;
    /** Use for ELE jar file names (starting with 'ELE', version after the last '_', ending in '.jar'). */
    public static final int _ELEJAR                     = 2;
    /** Use for names starting with 'ctc.launcher.ctc-jar-ele'; the dotted version follows the last '-'. */
    public static final int _ELEJAR_CACHING_PROPERTY    = 3;
    /** Use for matching on jar names enumerated in the multiclasspath.properties resource */
    public static final int _ELE_MULTI_CLASSPATH_PROPERTY = 4;
    /** Use for NEs identified in LAF with the caption format (av.vvv). */
    public static final int _DOTTED                     = 5;
    /** Returns the full version string as listed in the Caption object, up to the '('. */
    public static final int _FULL_VERSION               = 6;
    /** Use for manifest full version strings; parsed the same way as _NE. */
    public static final int _MANIFEST_FULL_VERSION      = 7;
    /** Use to get the version info out of an installation or application file name. The file name
       should conform to the traditional application naming convention of
       <fileNameBase>_<driver/package code>(.<distribution code>)?.jar. This will be equivalent to
       (and in some cases redundant with) the _INTERNAL format. */
    public static final int _FILE_NAME                  = 8;

    /**
     * The numeric codes above and these instances must stay in step; from_int and toString switch
     * on the same codes, so a new format needs an entry in both.
     */
    public static final VersionFormatEnum INTERNAL    = new VersionFormatEnum(_INTERNAL);
    public static final VersionFormatEnum NE          = new VersionFormatEnum(_NE);
    public static final VersionFormatEnum ELEJAR      = new VersionFormatEnum(_ELEJAR);
    public static final VersionFormatEnum ELEJAR_CACHING_PROPERTY  =
        new VersionFormatEnum(_ELEJAR_CACHING_PROPERTY);
    public static final VersionFormatEnum ELE_MULTI_CLASSPATH_PROPERTY  =
        new VersionFormatEnum(_ELE_MULTI_CLASSPATH_PROPERTY);
    public static final VersionFormatEnum DOTTED      = new VersionFormatEnum(_DOTTED);
    public static final VersionFormatEnum FULL_VERSION     = new VersionFormatEnum(_FULL_VERSION);
    public static final VersionFormatEnum MANIFEST_FULL_VERSION   =
        new VersionFormatEnum(_MANIFEST_FULL_VERSION);
    public static final VersionFormatEnum FILE_NAME   =
        new VersionFormatEnum(_FILE_NAME);

    private int value;

    /**
     * Protected so subclasses can add formats, but from_int only returns the instances declared
     * here.
     */
    protected VersionFormatEnum(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Maps a raw code back to its shared instance, so callers may compare the result with ==; any
     * code outside 0 to 8 throws.
     */
    public static VersionFormatEnum from_int(int i) throws VersionFormatException {
        switch (i){
            case _INTERNAL                   : return INTERNAL;
            case _NE                         : return NE;
            case _ELEJAR                     : return ELEJAR;
            case _ELEJAR_CACHING_PROPERTY    : return ELEJAR_CACHING_PROPERTY;
            case _ELE_MULTI_CLASSPATH_PROPERTY : return ELE_MULTI_CLASSPATH_PROPERTY;
            case _DOTTED                     : return DOTTED;
            case _FULL_VERSION               : return FULL_VERSION;
            case _MANIFEST_FULL_VERSION      : return MANIFEST_FULL_VERSION;
            case _FILE_NAME                  : return FILE_NAME;
            default: throw new VersionFormatException();
        }
    }

   /**
    * Unknown codes still produce text rather than failing, since a subclass may carry a value this
    * switch does not list.
    */
   public String toString() {
       switch (value){
           case _INTERNAL                   : return "INTERNAL";
           case _NE                         : return "NE";
           case _ELEJAR                     : return "ELEJAR";
           case _ELEJAR_CACHING_PROPERTY    : return "ELEJAR_CACHING_PROPERTY";
           case _ELE_MULTI_CLASSPATH_PROPERTY : return "ELE_MULTI_CLASSPATH_PROPERTY (CLURL)";
           case _DOTTED                     : return "DOTTED";
           case _FULL_VERSION               : return "FULL_VERSION";
           case _MANIFEST_FULL_VERSION      : return "MANIFEST_FULL_VERSION";
           case _FILE_NAME                  : return "FILE_NAME";
           default: return "unknown value: " + value;
       }
    }
}
