package sellatix.version;

import sellatix.util.KDebug;

public class VersionFormatFactory{
    private VersionFormatFactory() {
    }
    /**
     * This method returns a version code based upon a
     * <code>VersionFormatEnum</code> value and the contents of a string
     * that is also passed in. Therefore, the calling method passes in
     * the version string of interest for a particular NE and passes the
     * enumerator that describes the <I>format</I> of the version string.
     * (E.g., if you want to get the version string from a Caption where
     * the version has a dot format (e.g., 10.4), then you should call
     * this method with <code>_DOTTED</code>.) On the other hand, if
     * requesting the version string on information from an ELE jar file,
     * the string of interest would be the jar file name.
     * For
     * a file of this format, you could ask to parse this string with
     * a format type of <code>_ELEJAR</code>. The parsed result is
     * converted to a 6-character, zero-padded code.
     * @param format is an enumerator that informs the parser how the
     * passed string is formatted.
     * @param s is the string that needs to be parsed.
     * @return the version code trimmed or zero-padded to 6 characters,
     * or the parsed result unchanged if it is null or empty.
     */
    public static String parseIntoString(VersionFormatEnum format, String s){
        // Logs the raw input before any parsing, so a failing string is still recorded even when a
        // converter throws.
        if ( db.on() ) {
            db.println("parseIntoString: enumerator=" + format.value() + "   str=" + s);
        }
        String seq = "";
        // Kept for printException, which logs the numeric code rather than the enum name.
        int formatIndex = format.value();
        switch (format.value()) {
            case VersionFormatEnum._INTERNAL:
                seq = getInternalVersionString(s);
                break;
            case VersionFormatEnum._NE:
                try {
                    seq = getNeVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    // The parse error is logged and then rethrown unchanged; callers must handle
                    // IllegalArgumentException for every format except _INTERNAL and _FILE_NAME.
                    throw e;
                }
                break;
            case VersionFormatEnum._ELEJAR:
                try {
                    seq = getEleVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    throw e;
                }
                break;
            case VersionFormatEnum._ELEJAR_CACHING_PROPERTY:
                try {
                    seq = getCachingVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    throw e;
                }
                break;
            case VersionFormatEnum._ELE_MULTI_CLASSPATH_PROPERTY:
                try {
                    seq = getClassPathVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    throw e;
                }
                break;
            case VersionFormatEnum._DOTTED:
                try {
                    seq = getDottedVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    throw e;
                }
                break;
            case VersionFormatEnum._FULL_VERSION:
                try {
                    seq = getFullVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    throw e;
                }
                break;
            case VersionFormatEnum._MANIFEST_FULL_VERSION:
                try {
                    seq = getNeVersionString(s);
                }
                catch (IllegalArgumentException e) {
                    printException(formatIndex, s);
                    throw e;
                }
                break;
            case VersionFormatEnum._FILE_NAME:
                seq = getFileNameVersionString(s);
                break;
            // An unknown format leaves seq empty, so the method returns "" instead of throwing.
            default: break;
        }
        if ( db.on() ) {
            db.println("parseIntoString: seq=" + seq);
        }
        // Null or empty results skip padding; _FILE_NAME returns null when the name has no '_'.
        if (seq == null || seq.length() == 0){
            return seq;
        }
        if ((seq != null) && (seq.length() != 0)) {
            // Codes are normalized to exactly 6 characters, for example "1004" becomes "100400"
            // and "0904123" becomes "090412".
            if (seq.length() > 6) {
                seq = seq.substring(0, 6);
            }
            else {
                while (seq.length() < 6)
                    seq += "0";
            }
            if ( db.on() ) {
                db.println("parseIntoString: after trim/pad, seq=" + seq);
            }
        }
        return seq;
    }
    /*================  FORMAT CONVERTERS =======================*/

    private static String getInternalVersionString( String inStr ) {
        String olid = inStr;
        // Only single characters are padded, so "5" becomes "05"; longer codes are unchanged and a
        // null input throws NullPointerException.
        if ( olid.length() == 1 ) {
            olid = "0" + olid;
        }
        return olid;
    }

