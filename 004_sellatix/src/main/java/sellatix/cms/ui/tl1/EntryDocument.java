/*
 * Keeps a HistoryItem in step with every edit made through the text component. Each insert or
 * remove is applied to _item first. The displayed text is then rebuilt from _item.toString(),
 * while getPlainText returns _item.value(), so the shown and the returned text can differ.
 */
package sellatix.cms.ui.tl1;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class EntryDocument extends PlainDocument
{
    
    private HistoryItem _item;


    public EntryDocument()
    {
	super();
	_item = new HistoryItem("");
    }


    /**
      * Syncs the displayed text with the given text by replacing
      * every run of differing characters.
      */
    private void doChanges(String current, String neww)
	throws BadLocationException
    {
	int length = current.length();
	int i = 0;
	int start = 0;
	int end = length;

	while( i < length ) {
	    if( current.charAt(i) != neww.charAt(i) ) {
		start = i++;
		while( i < length && current.charAt(i) != neww.charAt(i) ){
		    i++;
		}
		end = i;
		super.remove(start, end-start);
		super.insertString(start, neww.substring(start, end), null);
	    }
	    i++;
	}
    }


    public void insertString(int offset, String insertStr, AttributeSet a)
	throws BadLocationException
    {
	_item.insertString(offset, insertStr);
	String newStr = _item.toString();

	// The inserted slice is taken from the item's rendered text, not from insertStr, so the
	// document holds what the item shows at that offset.
	super.insertString(offset, newStr.substring(offset,
	    offset + insertStr.length()), a);
	doChanges(getText(0, getLength()), newStr);
    }


    public void remove(int offset, int len)
	throws BadLocationException
    {
	_item.remove(offset, len);
	super.remove(offset, len);
	doChanges( getText(0, getLength()), _item.toString());
    }
    

    String getPlainText()
    {
	return _item.value();
    }

}
