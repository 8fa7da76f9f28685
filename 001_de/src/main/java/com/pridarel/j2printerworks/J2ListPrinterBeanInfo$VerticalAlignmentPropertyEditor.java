/*
 * Edits an integer alignment value in a JavaBeans builder, offering three text tags that stand for
 * -1, 0 and 1. The tags come from a static string table built when the class loads, and the
 * constructor copies them in a fixed order. setValue and getValue box and unbox one int field,
 * getAsText writes that int as decimal text, and setAsText maps a tag back to its number and fires
 * a change event.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport {
    /**
     * Starts at 0 and changes only through setValue or a matching tag in setAsText.
     */
    protected int val;
    String[] tags;
    private final J2ListPrinterBeanInfo owner;
	private static String[] decodedStrings = {
    	xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

    /**
     * Table entry 1 becomes tag 0, so it means -1; entry 0 means 0; entry 2 means 1.
     */
    public J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor(J2ListPrinterBeanInfo inst) {
        this.owner = inst;
        this.val = 0;
        this.tags = new String[3];
        this.tags[0] = decodedStrings[1];
        this.tags[1] = decodedStrings[0];
        this.tags[2] = decodedStrings[2];
    }

    /**
     * Throws ClassCastException for a non-Integer argument.
     */
    public void setValue(Object o) {
        this.val = ((Integer) o).intValue();
    }

    public Object getValue() {
        return new Integer(this.val);
    }

    public String getAsText() {
        return (new Integer(this.val)).toString();
    }

    // the tag at index i stands for the value i - 1
    public void setAsText(String istr) {
        // The loop does not stop at a match, so a repeated tag gives the later index; with no
        // match val keeps its old value, but the event below still fires.
        for(int i = 0; i < this.tags.length; ++i) {
            if(istr.equals(this.tags[i])) {
                this.val = i - 1;
            }
        }

        firePropertyChange();
    }

    public String[] getTags() {
        return this.tags;
    }

    /**
     * Gives the bare number, such as "1", so the initializer is an int literal.
     */
    public String getJavaInitializationString() {
        return "" + this.getAsText() + "";
    }
    
    private static char[] toXorChars(String value){
    	char[] chars = value.toCharArray();
    	if(chars.length < 2){
    		chars[0] = (char)(chars[0] ^ 23);
    	}
    	return chars;
    }
    
    // Reverses the XOR encoding of the string table
    private static String xorDecode(char [] chars){
    	// Each character is XORed with a key picked by its index modulo 5; index 6, for example,
    	// gives 1 and so key 48.
    	for(int index = 0, length = chars.length; index < length; index++){
    		char[] buffer = chars;
    		int position = index;
    		char c = buffer[position];
    		switch(index % 5)
    		{
    		    case 4:c = (char)(c ^ 23);
    		    break;
    			case 3:c = (char)(c ^ 86);
    		    break;
    			case 0:c = (char)(c ^ 30);
    		    break;
    			case 1:c = (char)(c ^ 48);
    		    break;
    			default:c = (char)(c ^ 32);
    		}
    		buffer[position] = c;
    	}
    	return new String(chars).intern();
    }
}
