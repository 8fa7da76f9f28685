package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* A password field that only allows letters and digits, no other
* punctuation.
*
 */
public class LetterOrDigitPasswordField extends JPasswordField {
	/**
	 * The set of accepted letters is exactly the characters listed in this string.
	 */
	private static String lettersString = 
		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTURVWXYZ";
	private static String digitsString = "0123456789";
    private String extraChars;
    private int documentMaxLength;
	
	/**
	 * Constructs a new LetterOrDigitPasswordField of the specified number of columns.
	 */
    public LetterOrDigitPasswordField(int columns) {
    	// By default the maximum length equals the column count and no extra punctuation is
    	// allowed.
    	this(columns, "", columns);
    }

	/**
	 * Constructs a new LetterOrDigitPasswordField of the specified number of columns.
	 * Along with the letters and digits, the field allows the
	 * specified extra punctuation.
	 */
    protected LetterOrDigitPasswordField(int columns, String extraPunct) {
    	this(columns, extraPunct, columns);
    }
	
	/**
	 * Constructs a new LetterOrDigitPasswordField of the specified number of columns.
	 * Along with the letters and digits, the field allows the
	 * specified extra punctuation.  The field will allow up to 
	 * the specified maxLength characters into its document.
	 */
    protected LetterOrDigitPasswordField(int columns, String extraPunct, int maxLength) {
    	super(columns);
		// Must not be null, since insertString calls indexOf on it for every character.
		extraChars = extraPunct;
    	documentMaxLength = maxLength;
    }
    
	/**
	 * Creates a LetterOrDigitDocument.
	 */
	protected Document createDefaultModel() {
	    return new LetterOrDigitDocument();
	}	
	
	/**
	 * The underlying LetterOrDigitPasswordField's document.
	 * Overrides the insertString method to only allow letters, digits
	 * and a few punctuation--no other characters.
	 */
	class LetterOrDigitDocument extends PlainDocument {
		/**
		 * The whole insertion is rejected with a beep if it would push the length past
		 * documentMaxLength or contains any disallowed character. Nothing is partly inserted. A
		 * null str is passed through to the superclass.
		 */
		public void insertString(int offset, String str, AttributeSet attr) 
	        throws BadLocationException {	
	        
	            boolean ok = true;
	    		
		    if (str != null) {
			// For example, with a limit of 8 and 6 characters already present, pasting 3
			// characters is refused as a whole.
			if (str.length() + this.getLength() > documentMaxLength)
			    ok = false;
		        else
    			    for (int i = 0; ok && i < str.length(); i++) {
	    				char c = str.charAt(i);
	    				if ((-1 == lettersString.indexOf(c)) &&
					    (-1 == digitsString.indexOf(c)) &&
                        (-1 == extraChars.indexOf(c)))
                            ok = false; 
				    }
                    }

		if (ok) {
		    super.insertString(offset, str, attr);
		}
		else {
		    Toolkit.getDefaultToolkit().beep();
		}
	    }
	}
}
