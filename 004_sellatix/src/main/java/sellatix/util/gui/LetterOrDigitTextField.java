package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* A text field that only allows letters and digits, no other
* punctuation.
*
 */
public class LetterOrDigitTextField extends JTextField {
	private static String lettersString = 
		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTURVWXYZ";
	private static String digitsString = "0123456789";
	
	/**
	 * Constructs a new LetterOrDigitTextField of the specified number of columns.
	 */
		public LetterOrDigitTextField(int columns) {
		super(columns);
	}
	
	/**
	 * Creates a LetterOrDigitDocument.
	 */
	protected Document createDefaultModel() {
	    // The column count is read when the document is created, so it becomes the maximum length.
	    return new LetterOrDigitDocument(getColumns());
	}	
	
	/**
	 * The underlying LetterOrDigitTextField's document.
	 * Overrides the insertString method to only allow letters and
	 * digits--no other characters.
	 */
	static class LetterOrDigitDocument extends PlainDocument {
		int documentMaxLength;
		
		public LetterOrDigitDocument(int maxLength) {
			super();
			documentMaxLength = maxLength;
		}
		
		/**
		 * Same rule as the password field: either the whole string goes in, or nothing does and
		 * the toolkit beeps.
		 */
		public void insertString(int offset, String str, AttributeSet attr) 
	        throws BadLocationException {
	        
	            boolean ok = true;
	    		
		    if (str != null) {
			if (str.length() + this.getLength() > documentMaxLength)
			    ok = false;
		        else
    			    for (int i = 0; ok && i < str.length(); i++) {
	    				char c = str.charAt(i);
	    				if ((-1 == lettersString.indexOf(c)) &&
					    (-1 == digitsString.indexOf(c))) 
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
