/*
 * Turns a run of character codes into table positions, one per character plus any mode-change
 * codewords, then packs them in pairs as first*30 + second behind a leading pair count. encodeText
 * keeps a current table, starting with upper; a character outside it is either sent once through a
 * shift codeword or causes a lasting switch. The lookups read the CODE_TABLES rows or compute
 * positions from letter ranges. Every loop reads the static ExtendedSymbol.breakFlag and runs to
 * completion only while it is zero; encodeText raises it when Barcode.created is nonzero.
 */
package com.a.a.a.g.text;

import com.syderix.lib.core.symbols.Barcode;

/**
 * Compacts text into table indices, switching or shifting between the upper,
 * lower, mixed and punctuation tables, and packs the indices in pairs.
 */
class TextCompactor
{
	/**
	 * Modes are single bits so membership in several tables fits one mask; a space is in the
	 * upper, lower and mixed tables, giving mask 1 | 2 | 4 = 7.
	 */
	private static int MODE_UPPER = 1;

	private static int MODE_LOWER = 2;

	private static int MODE_MIXED = 4;

	private static int MODE_PUNCT = 8;

	private static int CHAR_TAB = 9;

	private static int CHAR_LF = 10;

	private static int CHAR_CR = 13;

	/**
	 * Control values are all above 256, above every character entry in the tables, so indexInTable
	 * can find them by value.
	 */
	private static int SWITCH_PUNCT = 257;

	private static int SWITCH_LOWER = 258;

	private static int SWITCH_MIXED = 259;

	private static int SWITCH_UPPER = 260;

	private static int SHIFT_CODE = 261;

	private static int BYTE_MODE = 262;

	private static int PAD_CODEWORD = 29;

	/**
	 * Every row has exactly 30 entries, positions 0 to 29, matching the base 30 used when pairs
	 * are packed; indexInTable maps upper, lower, mixed and punctuation to rows 0 to 3.
	 */
	private static int[][] CODE_TABLES =
			{

			{ 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89,
					90, 32, SWITCH_MIXED, SWITCH_UPPER, BYTE_MODE },

			{ 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
					117, 118, 119, 120, 121, 122, 32, SWITCH_LOWER, SWITCH_UPPER, BYTE_MODE },

			{ 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 38, CHAR_CR, CHAR_TAB, 44, 58, 35, 45, 46, 36, 47, 43, 37,
					42, 61, 94, SHIFT_CODE, 32, SWITCH_MIXED, SWITCH_PUNCT, BYTE_MODE },

			{ 59, 60, 62, 64, 91, 92, 93, 95, 96, 126, 33, CHAR_CR, CHAR_TAB, 44, 58, CHAR_LF, 45, 46, 36, 47,
					34, 124, 42, 40, 41, 63, 123, 125, 39, SWITCH_PUNCT } };

