/*
 * Appends one mod 11 check digit when the inherited closed field is set, ignoring the bcd argument
 * that buildSymbols receives.
 */
package com.a.a.a.g.postal2;

import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarcodeResult;

public class Mod11BarcodeWriter extends DigitBarcodeBase
{
	/**
	 * Constructor
	 */
	public Mod11BarcodeWriter()
	{
		mode = 33;
		boolMode = FORCE;
	}

	public final int[] toModules( int[] text )
	{
		// Example: "12" becomes "124".
		return appendMod11Check( text );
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
