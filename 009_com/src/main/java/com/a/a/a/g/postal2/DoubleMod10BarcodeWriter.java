/*
 * Appends two mod 10 check digits, the second computed over the text with the first already
 * appended, deciding from the inherited closed field rather than the bcd argument whether
 * buildSymbols adds them.
 */
package com.a.a.a.g.postal2;

import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarcodeResult;

public class DoubleMod10BarcodeWriter extends DigitBarcodeBase
{
	/**
	 * Constructor
	 */
	public DoubleMod10BarcodeWriter()
	{
		mode = 34;
		boolMode = FORCE;
	}

	public final int[] toModules( int[] text )
	{
		// Example: "79" becomes "794", then "7948".
		return appendMod10Check( appendMod10Check( text ) );
	}

	public BarcodeResult[] buildSymbols( int[] text, boolean bcd )
	{
		int[] content;

		if ( closed )
		{
			content = toModules( text );
		}
		else
		{
			content = text;
		}

		BarcodeResult[] codes = new BarcodeResult[1];

		codes[0] = new BarcodeResult();
		codes[0].text = CodeArrays.toText( content );
		codes[0].textAlign = textAlign;

		return codes;
	}

}
