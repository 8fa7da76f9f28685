package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* A text field that only allows digits plus optional extra
* characters.
*
 */
@SuppressWarnings("serial")
public class NumberTextField extends JTextField {
	
	private String allowedChars;
	private String numString = "0123456789";
	
	/**
	 * Constructs a new NumberTextField of the specified number of columns.
	 */
	public NumberTextField(int columns) {
		// With no extra punctuation, only digits are accepted.
		this(columns, null);
	}

	/**
	 * Constructs a new NumberTextField of the specified number of columns.
     * The JTextField allows the specified extra punctuation.
	 */
	public NumberTextField(int columns, String extraPunct) {
		super(columns);
        if (extraPunct != null)
            allowedChars = numString + extraPunct;
        else
            allowedChars = numString;
	}
	
	/**
	 * Creates a NumberDocument.
	 */
	protected Document createDefaultModel() {
	    // The column count becomes the maximum length. It is read when the document is created, so
	    // a column change made later has no effect on it.
	    return new NumberDocument(getColumns());
	}
	
	/**
	 * The underlying NumberTextField's document.
	 * Overrides the insertString method to only allow digits
	 * and the extra characters--no other characters.
	 */
	class NumberDocument extends PlainDocument {
		int documentMaxLength;		
		
		public NumberDocument(int maxLength) {
			super();
			documentMaxLength = maxLength;
		}
		
		/**
		 * Either the whole string is accepted or nothing is and the toolkit beeps. A null str goes
		 * straight to the superclass.
		 */
		public void insertString(int offset, String str, AttributeSet attr) 
	        throws BadLocationException {
	        
	            boolean ok = true;
	    		
		    if (str != null) {
			// For example, with 5 columns and "123" present, inserting "45" fits but "456" is
			// refused.
			if (str.length() + this.getLength() > documentMaxLength)
			    ok = false;
		        else
    			    for (int i = 0; ok && i < str.length(); i++) {
	    				char c = str.charAt(i);
	    				if (-1 == allowedChars.indexOf(c)) 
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
