/*
 * Turns a source string into an int token array, then splits processed codes back into payload and
 * trailer sections. load stores the source and trailer and picks one of two builders from the
 * options. The tagged builder turns "(...)" groups into a size-tag code followed by the group's
 * characters, while the plain builder appends a length control code and the trailer characters. In
 * both builders, readEscape decodes "~" sequences, and every escape or tag it recognizes is
 * recorded in the InfoLookup sink with a position. splitPayload depends on the trailer length that
 * buildTokens stores in the options, so it only gives a real split after a plain-mode load with a
 * non-empty trailer.
 */
package com.syderix.image.markup;

import com.syderix.lib.core.symbols.Barcode;

public class MarkupEncoder
{
	/**
	 * The builders allocate scratch arrays of this same size, 8000, so a source that produces more
	 * tokens than that throws ArrayIndexOutOfBoundsException.
	 */
	public static final int BUFFER_SIZE			= 8000;
	public static final int TAG_BASE			= 1703936;
	/**
	 * Each size tag is TAG_PLAIN plus the group width, e.g. 1704192 + 2 = 1704194 for a
	 * two-character group.
	 */
	public static final int TAG_PLAIN			= 1704192;
	public static final int TAG_SIZE_2			= 1704194;
	public static final int TAG_SIZE_3			= 1704195;
	public static final int TAG_SIZE_4			= 1704196;
	public static final int TAG_SIZE_5			= 1704197;
	public static final int TAG_SIZE_6			= 1704198;
	public static final int TAG_SIZE_7			= 1704199;
	/**
	 * Each close code is its size code plus 16, e.g. 1704194 + 16 = 1704210; the builders derive
	 * it by that addition.
	 */
	public static final int TAG_CLOSE_SIZE_2	= 1704210;
	public static final int TAG_CLOSE_SIZE_3	= 1704211;
	public static final int TAG_CLOSE_SIZE_4	= 1704212;
	public static final int TAG_CLOSE_SIZE_5	= 1704213;
	public static final int TAG_CLOSE_SIZE_6	= 1704214;
	public static final int TAG_CLOSE_SIZE_7	= 1704215;
	public static final int TAG_LIMIT			= 1769471;

	/**
	 * Codes at or above this value count as control codes for removeControlCodes and filterCodes;
	 * the TAG_ codes from 2752768 upward also fall in that range, while the size tags do not.
	 */
	public static final int CONTROL_BASE 		= 2752512;
	public static final int CONTROL_LEN_2 		= 2752513;
	public static final int CONTROL_LEN_5 		= 2752514;
	public static final int CONTROL_DEFAULT_LEN = 2752527;

	public static final int TAG_CHAR_CODE		= 2752768;
	public static final int TAG_SEVEN_DIGIT 	= 2753024;
	public static final int TAG_NAMED_A			= 2753536;
	public static final int TAG_NAMED_B			= 2753537;
	public static final int TAG_NAMED_C			= 2753538;
	public static final int TAG_NINE_CODE		= 2754560;
	public static final int TAG_EXTRA_A			= 2756608;
	public static final int TAG_EXTRA_B			= 2756609;
	public static final int TAG_RPP				= 2760704;
	public static final int TAG_MD5				= 2760705;
	public static final int TAG_MD6				= 2760706;

	public static final int FLAG_MARK			= 4194304;
	public static final int FLAG_MARK_2			= 4194560;
	public static final int FLAG_MASK			= 4194815;

	/**
	 * Static, so it is shared by every instance; most methods read it once into a local at entry.
	 */
	public static boolean trapFlag = false;

	private ParseOptions options;
	private String source;
	private String trailer;
	/**
	 * Null until load runs; rebuilt from scratch on each load.
	 */
	private int[] tokens;
	private int[] payload;
	/**
	 * Payload and trailing stay null until splitPayload runs; trailing is also null when no
	 * trailer length is set.
	 */
	private int[] trailing;
	/**
	 * Receives (code, value, position) for every escape or tag recognized while building tokens.
	 */
	private InfoLookup sink;

	/**
	 * Used only for length bounds in isWellFormed: 10 - 7 = 3 is the minimum input length, and 10
	 * - 6 = 4 is needed before reading a leading "~aiN".
	 */
	private static final int MAX_ARGS 			= 10;

	private static final char ESCAPE_CHAR 		= '~';

	private static final String SHORT_NAMED_TAG = decode("");

