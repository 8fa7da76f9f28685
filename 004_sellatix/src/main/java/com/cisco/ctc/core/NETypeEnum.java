/*
 * Each NETypeEnum constant carries a type string and an XML type string, which differ only for
 * NE_306. getType drops everything up to and including the first "15". It maps a few SDH and short
 * forms explicitly, and otherwise looks up the constant named "NE_" plus the remaining text.
 * getNeTypeFromManifest extracts that text from a manifest implementation version, and compare
 * orders types with null last.
 */
package com.cisco.ctc.core;

import java.util.Locale;

public enum NETypeEnum
{

	NE_DONT_CARE( "15XXX" ),

	NE_454("15454"),

	NE_455("15455"),

	NE_327("15327"),

    NE_600("15600"),

    NE_601("15601"),

    NE_306( "15305SDH", "15305"),

    NE_310CL("15310CL"),

    NE_310MA("15310MA"),

    NE_310MASDH("15310MASDH"),

    NE_M6("M6"),

    NE_M6SDH("M6SDH"),

    NE_M2("M2"),

    NE_M2SDH("M2SDH");

    public final String fifteenType;

    public final String xmlFifteenType;

    private NETypeEnum( String fifteenType ) {
        this.fifteenType = fifteenType;
        this.xmlFifteenType = fifteenType;
    }

    private NETypeEnum( String fifteenType, String xmlFifteenType ) {
        this.fifteenType = fifteenType;
        this.xmlFifteenType = xmlFifteenType;
    }

    public static NETypeEnum getType( String fifteenType ) {
        // Non-XML parse, so text naming no constant throws IllegalArgumentException.
        return getType( fifteenType, false );
    }

    public static int compare( NETypeEnum t1, NETypeEnum t2 ) {
        // A null t1 gives 1 and a null t2 gives -1, so nulls sort after every constant. Two nulls
        // give 0.
        return t1 == null
               ? ( t2 == null ? 0 : 1 )
               : t2 == null
                 ? -1
                 : t1.compareTo(t2);
    }

    public static NETypeEnum getNeTypeFromManifest ( String manifestVimplementationVersion ) {
        NETypeEnum rval = NE_DONT_CARE;
        if ( manifestVimplementationVersion == null ) { return rval; }

        String mivs = manifestVimplementationVersion;
        // "CTC 15454 Element" trims to "CTC 15454", then loses "CTC ", leaving "15454", which maps
        // to NE_454. "Element" at index 0 or absent leaves NE_DONT_CARE.
        int idx = mivs.indexOf( "Element");
        if ( idx > 0 ) {
            mivs = mivs.substring( 0, idx ).trim();
            if ( mivs.indexOf( "CTC ") == 0 ) {
                mivs = mivs.substring(4);
                try {
                    // Unknown text makes the lookup throw IllegalArgumentException, which falls
                    // back to NE_DONT_CARE.
                    rval = getType( mivs, mivs == null || mivs.trim().length() == 0 );
                } catch ( IllegalArgumentException e ) {
                    rval = NE_DONT_CARE;
                }
            }
        }

        return rval;
    }

    public static NETypeEnum getType( String fifteenType, boolean isXml ) {

		// Null input, or input without "15", gives NE_DONT_CARE.
		int idx = fifteenType == null
				  ? -1
				  : fifteenType.indexOf("15");

		NETypeEnum rval = NE_DONT_CARE;

		if ( idx >= 0 ) {
			fifteenType = fifteenType.substring(idx+2);

			fifteenType = fifteenType.toUpperCase(Locale.ENGLISH);
			fifteenType = fifteenType.trim();

			// Checked before the generic lookup: "15454SDH…" or exactly "15455" gives NE_455,
			// "15600SDH…" gives NE_601, and "15305SDH…" or exactly "15305" gives NE_306.
			if (fifteenType.startsWith("454SDH") || fifteenType.equals("455"))
			{
				rval = NE_455;
			}
			else if ( fifteenType.startsWith("600SDH") )
                        {
				rval = NE_601;
			}
			else if ( fifteenType.startsWith("305SDH") || fifteenType.equals("305"))
			{
				rval = NE_306;
			}
			else if (!isXml)
			{
				rval = Enum.valueOf(NETypeEnum.class, "NE_" + fifteenType);
			}
		}

		return rval;
	}
}
