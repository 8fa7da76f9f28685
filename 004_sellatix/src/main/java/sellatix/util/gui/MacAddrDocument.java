package sellatix.util.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/*
* A Document that only allows hex digits to be inserted into it,
* skipping over the separators of a MAC address.
*
 */
public class MacAddrDocument extends PlainDocument {
	/**
	 * This placeholder bypasses the hex check, so the full template can be inserted.
	 */
	public static String INIT_STRING = "XX:XX:XX:XX:XX:XX";
    
    /**
     * These are the colon positions in the "XX:XX:XX:XX:XX:XX" layout: 2, 5, 8, 11 and 14.
     */
    private static int SEP1 = 2;
    private static int SEP2 = 5;
    private static int SEP3 = 8;
    private static int SEP4 = 11;
    private static int SEP5 = 14;
    
    private static String HEX_STRING = "abcdefABCDEF0123456789";
    
    public static String MAC_STRING = "MAC";
    public static String NEW_STRING = "NEW";
    
    private JTextComponent textComponent;
    private int newOffset;
    
    /*
    * Constructs a new MacAddrDocument that will be edited in the
    * specified textComponent.
    */
	public MacAddrDocument(JTextComponent tc) {
		super();
        textComponent = tc;
	}
	
    /**
    * Overrides the insertString method to only allow hex digits into this document.
    * The offsets must be checked to skip over any colons in the address.
    */
    public void insertString ( int offset, String str, AttributeSet a )
        throws BadLocationException {
            
            // When the attribute is set, the whole document is replaced by str and no hex checking
            // is done.
            if (a != null && a.containsAttribute(MAC_STRING, NEW_STRING)) {
                clearText();
                super.insertString(newOffset, str, a);
                return;
            }
            if (str.equals(INIT_STRING)) {
                super.insertString ( offset, str, a );
                return;
            }
                
            // Any non-hex character makes the whole input be ignored silently.
            if (parseHex(str) == false) return;
            
            newOffset = offset;
            
            // Typing onto a colon moves past it. For example, offset 2 writes at 3, and the caret
            // follows.
            if (atSeparator(offset)) {
                newOffset = offset+1;
                textComponent.setCaretPosition(newOffset);
            }
            
            // overwrite the character at the insertion point
            super.remove(newOffset, 1);
            // For example, with "AB:CD", typing "1" at offset 0 yields "1B:CD" and the length
            // stays the same.
            super.insertString(newOffset, str, a);
            
        }
        
    public void clearText() throws BadLocationException {
        newOffset = 0;
        super.remove(0, getLength());
    }
        
    /**
    * Overrides the remove() method so nothing of the MAC Address is
    * deleted; only the caret is moved. The caret is set one position
    * behind the offset if the offset is at a colon.
    */
    public void remove ( int offs, int len )
        throws BadLocationException {
        
        if ( atSeparator(offs) )
        {
            // At a colon the caret steps back one place, so backspace moves over the separator.
            textComponent.setCaretPosition(offs-1);
        }
        else
        {
            textComponent.setCaretPosition(offs);
        }
    }
	
    /**
    * Returns true if the position is at a separator.
    */
    private boolean atSeparator(int position) {
        return (position == SEP1 || position == SEP2 || position == SEP3 ||
            position == SEP4 || position == SEP5);
    }
    
    private boolean parseHex ( String str ) {
        boolean ok = true;
	    		
	    if ( str != null )
	    {
		    for ( int i=0; ok && i<str.length(); i++ ) {
	    		char c = str.charAt(i);
	    		if ( -1 == HEX_STRING.indexOf(c) )
	    			ok = false;
            }
        }
        return ok;
    }
}