	private static final int SHORT_TAG_LEN 		= 6;

	private static final String LONG_NAMED_TAG_A = decode("");

	private static final int LONG_TAG_LEN 		= 8;

	private static final String LONG_NAMED_TAG_B = decode("");

	/**
	 * Size of the scratch array passed to readEscape; readEscape writes at most three slots of it.
	 */
	private static final int TOKEN_BUFFER_LEN 	= 11;

	/**
	 * Numeric escapes derive their digit counts from this: 8 - 2 = 6 digits for the 6 and 9
	 * prefixes, and 8 - 1 = 7 digits for the 7 prefix.
	 */
	private static final int CODE_BYTE_LEN 		= 8;

	private static final int TAG_DIGIT_COUNT 	= 3;

	private static final String TOKEN_SEPARATOR = decode("");

	// Undoes the rotating per-character XOR that hides the string constants.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five, so character 5 reuses the key of character 0.
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	/**
	 * Starts with an empty source and trailer, no tokens or sections, and fresh options and sink
	 * objects.
	 */
	public MarkupEncoder()
	{
		boolean trap = trapFlag;
		options = new ParseOptions();
		source = "";
		trailer = "";
		tokens = null;
		payload = null;
		trailing = null;
		sink = new InfoLookup();
		if (trap) {
			Barcode.created++;
		}
	}

