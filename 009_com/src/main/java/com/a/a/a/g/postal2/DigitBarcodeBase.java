/*
 * Turns digit strings, held as int arrays of character codes, into bar and space elements and into
 * a one-entry text result, and supplies mod 10 and mod 11 check-digit helpers that subclasses
 * chain in toModules. buildBars lays out a start pattern, eight elements per digit and a stop
 * pattern, while buildSymbols may pass the text through toModules before CodeArrays.toText. Every
 * loop here reads the public static stepCount and runs to completion only while it is zero;
 * appendMod10Check raises it when Barcode.created is nonzero.
 */
package com.a.a.a.g.postal2;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class DigitBarcodeBase extends Barcode
{
	/**
	 * Width of a narrow bar.
	 */
	private static int NARROW_BAR = 1;

	/**
	 * Width of a narrow space.
	 */
	private static int NARROW_SPACE = 1;

	/**
	 * Width of a wide bar.
	 */
	private static int WIDE_BAR = 2;

	/**
	 * Width of a wide space.
	 */
	private static int WIDE_SPACE = 2;

	/**
	 * Number of elements written per digit.
	 */
	private static int MODULES_PER_DIGIT = 8;

	private static char[] DIGIT_CHARS =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/*
	 * Start and stop patterns framing the digits.
	 */
	private static int[] START_PATTERN =
	{ WIDE_BAR, NARROW_SPACE };

	private static int[] STOP_PATTERN =
	{ NARROW_BAR, WIDE_SPACE, NARROW_BAR };

	/**
	 * Each digit is four bar-space pairs in which a wide bar always pairs with a narrow space and
	 * a narrow bar with a wide space, so every pair is 3 units wide and every digit 12. Wide
	 * second, third and fourth bars stand for 4, 2 and 1 and a wide first bar for 8, so 5 has wide
	 * bars in pairs two and four.
	 */
	private static int[][] DIGIT_PATTERNS =
	{
			/* 0 */{ NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE },
			/* 1 */{ NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE },
			/* 2 */{ NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE, NARROW_BAR, WIDE_SPACE },
			/* 3 */{ NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE, WIDE_BAR, NARROW_SPACE },
			/* 4 */{ NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE },
			/* 5 */{ NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE, NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE },
			/* 6 */{ NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE, WIDE_BAR, NARROW_SPACE, NARROW_BAR, WIDE_SPACE },
			/* 7 */{ NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE, WIDE_BAR, NARROW_SPACE, WIDE_BAR, NARROW_SPACE },
			/* 8 */{ WIDE_BAR, NARROW_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE },
			/* 9 */{ WIDE_BAR, NARROW_SPACE, NARROW_BAR, WIDE_SPACE, NARROW_BAR, WIDE_SPACE, WIDE_BAR, NARROW_SPACE }

	};

	public static int stepCount;

	/**
	 * Sets inherited Barcode settings; each subclass runs this first and then replaces mode and
	 * boolMode.
	 */
	public DigitBarcodeBase()
	{
		mode = 31;
		wideRatio = 3f;

		boolMode = ON;
		startMode = ON;
		endMode = ON;
		invertMode = ON;
		startPad = 2;
		endPad = 0;
	}

	/**
	 * Accepts the character codes '0' to '9', not the digit values 0 to 9.
	 */
	protected boolean isValidChar( int val )
	{
		return val >= '0' && val <= '9';
	}

	public final int[] buildPattern( int[] text )
	{
		return MarkupEncoder.removeControlCodes( text );
	}

	public int[] toBits( MarkupEncoder code )
	{
		return code.getSection( true );
	}

	/**
	 * Default adds one mod 10 digit; every subclass here replaces it with its own chain.
	 */
	public int[] toModules( int[] text )
	{
		return appendMod10Check( text );
	}

	/**
	 * Walks from the last element with weights 2, 1, 2, … so the rightmost digit is doubled, and
	 * reduces a doubled product above 9 to its digit sum with % 10 + 1. Non-digits add nothing but
	 * still use up a weight. Example: "79" gives 18 → 9 plus 7, sum 16, check (10 - 6) % 10 = 4,
	 * result "794"; empty input gets check 0. A new array one longer is returned.
	 */
	protected int[] appendMod10Check( int[] content )
	{
		int breakVal = stepCount;
		int sum = 0;
		int weight;
		int digit;
		int len = content.length;
		for (int i = 0; i < len; i++)
		{
			digit = content[len - 1 - i];
			weight = (i % 2 == 0 ? 2 : 1);

			if ( digit >= '0' && digit <= '9' )
			{
				digit = ((digit - '0') * weight);
				sum += (digit > 9 ? digit % 10 + 1 : digit);
			}
			if ( breakVal != 0 )
				break;

		}

		// The outer % 10 turns a sum already divisible by 10 into 0 rather than 10.
		int checkBit = (10 - (sum % 10)) % 10;

		int[] fullContent = new int[content.length + 1];

		fullContent[content.length] = (checkBit + '0');

		System.arraycopy( content, 0, fullContent, 0, content.length );

		if ( Barcode.created != 0 )
		{
			breakVal++;
			stepCount = breakVal;
		}
		return fullContent;
	}

	/**
	 * Weights run 2 to 7 from the rightmost element and restart at 2; non-digits still advance the
	 * weight. Example: "12" gives 2*2 + 1*3 = 7, check 11 - 7 = 4, result "124"; checkBit ranges 0
	 * to 10.
	 */
	protected int[] appendMod11Check( int[] content )
	{
		int breakVal = stepCount;
		int weight = 2;
		int digit;
		int sum = 0;
		int len = content.length;
		for (int i = 0; i < len; i++)
		{
			digit = content[len - 1 - i];
			if ( digit >= '0' && digit <= '9' )
			{
				sum += ((digit - '0') * weight);
			}

			weight++;
			if ( weight > 7 )
				weight = 2;
			if ( breakVal != 0 )
			{
				breakVal = Barcode.created;
				breakVal++;
				Barcode.created = breakVal;
				break;
			}
		}

		int checkBit = (11 - (sum % 11)) % 11;

		int[] fullContent = new int[content.length + 1];

		fullContent[content.length] = (checkBit + '0');

		System.arraycopy( content, 0, fullContent, 0, content.length );

		return fullContent;
	}

	/**
	 * Allocates every slot up front, then writes start, each digit's eight elements and stop, with
	 * writeElements returning the next free slot. Example: "12" needs 2 + 3 + 2*8 = 21 elements.
	 */
	public final BarElement[] buildBars( int[] text )
	{
		int breakVal = stepCount;
		BarElement[] code = new BarElement[barCount( text )];

		for (int i = 0; i < code.length; i++)
		{
			code[i] = new BarElement();

			if ( breakVal != 0 )
			{
				break;
			}
		}

		int pos = 0;
		int digit;

		pos = writeElements( code, pos, START_PATTERN, false );

		for (int i = 0; i < text.length; i++)
		{
			digit = text[i] - '0';

			// Codes outside '0'..'9' are passed over here and write no elements.
			if ( digit >= 0 && digit <= 9 )
				pos = writeElements( code, pos, DIGIT_PATTERNS[digit], false );

			if ( breakVal != 0 )
			{
				break;
			}
		}

		writeElements( code, pos, STOP_PATTERN, true );

		return code;
	}

	private int barCount( int[] text )
	{
		return START_PATTERN.length + STOP_PATTERN.length + text.length * MODULES_PER_DIGIT;
	}

	/**
	 * Fills consecutive slots from pos: even pattern indexes become color 0 bars, odd ones color 1
	 * spaces, widths come straight from the pattern, and the result is one past the last slot
	 * written.
	 */
	private int writeElements( BarElement[] code, int pos, int[] pattern, boolean lastPattern )
	{
		int breakVal = stepCount;
		for (int i = 0; i < pattern.length; i++)
		{
			// Even elements are bars, odd elements are spaces
			if ( i % 2 == 0 )
			{
				code[pos].setColor( 0 );
				if ( breakVal != 0 )
				{
					code[pos].setColor( 1 );
				}
			}
			else
			{
				code[pos].setColor( 1 );
			}

			code[pos].setWidth( pattern[i] );
			code[pos].setComplete( false );
			pos++;
			if ( breakVal != 0 )
			{
				break;
			}
		}

		return pos;
	}

	/**
	 * Check digits reach the result text only when bcd is true; the array always holds one result.
	 */
	public BarcodeResult[] buildSymbols( int[] text, boolean bcd )
	{
		int[] content;

		if ( bcd )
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
