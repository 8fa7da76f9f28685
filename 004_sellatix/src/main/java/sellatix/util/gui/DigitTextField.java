/*
 * Text field whose document refuses any insertion that would push its length past the field's
 * column count or that holds a character other than 0-9, beeping instead; createDefaultModel hands
 * DigitDocument the column count as its limit.
 */
package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

//*****
//***** Special JTextField
//*****

/**
 * DigitTextField only accepts digits (0-9)
 */
public class DigitTextField extends JTextField
{
	private static String digitsString = "0123456789";

	public DigitTextField(int columns)
	{
		super(columns);
	}

	protected Document createDefaultModel()
	{
		return new DigitDocument(getColumns());
	}

	static class DigitDocument extends PlainDocument
	{
		int documentMaxLength;

		public DigitDocument(int documentMaxLength)
		{
			super();
			this.documentMaxLength = documentMaxLength;
		}

		public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException
		{
			boolean ok = true;

			if (str != null)
			{
				// The check covers the whole inserted string: with 4 columns and 3 digits present,
				// inserting "12" gives 5 > 4 and is refused entirely, not truncated.
				if (str.length() + this.getLength() > documentMaxLength)
					ok = false;
				else
				{
					for (int i = 0; ok && i < str.length(); i++)
					{
						char c = str.charAt(i);
						// A single sign, decimal point or space rejects the whole string.
						if (-1 == DigitTextField.digitsString.indexOf(c))
							ok = false;
					}
				}
			}
			if (ok)
			{
				super.insertString(offset, str, a);
			} else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