	/**
	 * Accepts only input of length 3 or more, with non-nested, balanced parentheses and at least
	 * one group, that starts with "(" or, when escapes are on, with "~aiN". For example, "(01)123"
	 * gives one group and passes, while "(01(2)" fails on the nested "(".
	 */
	public boolean isWellFormed(String s)
	{
		boolean trap = trapFlag;
		if (s.length() < MAX_ARGS - 7)
			return false;
		boolean open = false;
		int groups = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '(') {
				if (open)
					return false;
				open = !open;
				if (!trap)
					continue;
			}
			if (s.charAt(i) == ')') {
				if (!open)
					return false;
				open = !open;
				groups++;
			}
			if (trap)
				break;
		}

		// An unclosed "(" such as "(01" leaves open set and is rejected.
		if (open)
			return false;
		if (options.isEscapeEnabled()) {
			for (int j = 0; j < s.length(); j++) {
				// The j < length - 3 test keeps charAt(j + 3) in range; each valid "~aiN" with N
				// from 2 to 7 counts as a group.
				if (s.charAt(j) == '~' && j < s.length() - 3 && s.charAt(j + 1) == 'a' && s.charAt(j + 2) == 'i') {
					if (s.charAt(j + 3) < '2' || s.charAt(j + 3) > '7')
						return false;
					groups++;
					if (trap) {
						return false;
					}
				}
				if (trap)
					break;
			}

		}
		if (groups <= 0)
			return false;
		if (s.charAt(0) != '(') {
			if (!options.isEscapeEnabled())
				return false;
			// The length of at least 4 guards the charAt(3) read on the next line.
			if (s.length() < MAX_ARGS - 6)
				return false;
			if (s.charAt(0) != '~' || s.charAt(1) != 'a' || s.charAt(2) != 'i' || s.charAt(3) < '2' || s.charAt(3) > '7')
				return false;
		}
		return true;
	}

	public void load(String text, String trailerText)
	{
		source = text;
		trailer = trailerText;
		// Only buildTokens appends the trailer and records its length, so in parenthesis mode the
		// trailer is stored but never tokenized.
		if (options.usesParentheses()) {
			buildTaggedTokens();
			if (!trapFlag)
				return;
		}
		buildTokens();
	}

	/**
	 * Copies each source character as its own code, but replaces recognized escapes. Only
	 * character-code and nine-code escapes emit a token (their numeric value); all other escapes
	 * are recorded in the sink and emit nothing.
	 */
	private void buildTokens()
	{
		boolean trap = trapFlag;
		int buffer[] = new int[8000];
		int i = 0;
		int j = source.length();
		for (int k = 0; k < j; k++) {
			char c = source.charAt(k);
			int consumed = 0;
			int escape[] = new int[TOKEN_BUFFER_LEN];
			escape[0] = 0;
			// An unrecognized "~" leaves escape[0] at 0 and is copied through as an ordinary
			// character.
			if (options.isEscapeEnabled() && c == ESCAPE_CHAR)
				consumed = readEscape(escape, k, j);
			if (escape[0] > 0) {
				// k still points at "~", so adding consumed moves it to the escape's last
				// character and the loop's k++ steps past it. For example, "~065A" gives token 65,
				// k goes from 0 to 3, and 'A' is read next.
				k += (consumed > 0) ? consumed : 0;
				// escape[0] is 1 when readEscape produced only a code and 2 when it also produced
				// a value, so value-less escapes are recorded with 0.
				if (escape[0] < 2) {
					sink.record(escape[1], 0, i);
					if (trap) {
						sink.record(escape[1], escape[2], i);
					}
				} else {
					sink.record(escape[1], escape[2], i);
				}
				if (escape[1] == TAG_CHAR_CODE || escape[1] == TAG_NINE_CODE) {
					buffer[i++] = escape[2];
					if (trap)
						buffer[i++] = c;
				}
			} else {
				buffer[i++] = c;
			}
			if (trap)
				break;
		}

		// Layout becomes [source tokens][one length control code][trailer characters], which is
		// the layout splitPayload later undoes by skipping exactly one code.
		if (trailer != null && trailer.length() > 0) {
			options.setTrailerLength(trailer.length());
			lengthCode: {
				if (trailer.length() == 2) {
					buffer[i++] = CONTROL_LEN_2;
					if (!trap) {
						break lengthCode;
					}
				}
				if (trailer.length() == 5) {
					buffer[i++] = CONTROL_LEN_5;
					if (trap) {
						buffer[i++] = CONTROL_DEFAULT_LEN;
					}
				} else {
					buffer[i++] = CONTROL_DEFAULT_LEN;
				}
			}
			for (int n = 0; n < trailer.length(); n++) {
				buffer[i++] = trailer.charAt(n);
				if (trap)
					break;
			}

		}
		tokens = new int[i];
		System.arraycopy(buffer, 0, tokens, 0, i);
	}

	/**
	 * Like buildTokens, but each "(...)" group becomes a size tag chosen by the group's width,
	 * followed by the group's characters. The ")" is dropped, and a size tag at token index 0 is
	 * written as its +16 variant.
	 */
	private void buildTaggedTokens()
	{
		boolean trap = trapFlag;
		int buffer[] = new int[8000];
		int i = 0;
		int j = source.length();
		for (int k = 0; k < j; k++) {
			char c = source.charAt(k);
			int consumed = 0;
			int escape[] = new int[TOKEN_BUFFER_LEN];
			escape[0] = 0;
			if (options.isEscapeEnabled() && c == ESCAPE_CHAR)
				consumed = readEscape(escape, k, j);
			token: {
				if (escape[0] > 0) {
					k += (consumed > 0) ? consumed : 0;
					if (escape[0] < 2) {
						sink.record(escape[1], 0, i);
						if (trap) {
							sink.record(escape[1], escape[2], i);
						}
					} else {
						sink.record(escape[1], escape[2], i);
					}
					if (escape[1] == TAG_CHAR_CODE || escape[1] == TAG_NINE_CODE) {
						buffer[i++] = escape[2];
					}
					// Escapes other than the ~ai2..~ai7 size tags stop here, so the "~" itself is
					// not emitted.
					if (escape[1] < TAG_SIZE_2 || escape[1] > TAG_SIZE_7) {
						break token;
					}
					if (i != 0) {
						buffer[i++] = escape[1];
						if (!trap) {
							break token;
						}
					}
					buffer[i++] = escape[1] + 16;
					if (!trap) {
						break token;
					}
				}
				if (c == '(') {
					int width = 0;
					// Width counts the characters up to ")" or the end of the source; without a
					// ")" the rest of the source becomes the group.
					for (int end = k + 1; end < j && source.charAt(end) != ')'; end++) {
						width++;
						if (trap)
							break;
					}

					// Widths outside 2 to 7 fall to the default and keep TAG_SIZE_2.
					int tagCode = TAG_SIZE_2;
					switch (width) {
						default:
							break;

						case 2: // '\002'
							tagCode = 1704194;
							if (!trap)
								break;

						case 3: // '\003'
							tagCode = 1704195;
							if (!trap)
								break;

						case 4: // '\004'
							tagCode = 1704196;
							if (!trap)
								break;

						case 5: // '\005'
							tagCode = 1704197;
							if (!trap)
								break;

						case 6: // '\006'
							tagCode = 1704198;
							if (!trap)
								break;

						case 7: // '\007'
							tagCode = 1704199;
							break;
					}
					// Unlike escapes, which are recorded at token index i, parenthesized tags are
					// recorded at the source index k.
					sink.record(tagCode, 0, k);
					if (i != 0) {
						buffer[i++] = tagCode;
						if (trap) {
							buffer[i++] = tagCode + 16;
						}
					} else {
						buffer[i++] = tagCode + 16;
					}
					for (int n = 0; n < width; n++) {
						buffer[i++] = source.charAt(k + n + 1);
						if (trap)
							break;
					}

					// This lands k on ")", so the loop's k++ resumes after it. For example,
					// "(01)23" gives [1704210, '0', '1', '2', '3'].
					k += width + 1;
					if (trap) {
						buffer[i++] = c;
					}
				} else {
					buffer[i++] = c;
				}
			}
			if (trap)
				break;
		}

		tokens = new int[i];
		System.arraycopy(buffer, 0, tokens, 0, i);
	}

	/**
	 * i is the index of "~" and j is the source length. Checks run in a fixed order: three digits
	 * from 0 to 255, then a 6-digit form with lead digit 6 or 9, then a 7-digit form with lead 7,
	 * then "aiN", then "rp", "m5" or "m6". It returns the number of characters consumed after "~",
	 * or 0 with result untouched.
	 */
	private int readEscape(int result[], int i, int j)
	{
		boolean trap = trapFlag;
		// i < j - 3 guarantees that three characters follow "~", so the digit reads stay in range.
		if (i < j - TAG_DIGIT_COUNT && hasDigits(i + 1, TAG_DIGIT_COUNT)) {
			int value = parseDigits(i + 1, TAG_DIGIT_COUNT);
			if (isByteValue(value)) {
				int parsed[] = new int[3];
				parsed[0] = 2;
				parsed[1] = TAG_CHAR_CODE;
				parsed[2] = value;
				System.arraycopy(parsed, 0, result, 0, parsed.length);
				int consumed = 3;
				return consumed;
			}
			// This is reached when the three digits exceed 255. For example, "~612345" reads
			// 612345, and 612345 - 600000 = 12345 is accepted because it fits 0..65535.
			if (i < j - (CODE_BYTE_LEN - 2) && hasDigits(i + 1, CODE_BYTE_LEN - 2) && parseDigits(i + 1, 1) == 6) {
				int shortValue = parseDigits(i + 1, CODE_BYTE_LEN - 2) - 600000;
				if (isShortValue(shortValue)) {
					int parsed[] = new int[3];
					parsed[0] = 2;
					parsed[1] = TAG_CHAR_CODE;
					parsed[2] = shortValue;
					System.arraycopy(parsed, 0, result, 0, parsed.length);
					int consumed = CODE_BYTE_LEN - 2;
					return consumed;
				}
			} else
			if (i < j - (CODE_BYTE_LEN - 2) && hasDigits(i + 1, CODE_BYTE_LEN - 2) && parseDigits(i + 1, 1) == 9) {
				int shortValue = parseDigits(i + 1, CODE_BYTE_LEN - 2) - 900000;
				if (isShortValue(shortValue)) {
					int parsed[] = new int[3];
					parsed[0] = 2;
					parsed[1] = TAG_NINE_CODE;
					parsed[2] = shortValue;
					System.arraycopy(parsed, 0, result, 0, parsed.length);
					int consumed = CODE_BYTE_LEN - 2;
					return consumed;
				}
			} else
			if (i < j - (CODE_BYTE_LEN - 1) && hasDigits(i + 1, CODE_BYTE_LEN - 1) && parseDigits(i + 1, 1) == 7) {
				// No range check on this path: "~7000065" yields 65, consuming seven digits.
				int longValue = parseDigits(i + 1, CODE_BYTE_LEN - 1) - 7000000;
				int parsed[] = new int[3];
				parsed[0] = 2;
				parsed[1] = TAG_SEVEN_DIGIT;
				parsed[2] = longValue;
				System.arraycopy(parsed, 0, result, 0, parsed.length);
				return CODE_BYTE_LEN - 1;
			}
		}
		if (i < j - TAG_DIGIT_COUNT && isAiCode(i + 1, TAG_DIGIT_COUNT)) {
			int tagCode = TAG_SIZE_2;
			// The character at i + 3 is the N of "~aiN"; subtracting '0' (48) turns it into the
			// switch value.
			switch (source.charAt(i + TAG_DIGIT_COUNT) - 48) {
				default:
					break;

				case 2: // '\002'
					tagCode = 1704194;
					if (!trap)
						break;

				case 3: // '\003'
					tagCode = 1704195;
					if (!trap)
						break;

				case 4: // '\004'
					tagCode = 1704196;
					if (!trap)
						break;

				case 5: // '\005'
					tagCode = 1704197;
					if (!trap)
						break;

				case 6: // '\006'
					tagCode = 1704198;
					if (!trap)
						break;

				case 7: // '\007'
					tagCode = 1704199;
					break;
			}
			int parsed[] = new int[2];
			parsed[0] = 1;
			parsed[1] = tagCode;
			System.arraycopy(parsed, 0, result, 0, parsed.length);
			return TAG_DIGIT_COUNT;
		}
		// Two characters must follow "~" for the two-letter codes.
		if (i < j - 2) {
			if (source.charAt(i + 1) == 'r' && source.charAt(i + 2) == 'p') {
				int parsed[] = new int[2];
				parsed[0] = 1;
				parsed[1] = TAG_RPP;
				System.arraycopy(parsed, 0, result, 0, parsed.length);
				byte consumed = 2;
				return consumed;
			}
			if (source.charAt(i + 1) == 'm' && source.charAt(i + 2) == '5') {
				int parsed[] = new int[2];
				parsed[0] = 1;
				parsed[1] = TAG_MD5;
				System.arraycopy(parsed, 0, result, 0, parsed.length);
				byte consumed = 2;
				return consumed;
			}
			if (source.charAt(i + 1) == 'm' && source.charAt(i + 2) == '6') {
				int parsed[] = new int[2];
				parsed[0] = 1;
				parsed[1] = TAG_MD6;
				System.arraycopy(parsed, 0, result, 0, parsed.length);
				byte consumed = 2;
				return consumed;
			}
		}
		return 0;
	}

	private int readNamedTag(int result[], int i, int j)
	{
		if (i < j - (CODE_BYTE_LEN - 3)) {
			String s = source.substring(i, i + SHORT_TAG_LEN);
			if (s.compareTo(SHORT_NAMED_TAG) == 0) {
				int parsed[] = new int[2];
				parsed[0] = 1;
				parsed[1] = TAG_NAMED_A;
				System.arraycopy(parsed, 0, result, 0, parsed.length);
				return CODE_BYTE_LEN - 3;
			}
			if (i < j - (CODE_BYTE_LEN - 1)) {
				s = source.substring(i, i + LONG_TAG_LEN);
				if (s.compareTo(LONG_NAMED_TAG_A) == 0) {
					int parsed[] = new int[2];
					parsed[0] = 1;
					parsed[1] = TAG_NAMED_B;
					System.arraycopy(parsed, 0, result, 0, parsed.length);
					return CODE_BYTE_LEN - 1;
				}
				if (s.compareTo(LONG_NAMED_TAG_B) == 0) {
					if (i < (j - LONG_TAG_LEN) - 2 && hasDigits(i + LONG_TAG_LEN, TAG_DIGIT_COUNT)) {
						int value = parseDigits(i + LONG_TAG_LEN, TAG_DIGIT_COUNT);
						int parsed[] = new int[3];
						parsed[0] = 2;
						parsed[1] = TAG_NAMED_C;
						parsed[2] = value;
						System.arraycopy(parsed, 0, result, 0, parsed.length);
						return LONG_TAG_LEN + 2;
					}
					return CODE_BYTE_LEN - 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Keeps every code below CONTROL_BASE in its original order and drops the rest. For example,
	 * [65, 2752513, 66] becomes [65, 66].
	 */
	public static int[] removeControlCodes(int codes[])
	{
		boolean trap = trapFlag;
		int kept[] = new int[codes.length];
		int i = 0;
		for (int j = 0; j < codes.length; j++) {
			if (codes[j] < CONTROL_BASE) {
				kept[i++] = codes[j];
			}
			if (trap)
				break;
		}

		int filtered[] = new int[i];
		System.arraycopy(kept, 0, filtered, 0, i);
		return filtered;
	}

	/**
	 * Same as removeControlCodes, but it also keeps any code exactly equal to i, which lets one
	 * control code survive.
	 */
	public static int[] filterCodes(int codes[], int i)
	{
		boolean trap = trapFlag;
		int kept[] = new int[codes.length];
		int j = 0;
		for (int k = 0; k < codes.length; k++) {
			if (codes[k] < CONTROL_BASE || codes[k] == i) {
				kept[j++] = codes[k];
			}
			if (trap)
				break;
		}

		int filtered[] = new int[j];
		System.arraycopy(kept, 0, filtered, 0, j);
		// Toggles the shared static flag, which changes how every later call behaves on all
		// instances.
		if (Barcode.created != 0)
			trapFlag = !trap;
		return filtered;
	}

	private boolean isByteValue(int i)
	{
		return i >= 0 && i <= 255;
	}

	private boolean isShortValue(int i)
	{
		return i >= 0 && i <= 65535;
	}

	private boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	private int digitValue(char c)
	{
		return isDigit(c) ? c - 48 : -1;
	}

	/**
	 * The caller must ensure positions i through i + j - 1 exist, because charAt throws otherwise.
	 */
	private boolean hasDigits(int i, int j)
	{
		boolean trap = trapFlag;
		for (int k = 0; k < j; k++) {
			if (!isDigit(source.charAt(i + k)))
				return false;
			if (trap)
				break;
		}

		return true;
	}

	/**
	 * Builds the number left to right, e.g. "612" gives 6, then 61, then 612; it relies on
	 * hasDigits having run first, since a non-digit would add -1.
	 */
	private int parseDigits(int i, int j)
	{
		boolean trap = trapFlag;
		int k = 0;
		for (int n = 0; n < j; n++) {
			k = k * 10 + digitValue(source.charAt(i + n));
			if (trap)
				break;
		}

		return k;
	}

	private boolean isAiCode(int i, int j)
	{
		// Matches "a", "i" and a digit from 2 to 7 at i, i + 1 and i + 2.
		if (source.charAt(i) == 'a' && source.charAt(i + 1) == 'i' && source.charAt(i + TAG_DIGIT_COUNT - 1) >= '2'
				&& source.charAt(i + TAG_DIGIT_COUNT - 1) <= '7')
			return true;
		return false;
	}

	public ParseOptions getOptions()
	{
		return options;
	}

	/**
	 * The trailer length lives in the options, so replacing them changes what a later splitPayload
	 * will use.
	 */
	public void setOptions(ParseOptions newOptions)
	{
		options = newOptions;
	}

	public String getSource()
	{
		return source;
	}

	public String getTrailer()
	{
		return trailer;
	}

	public int[] getTokens()
	{
		return tokens;
	}

	/**
	 * Appends each token's decimal value followed by TOKEN_SEPARATOR, including after the last
	 * one; it throws NullPointerException before any load.
	 */
	public String joinTokens()
	{
		boolean trap = trapFlag;
		String s = "";
		for (int i = 0; i < tokens.length; i++) {
			s = (new StringBuffer()).append(s).append(tokens[i]).append(TOKEN_SEPARATOR).toString();
			if (trap)
				break;
		}

		return s;
	}

	/**
	 * Reverses the buildTokens layout. For example, 12 codes with trailer length 2 give a 9-code
	 * payload; index 9 (the length control code) is skipped, and indexes 10 and 11 become the
	 * trailing section. codes must hold at least trailer length + 1 entries.
	 */
	public void splitPayload(int codes[])
	{
		int i = options.getTrailerLength();
		if (i > 0) {
			payload = new int[(codes.length - i) - 1];
			trailing = new int[i];
			System.arraycopy(codes, 0, payload, 0, payload.length);
			System.arraycopy(codes, payload.length + 1, trailing, 0, trailing.length);
			if (!trapFlag)
				return;
		}
		payload = codes;
		trailing = null;
	}

	public int[] getSection(boolean wantPayload)
	{
		// true selects payload and false selects trailing.
		return (!wantPayload) ? trailing : payload;
	}

	public String getSectionText(boolean wantPayload)
	{
		boolean trap = trapFlag;
		int section[] = getSection(wantPayload);
		String s = "";
		if (section == null)
			return s;
		for (int i = 0; i < section.length; i++) {
			// Keeps only the low 7 bits of each code, e.g. 193 & 0x7f = 65 becomes 'A'; a null
			// section yields "".
			s = (new StringBuffer()).append(s).append((char) (section[i] & 0x7f)).toString();
			if (trap)
				break;
		}

		return s;
	}

	public InfoLookup getSink()
	{
		return sink;
	}
}