	/**
	 * Example with breakFlag zero: "aB" starts in upper, 'a' switches to lower with 27 then 0, and
	 * 'B' is shifted with 27 then 1 because a shift leaves the mode at lower, so the pairs pack to
	 * 810 and 811 and the result is {2, 810, 811}.
	 */
	public static int[] encodeText( int[] text, int offset, int length )
	{
		int breakVal = ExtendedSymbol.breakFlag;
		// With breakFlag zero no character costs more than three codewords: a two-codeword switch
		// plus the character.
		int[] codewords = new int[length * 3];
		int codeword_count = 0;
		int current_mode = MODE_UPPER;

		for (int i = 0; i < length; i++)
		{
			int ch = text[offset + i];
			int ch_modes = modeMaskOf( (char) ch, current_mode );

			if ( (ch_modes & current_mode) > 0 )
			{
				codewords[codeword_count++] = indexInMode( (char) ch, current_mode );
				if ( breakVal == 0 )
					continue;
			}

			// A shift is only used when the next character fits the current table
			boolean use_shift = true;

			// The look-ahead runs only when i + 2 < length, so for the last two characters
			// use_shift stays true.
			if ( i + 1 < length - 1 )
			{
				int next_ch_modes = modeMaskOf( (char) text[offset + i + 1], current_mode );
				use_shift = (next_ch_modes & current_mode) > 0;
			}

			// A shift leaves current_mode unchanged, so only this character uses the other table.
			if ( use_shift && needsShift( current_mode, ch_modes ) )
			{
				// For a shift only upper or punctuation can be chosen, and shiftCodeword emits 27
				// or 29 for them.
				int switch_mode = selectMode( ch_modes, true );
				codewords[codeword_count++] = shiftCodeword( current_mode, switch_mode );
				codewords[codeword_count++] = indexInMode( (char) ch, switch_mode );
				if ( breakVal == 0 )
					continue;
			}

			int new_mode = selectMode( ch_modes, false );

			// With breakFlag zero the codewords emitted are: from upper, 27 for lower, 28 for
			// mixed, else 28 then 25; from lower, 28 then 28 for upper, 28 for mixed, else 28 then
			// 25; from mixed, 28 for upper, 27 for lower, else 25; from any other mode, 29 for
			// upper, 29 then 27 for lower, else 29 then 28.
			modeSwitch:
			{
				if ( current_mode == MODE_UPPER )
				{
					if ( new_mode == MODE_LOWER )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_MIXED, MODE_UPPER );
						if ( breakVal == 0 )
							break modeSwitch;
					}
					if ( new_mode == MODE_MIXED )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_UPPER );
						if ( breakVal == 0 )
							break modeSwitch;
					}
					codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_UPPER );
					codewords[codeword_count++] = indexInTable( SHIFT_CODE, MODE_MIXED );
					if ( breakVal == 0 )
						break modeSwitch;
				}

				if ( current_mode == MODE_LOWER )
				{
					if ( new_mode == MODE_UPPER )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_LOWER );
						codewords[codeword_count++] = indexInTable( SWITCH_PUNCT, MODE_MIXED );
						if ( breakVal == 0 )
							break modeSwitch;
					}
					if ( new_mode == MODE_MIXED )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_LOWER );
						if ( breakVal == 0 )
							break modeSwitch;
					}
					codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_LOWER );
					codewords[codeword_count++] = indexInTable( SHIFT_CODE, MODE_MIXED );
					if ( breakVal == 0 )
						break modeSwitch;
				}

				if ( current_mode == MODE_MIXED )
				{
					if ( new_mode == MODE_UPPER )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_PUNCT, MODE_MIXED );
						if ( breakVal == 0 )
							break modeSwitch;
					}
					if ( new_mode == MODE_LOWER )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_MIXED, MODE_MIXED );
						if ( breakVal == 0 )
							break modeSwitch;
					}
					codewords[codeword_count++] = indexInTable( SHIFT_CODE, MODE_MIXED );
					if ( breakVal == 0 )
						break modeSwitch;
				}

				if ( new_mode == MODE_UPPER )
				{
					codewords[codeword_count++] = indexInTable( SWITCH_PUNCT, MODE_PUNCT );
					if ( breakVal == 0 )
						break modeSwitch;
				}
				if ( new_mode == MODE_LOWER )
				{
					codewords[codeword_count++] = indexInTable( SWITCH_PUNCT, MODE_PUNCT );
					codewords[codeword_count++] = indexInTable( SWITCH_MIXED, MODE_UPPER );
					if ( breakVal != 0 )
					{
						codewords[codeword_count++] = indexInTable( SWITCH_PUNCT, MODE_PUNCT );
						codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_UPPER );
					}
				}
				else
				{
					codewords[codeword_count++] = indexInTable( SWITCH_PUNCT, MODE_PUNCT );
					codewords[codeword_count++] = indexInTable( SWITCH_UPPER, MODE_UPPER );
				}
			}

			// The new mode stays in force for the characters that follow.
			codewords[codeword_count++] = indexInMode( (char) ch, new_mode );
			current_mode = new_mode;

			if ( breakVal != 0 )
			{
				break;
			}
		}

		// Ensure an even count of codewords...
		if ( codeword_count % 2 != 0 )
			codewords[codeword_count++] = PAD_CODEWORD;

		int[] values;
		codeword_count = codeword_count / 2;

		// Pack each codeword pair into one value, preceded by the pair count...
		values = new int[codeword_count + 1];
		values[0] = codeword_count;

		for (int i = 0; i < codeword_count; i++)
		{
			// Positions 0 to 29 pack without overlap into 0 to 899; 27 and 1 give 811.
			values[i + 1] = codewords[i * 2] * 30 + codewords[i * 2 + 1];
			if ( breakVal != 0 )
			{
				break;
			}
		}

		if ( Barcode.created != 0 )
		{
			breakVal++;
			ExtendedSymbol.breakFlag = breakVal;
		}

		return values;
	}

	private static int modeMask( char ch )
	{
		int mask = 0;

		if ( isUpperLetter( ch ) )
			mask |= MODE_UPPER;
		if ( isLowerLetter( ch ) )
			mask |= MODE_LOWER;
		if ( isMixedChar( ch ) )
			mask |= MODE_MIXED;
		if ( isPunctChar( ch ) )
			mask |= MODE_PUNCT;

		return mask;
	}

	/**
	 * A mode outside the four bits, or a character missing from that table, gives -1.
	 */
	private static int indexInMode( char ch, int mode )
	{
		if ( mode == MODE_UPPER )
			return upperIndex( ch );
		if ( mode == MODE_LOWER )
			return lowerIndex( ch );
		if ( mode == MODE_MIXED )
			return mixedIndex( ch );
		if ( mode == MODE_PUNCT )
			return punctIndex( ch );

		return -1;
	}

	/**
	 * Searches the chosen row by value; a mode outside the four leaves row 0, and a value not in
	 * the row gives -1.
	 */
	private static int indexInTable( int val, int mode )
	{
		int breakVal = ExtendedSymbol.breakFlag;
		int table = 0;

		selectTable:
		{
			if ( mode == MODE_UPPER )
			{
				table = 0;
				if ( breakVal == 0 )
					break selectTable;
			}
			if ( mode == MODE_LOWER )
			{
				table = 1;
				if ( breakVal == 0 )
					break selectTable;
			}
			if ( mode == MODE_MIXED )
			{
				table = 2;
				if ( breakVal == 0 )
					break selectTable;
			}
			if ( mode == MODE_PUNCT )
			{
				table = 3;
			}
		}

		for (int i = 0; i < CODE_TABLES[table].length; i++)
		{
			if ( CODE_TABLES[table][i] == val )
				return i;
			if ( breakVal != 0 )
			{
				break;
			}
		}

		return -1;
	}

	/**
	 * Sets one bit per table that holds ch, giving 0 for a character in none; the result depends
	 * only on ch.
	 */
	private static int modeMaskOf( char ch, int default_mode )
	{
		int mask = 0;

		if ( isUpperLetter( ch ) )
			mask |= MODE_UPPER;
		if ( isLowerLetter( ch ) )
			mask |= MODE_LOWER;
		if ( isMixedChar( ch ) )
			mask |= MODE_MIXED;
		if ( isPunctChar( ch ) )
			mask |= MODE_PUNCT;

		return mask;
	}

	/**
	 * Without for_shift the first of upper, lower, mixed and punctuation present in mask wins; for
	 * a shift only upper or punctuation count. Returns 0 when nothing matches, which indexInMode
	 * then answers with -1.
	 */
	private static int selectMode( int mask, boolean for_shift )
	{
		if ( !for_shift )
		{
			if ( (mask & MODE_UPPER) > 0 )
				return MODE_UPPER;
			if ( (mask & MODE_LOWER) > 0 )
				return MODE_LOWER;
			if ( (mask & MODE_MIXED) > 0 )
				return MODE_MIXED;
			if ( (mask & MODE_PUNCT) > 0 )
				return MODE_PUNCT;
		}
		else
		{
			if ( (mask & MODE_UPPER) > 0 )
				return MODE_UPPER;
			if ( (mask & MODE_PUNCT) > 0 )
				return MODE_PUNCT;
		}

		return 0;
	}

	/**
	 * Any punctuation-table character qualifies in every mode, so a character in both the mixed
	 * and punctuation rows is shifted from upper or lower when the look-ahead allows.
	 */
	private static boolean needsShift( int current_mode, int char_modes )
	{
		if ( (char_modes & MODE_PUNCT) != 0 )
		{
			return true;
		}
		else if ( current_mode == MODE_LOWER && (char_modes & MODE_UPPER) != 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private static boolean needsShiftPair( int current_mode, int new_mode )
	{
		if ( current_mode == MODE_MIXED )
		{
			return true;
		}
		else if ( current_mode == MODE_UPPER && new_mode == MODE_MIXED )
		{
			return true;
		}
		else if ( current_mode == MODE_LOWER && new_mode == MODE_MIXED )
		{
			return true;
		}
		else if ( current_mode == MODE_PUNCT && new_mode == MODE_UPPER )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Space counts too, so it never forces a switch between upper and lower.
	 */
	private static boolean isUpperLetter( char ch )
	{
		return ((ch >= 'A' && ch <= 'Z') || ch == ' ');
	}

	/**
	 * Computes the position instead of searching, with space at 26 and -1 for anything else.
	 */
	private static int upperIndex( char ch )
	{
		if ( ch >= 'A' && ch <= 'Z' )
		{
			return ch - 'A';
		}
		if ( ch == ' ' )
		{
			return 26;
		}
		return -1;
	}

	private static boolean isLowerLetter( char ch )
	{
		return ((ch >= 'a' && ch <= 'z') || ch == ' ');
	}

	private static int lowerIndex( char ch )
	{
		if ( ch >= 'a' && ch <= 'z' )
		{
			return ch - 'a';
		}
		if ( ch == ' ' )
		{
			return 26;
		}
		return -1;
	}

	/**
	 * Digits are tested by range; other characters are searched for in the mixed row from position
	 * 10 on.
	 */
	private static boolean isMixedChar( char ch )
	{
		int breakVal = ExtendedSymbol.breakFlag;
		if ( ch >= '0' && ch <= '9' )
		{
			return true;
		}

		for (int i = 10; i < CODE_TABLES[2].length; i++)
		{
			if ( ch == CODE_TABLES[2][i] )
			{
				return true;
			}

			if ( breakVal != 0 )
			{
				break;
			}
		}

		return false;
	}

	private static int mixedIndex( char ch )
	{
		int breakVal = ExtendedSymbol.breakFlag;
		for (int i = 0; i < CODE_TABLES[2].length; i++)
		{
			if ( ch == CODE_TABLES[2][i] )
			{
				return i;
			}

			if ( breakVal != 0 )
			{
				break;
			}
		}

		return -1;
	}

	private static boolean isPunctChar( char ch )
	{
		int breakVal = ExtendedSymbol.breakFlag;
		for (int i = 0; i < CODE_TABLES[3].length; i++)
		{
			if ( ch == CODE_TABLES[3][i] )
			{
				return true;
			}

			if ( breakVal != 0 )
			{
				break;
			}
		}

		return false;
	}

	private static int punctIndex( char ch )
	{
		int breakVal = ExtendedSymbol.breakFlag;
		for (int i = 0; i < CODE_TABLES[3].length; i++)
		{
			if ( ch == CODE_TABLES[3][i] )
			{
				return i;
			}

			if ( breakVal != 0 )
			{
				break;
			}
		}

		return -1;
	}

	/**
	 * Only the target mode matters: 29 for punctuation, 27 for upper, -1 otherwise.
	 */
	private static int shiftCodeword( int old_mode, int shift_mode )
	{
		if ( shift_mode == MODE_PUNCT )
			return 29;
		if ( shift_mode == MODE_UPPER )
			return 27;
		return -1;
	}
}
