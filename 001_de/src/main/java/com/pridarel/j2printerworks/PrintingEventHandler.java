/*
 * Turns property-change events from a J2Printer into simple callbacks: printing start and done,
 * dialog OK or cancel, preview open and close, per-page start and done, and caught exceptions.
 * Subclasses override whichever empty hooks they need. lastPage remembers the open page, so a page
 * change gives pageDone for the old page before pageStart for the new one, and the last page is
 * closed when printing ends.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base printing event handler
 */
public class PrintingEventHandler implements PropertyChangeListener
{

	public void printingStart()
	{
	}

	public void printingDone()
	{
	}

	public void printDialogOK()
	{
	}

	public void printDialogCanceled()
	{
	}

	public void pageStart(int pageNumber)
	{
	}

	public void pageDone(int pageNumber)
	{
	}

	/**
	 * Called when print preview opens
	 */
	public void printPreviewStart()
	{
	}

	/**
	 * Called when print preview closes
	 */
	public void printPreviewDone()
	{
	}

	/**
	 * Called when the printing system catches an exception. The default
	 * implementation prints a stack trace.
	 *
	 * @param e
	 *            an <code>Exception</code> that was thrown
	 */
	public void exceptionThrown(Exception e)
	{
		e.printStackTrace();
	}

	// PropertyChangeListener interface

	public void propertyChange(PropertyChangeEvent evt)
	{
		handlePropertyChange(evt);
	}

	private void handlePropertyChange(PropertyChangeEvent evt)
	{
		// Events must come from a J2Printer. Any other source throws ClassCastException.
		J2Printer printer = (J2Printer) (evt.getSource());

		if (evt.getPropertyName().equals(strings[1]))
		{
			if (printer.isPrintPreviewClosed())
			{
				printPreviewDone();
			}
			else
			{
				printPreviewStart();
			}
		}

		if (evt.getPropertyName().equals(strings[3]))
		{
			if (printer.isPrintingUnderway())
			{
				printingStart();
				// Resets page tracking so that the first page event that follows fires no
				// pageDone.
				lastPage = 0;
			}
			else if (printer.isPrintDialogResponse())
			{
				// When printing has stopped and the dialog response is positive, the page still
				// open is closed first, then completion is reported. If neither printing is
				// underway nor the response is positive, nothing fires.
				if (lastPage > 0)
					pageDone(lastPage);
				printingDone();
			}
		}

		if (evt.getPropertyName().equals(strings[4]))
		{
			if (printer.isPrintDialogResponse())
			{
				printDialogOK();
			}
			else
			{
				printDialogCanceled();
			}
		}

		if (evt.getPropertyName().equals(strings[2]) && printer.isPrintingUnderway())
		{
			int pageBeingPrinted = printer.getPageBeingPrinted();

			// With lastPage 2, page 3 fires pageDone(2), then pageStart(3), and sets lastPage to
			// 3. A repeat of page 3 fires nothing. Page 0 closes page 2 without starting a new
			// one.
			if ((lastPage > 0) && (pageBeingPrinted != lastPage))
			{
				pageDone(lastPage);
			}
			if ((pageBeingPrinted > 0) && (pageBeingPrinted != lastPage))
			{
				pageStart(pageBeingPrinted);
			}
			lastPage = pageBeingPrinted;
		}
		if (evt.getPropertyName().equals(strings[0]))
		{
			Exception e = printer.getException();
			// Passes the printer's stored exception to the overridable hook, whose default prints
			// its stack trace.
			exceptionThrown(e);
		}
	}

	/**
	 * 0 means no page is open. Only the printing and page events above change it.
	 */
	private int lastPage;

	private static char[] toXorChars(final String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 'f';
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5, then returns the interned
	 * string.
	 */
	private static String decodeString(final char[] chars)
	{
		int n;
		for (int i = 0, n2 = n = chars.length; i < n2; i = n)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = '2';
				break;
			case 1:
				key = '[';
				break;
			case 2:
				key = 'i';
				break;
			case 3:
				key = 'u';
				break;
			default:
				key = 'f';
			}
			chars[i] ^= key;
			n2 = chars.length;
			n = ++i;
		}
		return new String(chars).intern();
	}

	private static String[] strings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};
}
