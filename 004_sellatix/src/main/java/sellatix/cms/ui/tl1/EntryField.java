/*
 * Text field backed by an EntryDocument; getText returns that document's plain text rather than
 * its displayed content.
 */
package sellatix.cms.ui.tl1;

import javax.swing.JTextField;
import javax.swing.text.Document;

class EntryField extends JTextField
{

    private EntryDocument _doc;

    public EntryField(int colms)
    {
	super(colms);
    }

    protected Document createDefaultModel()
    {
	return _doc = new EntryDocument();

    }

    @Override
    public String getText()
    {
	return _doc.getPlainText();
    }

}
