package sellatix.cms.ncp;

/**
Direction of a circuit span: originating, terminating or bidirectional.
*/
public final class eSpanDirection
{
	public static final int _ORIGINATING = 0;
	public static final int _TERMINATING = 1;
	public static final int _BIDIRECTIONAL = 2;

	public static final eSpanDirection ORIGINATING = new eSpanDirection(_ORIGINATING);
	public static final eSpanDirection TERMINATING = new eSpanDirection(_TERMINATING);
	public static final eSpanDirection BIDIRECTIONAL = new eSpanDirection(_BIDIRECTIONAL);

	private int _value;
	/**
	 * Indexed by _value, so the constants must stay 0, 1, 2 and in this order.
	 */
	private String val2Str[] = { "originating" , "terminating" , "bidirectional" } ;
	/**
	 * The bidirectional abbreviation is padded to four characters to match the others.
	 */
	private String val2Abbrev[] = { "orig" , "term" , "bi  " } ;

	private eSpanDirection(int value)
	{
		_value = value;
	}

	public int value() { return _value; }
	public String toString() { return val2Str[_value]; }
	public String toAbbrev() { return val2Abbrev[_value] ; }

	/**
	This method reverses the direction from origin to term and vice versa. Bi directions stay the same
	*/
	public static eSpanDirection reverse(eSpanDirection dir) {
		// Identity compare is valid because the constructor is private and only these three
		// instances exist.
		if (dir == ORIGINATING)
			return TERMINATING;
		if (dir == TERMINATING)
			return ORIGINATING;
		return dir;
	}
}
