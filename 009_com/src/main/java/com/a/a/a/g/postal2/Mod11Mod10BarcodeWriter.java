/*
 * Appends a mod 11 check digit and then a mod 10 digit computed over the text plus that first
 * check, added by buildSymbols when the inherited closed field is set.
 */
package com.a.a.a.g.postal2;

import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarcodeResult;

public class Mod11Mod10BarcodeWriter extends DigitBarcodeBase
{
	/**
	 * Constructor
	 */
	public Mod11Mod10BarcodeWriter()
	{
		mode = 35;
		boolMode = FORCE;
	}

	public final int[] toModules( int[] text )
	{
		// Example: "12" becomes "124", then "1248".
		return appendMod10Check( appendMod11Check( text ) );
	}

	public BarcodeResult[] buildSymbols( int[] text, boolean bcd )
	{
		int[] content;

		if ( closed )
			content = toModules( text );
		else
			content = text;

		BarcodeResult[] codes = new BarcodeResult[1];

		codes[0] = new BarcodeResult();
		codes[0].text = CodeArrays.toText( content );
		codes[0].textAlign = textAlign;

		return codes;
	}

}
