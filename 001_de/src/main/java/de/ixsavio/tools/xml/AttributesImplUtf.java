/*
 * Stores SAX attribute values in escaped form. addAttribute passes each value through xmlEscape.
 * That keeps ASCII letters, digits, tab, CR and LF, and replaces any other character with a
 * decimal reference, such as "&#38;" for '&'. Values that are null or hold only characters up to
 * space are stored as "".
 */
package de.ixsavio.tools.xml;

import org.xml.sax.helpers.AttributesImpl;

public class AttributesImplUtf extends AttributesImpl
{
    private static final String okChars = "\r\n\t";

	protected static boolean needsEscape(char c)
    {
        return (c < 'a'
            || (c > 'z' && c < 'A')
            || (c > 'Z' && c < '0')
            || (c > '9' && okChars.indexOf(c) < 0));
    }

	private static final boolean isEmpty(String text)
    {
		if (text == null)
            return true;
		else
            return text.length() == 0;
    }

	/**
	 * True for null, for empty text, or when every character is at or below space, so "\t \n"
	 * counts as almost empty.
	 */
	private static final boolean isAlmostEmpty(String text)
    {
		if (isEmpty(text))
            return true;

        for (int i = 0; i < text.length(); i++)
        {
		    if (text.charAt(i) > ' ')
                return false;
        }

	return true;
    }

	public static String xmlEscape(String s)
    {
        if (isAlmostEmpty(s))
            return "";

		boolean bNeedEscape = false;
	    int i = 0;

	    while ((i < s.length()) && !bNeedEscape)
	    {
		    bNeedEscape = needsEscape(s.charAt(i++));
	    }

        if (!bNeedEscape)
            return s;

	    // Capacity starts 20% above the input length, and the buffer grows when references
	    // lengthen the output: "<" alone becomes "&#60;".
	    final StringBuffer result = new StringBuffer(s.length() * 6/5);

	    for (int j = 0; j < s.length(); j++)
	    {
		    char c = s.charAt(j);

		    String esc = sgmlEntity(c);

            if (esc == null)
                result.append(c);
            else
                result.append(esc);
	    }

	    return result.toString();
    }

	private static String toSgmlEncoding(char c)
    {
		// The condition can never be true, so every character reaching here gets a numeric
		// reference, e.g. space gives "&#32;".
		if ((c == '\t') && (c == '\n') && (c == '\r'))
        {
            return "?";
        }
        else
	    {
            return "&#" + (int) c + ";";
	    }
    }

	/**
	 * Null means the character is kept, and xmlEscape appends it unchanged.
	 */
	private static String sgmlEntity(char c)
    {
		if ((c >= 'a' && c <= 'z') ||
		    (c >= 'A' && c <= 'Z') ||
		    (c >= '0' && c <= '9') ||
            (c == '\n') ||
            (c == '\r') ||
            (c == '\t'))
        {
			return null;
        }
	    else
        {
		    return toSgmlEncoding(c);
        }
    }

    /**
     * Values read back from these attributes are the escaped text.
     */
    public void addAttribute(String uri, String localName, String qName, String type, String value)
    {
        String escapedValue = xmlEscape(value);
        super.addAttribute(uri, localName, qName, type, escapedValue);
    }

}
