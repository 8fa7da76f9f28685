/*
 * Limits a text field to a binary string of at most 32 characters, using a document that checks
 * each insertion; the field itself only swaps in that document.
 */
package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class BinaryTextField extends JTextField
{
	// --------------------------------------------------------------------
	private static String digitsString = "01";

	// --------------------------------------------------------------------
	private static int MAX_LENGTH = 32;

	// --------------------------------------------------------------------
	public BinaryTextField(int columns)
	{
		super(columns);
	}

	// --------------------------------------------------------------------
	@Override
	protected Document createDefaultModel()
	{
		return new LetterOrDigitDocument(MAX_LENGTH);
	}

	// --------------------------------------------------------------------
	static class LetterOrDigitDocument extends PlainDocument
	{
		int     documentMaxLength;

		// --------------------------------------------------------------------
		public LetterOrDigitDocument(int documentMaxLength)
		{
			this.documentMaxLength = documentMaxLength;
		}

		// --------------------------------------------------------------------
		public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException
		{
			boolean isValidInsertion = true;

			if (s != null)
			{
				// The cap applies to the whole resulting text. With 30 characters present,
				// inserting "101" would give 33, so the whole insertion is refused rather than
				// trimmed.
				if (s.length() + getLength() > documentMaxLength)
				{
					isValidInsertion = false;
				}
				else
				{
					for (int i = 0; (isValidInsertion) && (i < s.length()); i++)
					{
						char c = s.charAt(i);

						// Any character other than '0' or '1' rejects the entire string, so
						// pasting "10a1" inserts nothing.
						if (-1 == digitsString.indexOf(c))
							isValidInsertion = false;
					}
				}
			}

			if (isValidInsertion)
			{
				super.insertString(offset, s, attributeSet);
			}
			else
			{
				// Rejected input leaves the document unchanged. A null string skips both checks
				// and goes to the superclass.
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