    private static String getNeVersionString( String inStr ) throws IllegalArgumentException {
        int startPoa = inStr == null ? 0 : inStr.length();
        // Only the text before the first '-' is parsed, so "10.40-build" yields "1040".
        int endPos = inStr == null ? -1 : inStr.indexOf("-");
        if ( endPos < 0 ) {
            endPos = startPoa;
        }
        String truncIn;
        // More than 7 characters before the '-' is rejected, which limits the input to a form like
        // "10.4567".
        if ( endPos > 7 || inStr == null ) {
            throw new IllegalArgumentException(
                "The NE's full version string of '" + inStr + "' is null or contains too many characters."
            );
        }
        truncIn = inStr.substring(0,endPos);
        return getDottedVersionString(truncIn);
    }

    private static String getFileNameVersionString( String inStr ) throws IllegalArgumentException {
        String offChar = null;
        int endPos = inStr.lastIndexOf('_');
        int extPos = inStr.lastIndexOf(".jar");
        // The ".JAR" fallback only helps the position check; the endsWith test below still
        // requires a lower-case ".jar".
        if ( extPos < 0 ) {
            extPos = inStr.lastIndexOf(".JAR");
        }
        if ( endPos < 0 ) {
            return null;
        }
        if ( endPos <= 0 || extPos <= endPos || !inStr.endsWith(".jar") ) {
            throw new IllegalArgumentException();
        }
        // The version lies between the last '_' and the 4-character extension, for example
        // "App_0904.jar" gives "0904".
        offChar = inStr.substring(endPos + 1, inStr.length() - 4);
        // This checks the third character of the extracted version to pick the dotted or plain
        // parser.
        if ( offChar.length() > 2 && offChar.charAt(2) == '.' ) {
            return getDottedVersionString( offChar );
        } else {
            return getInternalVersionString( offChar );
        }
    }

    private static String getEleVersionString( String inStr ) throws IllegalArgumentException {
        String offChar = null;
        int endPos = inStr.lastIndexOf('_');
        // For example "ELE_0904.jar" gives "0904"; the name must start with "ELE" and end with
        // ".jar".
        if ( endPos <= 0 || !inStr.startsWith("ELE") || !inStr.endsWith(".jar") ) {
            throw new IllegalArgumentException();
        }
        offChar       = inStr.substring( endPos + 1, inStr.length() - 4 );
        return getInternalVersionString( offChar );
    }

    private static String getCachingVersionString( String inStr ) throws IllegalArgumentException {
        String offChar = null;
        // Takes the text after the last '-', for example "...-10.40" gives "1040".
        int endPos = inStr.lastIndexOf('-');
        if ( endPos <= 0 || !inStr.startsWith("ctc.launcher.ctc-jar-ele") ) {
            throw new IllegalArgumentException();
        }
        offChar       = inStr.substring( endPos + 1, inStr.length() );
        return getDottedVersionString( offChar );
    }

    private static String getClassPathVersionString( String inStr ) throws IllegalArgumentException {
        String offChar = null;
        int endPos = inStr.lastIndexOf('-');
        if ( endPos <= 0 || !inStr.startsWith("ctc.clurlELE") ) {
            throw new IllegalArgumentException();
        }
        offChar       = inStr.substring( endPos + 1, inStr.length() );
        return getDottedVersionString( offChar );
    }

    private static String getDottedVersionString( String inStr ) throws IllegalArgumentException {
        // Requires a two-character major part such as "10.4"; strings shorter than 3 characters
        // throw StringIndexOutOfBoundsException, not the IllegalArgumentException that callers
        // catch.
        if ( inStr.charAt(2) != '.' ) {
            throw new IllegalArgumentException(
                "A period was expected in the second position of the string '" + inStr + "'."
            );
        }
        // Only the first dot is removed, so "10.4.1" gives "104.1".
        return inStr.substring(0,2) +
            inStr.substring( 3, inStr.length() );
    }

    private static String getFullVersionString( String inStr ) throws IllegalArgumentException {
        // Keeps the text before the '(' minus one more character, then trims, for example "10.40
        // (build)" gives "10.40"; with no '(' the index is -2 and substring throws.
        String outStr = inStr.substring(0, inStr.indexOf('(') - 1 );
        return outStr.trim();
    }

    private static void printException(int formatIndex, String s) {
        if ( db.on() ) {
            db.println(
                "Invalid version format: (" + formatIndex + ", " +
                    s + ")"
            );
        }
    }

    private static final KDebug db = new KDebug("VersionFormatFactory");
}
