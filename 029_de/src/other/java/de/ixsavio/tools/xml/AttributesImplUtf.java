package de.ixsavio.tools.xml;

import org.xml.sax.helpers.AttributesImpl;

public class AttributesImplUtf extends AttributesImpl {

	private static final String WHITESPACE_CHARS = "\r\n\t";


	/**
	 * Returns true for every character except ASCII letters and digits. Above '9', tab, CR and LF
	 * are also exempt.
	 */
	protected static boolean needsEscape(char c) {
		if (c < 'a' || (c > 'z' && c < 'A') || (c > 'Z' && c < '0') || (c > '9' && WHITESPACE_CHARS.indexOf(c) < 0))

		{
			return true;
		}

		return false;
	}
	
	private static final boolean isNullOrEmpty(String string) {
        if (string == null) return true;
        return (string.length() == 0);
    }
    
    private static final boolean isBlank(String string) {
        if (isNullOrEmpty(string)) return true;
        for (int i =0; i<string.length(); i++) if (string.charAt(i) > ' ') return false;
        return true;
    }
    
    public static String xmlEscape(String s) {
    	
		// Null, empty, or all-whitespace-and-control values become "", so an attribute made only
		// of spaces is stored as empty.
		if (isBlank(s)) return "";
		boolean bNeedEscape=false;
		for (int i = 0; i < s.length() && !bNeedEscape; i++) {
			bNeedEscape = needsEscape(s.charAt(i));
		}
		if (!bNeedEscape) return s;
		// The buffer is sized at 120% of the input length. Each escaped character grows from 1 to
		// 5 or more chars, for example ' ' becomes "&#32;".
		StringBuffer result = new StringBuffer(s.length() * 6 / 5);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String esc = escapeChar(c);
			if (esc == null) result.append(c);
			else
			
			result.append(esc);
		}
		return result.toString();
	}
	
	private static String toCharRef(char c) {
        // The condition can never be true, because one char cannot equal three different values.
        // Every character therefore becomes a decimal reference, for example '<' becomes "&#60;".
        return "&#" + ((c == '\t' && c == '\n' && c == '\r')? '?' : (int)c) + ";";
    }
	
	private static String escapeChar(char c) {
		
		// Tab, CR and LF are kept literally here. Every other non-alphanumeric character,
		// including spaces, becomes a numeric reference.
		if (((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) || c=='\n' || c=='\r' || c=='\t') {
			return null;
		} else {
			return toCharRef(c);
		}
	    
	  }
	
    /**
     * Only the value is escaped. The uri and the names are passed on unchanged.
     */
    public void addAttribute(String uri,
				 String localName,
				 String qName,
				 String type,
				 String value)
    {
    	//Filter Value Cahrs Here
    	String dummy = xmlEscape(value);
    	
    	super.addAttribute(uri, localName, qName, type, dummy);
    }
}
