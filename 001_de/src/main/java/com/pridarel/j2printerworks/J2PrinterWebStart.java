/*
 * A printer that sends page setup and printing through the JNLP PrintService from ServiceManager
 * instead of a PrinterJob. The service is kept in a static field shared by all instances, and the
 * constructor copies its default page size and orientation into this printer and into
 * PrintSupport. startPrinting hands the work to a WebStartPrintThread. printDocument wraps the
 * pageable in a PrintablePageable and prints it while holding PrintSupport.printLock. The
 * PrinterJob, job name, copies and dialog setters ignore their input, and the matching getters
 * return fixed values.
 */
package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;

import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class J2PrinterWebStart extends J2Printer
{
	private WebStartPrintThread printThread = null;
	/**
	 * Shared by every instance. Once it is non-null, lookupPrintService returns it without calling
	 * ServiceManager again.
	 */
	private static PrintService printService = null;
	static
	{
		J2PrinterWebStart.printService = null;
	}
	private static String[] strings = { J2PrinterWebStart.decrypt(J2PrinterWebStart.toCharArray("")), J2PrinterWebStart.decrypt(J2PrinterWebStart.toCharArray("")) };

	public J2PrinterWebStart()
	{
		this("");
	}

	public J2PrinterWebStart(String pjn)
	{
		super(pjn, true);
		J2PrinterWebStart.printService = lookupPrintService();
		final PageFormat f;
		if (J2PrinterWebStart.printService != null)
		{
			// The constructor adopts the service's default page only when a service was found;
			// otherwise the printer keeps whatever the superclass constructor set up.
			f = J2PrinterWebStart.printService.getDefaultPage();
			setPaperSize(f.getWidth(), f.getHeight());
			PrintSupport.setDefaultOrientation(f.getOrientation());
			setOrientation(f.getOrientation());
			// Leaves PrintSupport with no PrinterJob once the service's defaults have been copied.
			PrintSupport.setPrinterJob((PrinterJob) null);
		}
	}

	/**
	 * Returns the cached service when there is one. On UnavailableServiceException it reports the
	 * error and returns null; because the field stays null, the next call tries the lookup again.
	 */
	private PrintService lookupPrintService()
	{
		if (J2PrinterWebStart.printService != null)
			return J2PrinterWebStart.printService;
		try
		{
			final Object o = ServiceManager.lookup(J2PrinterWebStart.strings[1]);
			J2PrinterWebStart.printService = (PrintService) o;
		}
		catch (UnavailableServiceException e)
		{
			J2PrinterWebStart.printService = null;
			reportException(e);
		}
		return J2PrinterWebStart.printService;
	}

	PageFormat pageFormatDialog(J2Pageable p)
	{
		final PrintService ps = lookupPrintService();
		// When p is null, the dialog starts from the shared default page and its result becomes
		// the new default. Otherwise it starts from p's format and the result is stored back on p.
		final PageFormat pf = ps.showPageFormatDialog(p == null ? PrintSupport.defaultPage.getFormat() : p.getPageFormat());
		if (p == null)
		{
			PrintSupport.defaultPage.setFormat(pf);
			if (J2Pageable.controlFlag == 0)
				return pf;
		}
		p.setPageFormat(pf);
		return pf;
	}

	void printDocument()
	{
		// The original location is saved so it can be restored after printing. A failure to get
		// the screen size is ignored, and the component stays where it was.
		final Point p = getLocation();
		// moves the component to the lower right screen corner while printing
		try
		{
			final Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(di.width - 1, di.height - 1);
		}
		catch (Exception ex)
		{
		}
		final PrintService ps = lookupPrintService();
		final Pageable pi = getPageable();
		final Pageable ppi = new PrintablePageable(this, pi);
		// Prints only when the wrapped pageable has at least one page. The lock serialises this
		// call with other code that synchronises on PrintSupport.printLock. The location, the
		// active flag and the page count are reset even when nothing was printed.
		if (ppi.getNumberOfPages() > 0)
			synchronized (PrintSupport.printLock)
			{
				ps.print(ppi);
			}
		setLocation(p);
		repaint();
		setPrintingActive(false);
		setPrintedPageCount(0);
	}

	@Override
	public void cancelPrinting()
	{
		// Does nothing when no thread has been started. Otherwise it stops the thread and drops
		// the reference, so the next startPrinting creates a fresh one.
		if (printThread != null)
		{
			printThread.stop();
			printThread = null;
		}
	}

	void startPrinting()
	{
		final Point p = getLocation();
		try
		{
			final Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(di.width - 1, di.height - 1);
		}
		catch (Exception ex)
		{
		}
		try
		{
			// A failure to create or start the thread is written to standard error with its stack
			// trace. The location is restored in either case.
			printThread = new WebStartPrintThread(this, this);
			printThread.start();
		}
		catch (Exception ex)
		{
			System.err.println(new StringBuffer().append(J2PrinterWebStart.strings[0]).append(ex).toString());
			ex.printStackTrace();
		}
		setLocation(p);
		repaint();
	}

	/**
	 * Ignored: printing goes through the JNLP <code>PrintService</code> instead of a <code>PrinterJob</code>.
	 * 
	 * @param job
	 *            The object that encapsulates the platform-dependent printing system.
	 * @see J2Printer#getPrinterJob
	 */
	@Override
	public void setPrinterJob(PrinterJob job)
	{
	}

	/**
	 * Always returns null, since printing goes through the JNLP <code>PrintService</code>.
	 * 
	 * @return null
	 * @see #setPrinterJob
	 */
	@Override
	public synchronized PrinterJob getPrinterJob()
	{
		return null;
	}

	/**
	 * The job name, copy count and dialog flag are fixed: these setters ignore their arguments,
	 * and the getters return null, 1 and true.
	 */
	@Override
	public void setPrintJobName(String name)
	{
	}

	@Override
	public synchronized String getPrintJobName()
	{
		return null;
	}

	@Override
	public void setNumberOfCopies(int copies)
	{
	}

	@Override
	public synchronized int getNumberOfCopies()
	{
		return 1;
	}

	@Override
	public void setPrintDialogUsed(boolean isUsed)
	{
	}

	@Override
	public synchronized boolean isPrintDialogUsed()
	{
		return true;
	}

	/**
	 * Package-level accessor that exposes the cached (or newly looked-up) service to other classes
	 * in this package.
	 */
	static PrintService printServiceOf(final J2PrinterWebStart p)
	{
		return p.lookupPrintService();
	}

	/**
	 * Assigns and returns the thread, giving package code a way to set or clear the field that
	 * cancelPrinting checks.
	 */
	static WebStartPrintThread setPrintThread(final J2PrinterWebStart p, final WebStartPrintThread thread)
	{
		return p.printThread = thread;
	}

	private static char[] toCharArray(final String constant)
	{
		final char[] cha = constant.toCharArray();
		if (cha.length < 2)
			cha[0] ^= 62;
		return cha;
	}

	// decodes an obfuscated string constant
	private static String decrypt(final char[] cha)
	{
		// Character i is XORed with the key for case i % 5; for example, index 3 uses the case 3
		// key and index 8 uses it again.
		for (int i = 0, l = cha.length; i < l; ++i)
		{
			final int bitmask;
			switch (i % 5)
			{
			case 0:
				bitmask = 58;
				break;
			case 1:
				bitmask = 30;
				break;
			case 2:
				bitmask = 7;
				break;
			case 3:
				bitmask = 'M';
				break;
			default:
				bitmask = '>';
				break;
			}
			cha[i] ^= bitmask;
		}
		return new String(cha).intern();
	}
}
