package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* A text field for OIDs that only allows digits and dots.
*
 */
public class OIDTextField extends JTextField {
	private static String lettersString = ".";
	private static String digitsString = "0123456789";
    /**
     * OIDs are capped at 160 characters whatever the column count is.
     */
    private static int MAX_LENGTH = 160;
	
	/**
	 * Constructs a new OIDTextField of the specified number of columns.
	 */
		public OIDTextField(int columns) {
		super(columns);
	}
	
	/**
	 * Creates an OIDDocument.
	 */
	protected Document createDefaultModel() {
	    return new OIDDocument(MAX_LENGTH);
	}	
	
	/**
	 * The underlying OIDTextField's document.
	 * Overrides the insertString method to only allow digits
	 * and dots--no other characters.
	 */
	static class OIDDocument extends PlainDocument {
		int documentMaxLength;
		
		public OIDDocument(int maxLength) {
			super();
			documentMaxLength = maxLength;
		}
		
		/**
		 * Only digits and dots are accepted. The whole insert is refused with a beep if any
		 * character is disallowed or the cap would be exceeded.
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
