package sellatix.util.view.fv;

import javax.imageio.ImageIO;

import ilog.views.IlvManagerView;
import ilog.views.print.IlvManagerPrintableDocument;
import ilog.views.print.IlvManagerPrintingController;
import ilog.views.print.IlvPrintAreaInteractor;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.util.image.PNGImageEncoder;
import ilog.views.util.print.IlvPrintableDocument;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ViewPrintingHelper {
	// The manager view to print.
	private IlvManagerView managerView;
	// The IlvManagerPrintingController to set, configure and apply every printing
	// option.
	private IlvManagerPrintingController printingController;

	/**
	 * The default constructor class for This class
	 * 
	 * @param managerComponent The manager view component to print.
	 */
	public ViewPrintingHelper(Component managerComponent) {
		// Accepts either the scroll wrapper or a bare view; any other component leaves the helper
		// inert, with no controller, and the null checks below depend on that.
		if (managerComponent instanceof IlvJScrollManagerView) {
			managerView = ((IlvJScrollManagerView) managerComponent).getView();
		} else if (managerComponent instanceof IlvManagerView) {
			managerView = (IlvManagerView) managerComponent;
		} else {
			managerView = null;
		}

		if (managerView != null) {
			// One controller per view; it owns the printable document that export, preview and
			// print-area calls all read.
			printingController = new IlvManagerPrintingController(managerView);

			// query the minimal and the maximal zoom level of the document
			((IlvManagerPrintableDocument) printingController.getDocument()).getMinimumZoomLevel();
			((IlvManagerPrintableDocument) printingController.getDocument()).getMaximumZoomLevel();

			// allow the zoom level to be modified
			((IlvManagerPrintableDocument) printingController.getDocument()).setZoomLevelModificationEnabled(true);
		}
	}

	public void destroy() {
		// release reference to IlvManagerView
		managerView = null;
		printingController = null;
	}

	// return the IlvManagerPrintingController to set and configure the printing
	// options
	protected IlvManagerPrintingController getController() {
		return printingController;
	}

	/**
	 * Saves the manager view component as JPEG or PNG image file(s), one per
	 * page. Returns the names of the written files in a list
	 * 
	 * @param file The file to write.
	 * @throws IOException
	 */
	public List<String> exportToBitmap(File file) throws PrinterException, IOException {
		List<String> result = new ArrayList<String>();
		if (printingController == null)
			return result;
		String fileName = file.getPath();
		// Extensions are looked for in the file name only, not in the folders above it.
		int nameStart = fileName.lastIndexOf(File.separatorChar) + 1;
		Graphics2D gr = null;
		IlvPrintableDocument doc = printingController.getDocument();
		int nbPages = doc.getNumberOfPages();

		// Only a ".jpg" suffix selects JPEG, and the check is case-sensitive, so "x.JPG" or
		// "x.jpeg" is written as PNG.
		boolean ImageFormat = fileName.endsWith(".jpg");
		// iterate on the pages: 1 image by page
		for (int i = 0; i < nbPages; i++) {
			// The image is sized in page-format units truncated to int; JPEG has no alpha, so it
			// uses RGB, while PNG keeps ARGB so unpainted areas stay transparent.
			BufferedImage im = new BufferedImage((int) doc.getPageFormat(i).getWidth(),
					(int) doc.getPageFormat(i).getHeight(),
					ImageFormat ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			try {
				gr = im.createGraphics();

				// fill with the background color
				if (ImageFormat) {
					gr.setColor(managerView.getBackground());
					gr.fillRect(0, 0, im.getWidth(), im.getHeight());
				}

				// paint the image with the zoom and upper-left corner of the print area set
				doc.print(gr, doc.getPageFormat(i), i);
			} finally {
				// Dispose runs even if printing the page throws, so a failure leaks no graphics
				// context.
				gr.dispose();
			}

			// choose a name for the image (file)
			String imageOrPSFileName = fileName;
			// Multi-page output puts the page index before the extension, e.g. "map.png" with 3
			// pages gives "map0.png", "map1.png", "map2.png". A single page keeps the name as
			// given.
			if (nbPages > 1) {
				int extensionIndex = imageOrPSFileName.lastIndexOf('.');
				// A dot at the start of the file name, as in ".png", is handled like a name with no
				// extension.
				if (extensionIndex > nameStart) {
					imageOrPSFileName = imageOrPSFileName.substring(0, extensionIndex) + i
							+ imageOrPSFileName.substring(extensionIndex);
				} else {
					imageOrPSFileName += i;
				}
			}
			// PNG output with no extension gets ".png"; a JPEG name always already ends in ".jpg".
			if (!ImageFormat && imageOrPSFileName.lastIndexOf('.') < nameStart) {
				imageOrPSFileName += ".png";
			}
			// add this filename to the list of generated files
			OutputStream os = new FileOutputStream(imageOrPSFileName);
			// The name is recorded once the stream is open, before encoding, so a failed encode
			// still leaves the name in the list.
			result.add(imageOrPSFileName);

			// create the image file
			if (ImageFormat) {
				ImageIO.write(im, "jpg", os); // the JDK-internal JPEGCodec is gone in Java 17
			} else {
				PNGImageEncoder encoder = new PNGImageEncoder(os, null);
				encoder.encode(im);
			}
			os.close();
		} // end iterate on all pages

		return result;
	}

	/**
	 * Display a print dialog or not, according to the boolean value showDialog and
	 * prints the document
	 * 
	 * @param showDialog True to display a print dialog.
	 * @throws PrinterException
	 */
	public void print(boolean showDialog) throws PrinterException {
		// Unlike preview and export there is no null guard, so on an inert helper this call fails.
		getController().print(showDialog);
	}

	/**
	 * Display the page setup dialog.
	 * 
	 * @param managerView The manager view component.
	 */
	public void pageSetup(IlvManagerView managerView) {
		// The owner window is looked up from the view passed in, not from the field, and it may be
		// null if that view is not yet in a window.
		getController().setupDialog(getWindow(managerView), true, true);
	}

	/**
	 * Show the printPreview frame to visualize the drawing.
	 */
	public void printPreview() {
		if (printingController == null)
			return;
		getController().printPreview(getWindow(managerView));
	}

	/**
	 * Allow the user to select a print area.
	 */
	public void setPrintArea() {
		if (printingController == null)
			return;
		IlvPrintAreaInteractor interactor = new IlvPrintAreaInteractor(getController());
		// Sets a dash pattern of 8 units on, 1 off for the rubber-band outline.
		interactor.setLineStyle(new float[] { 8f, 1 });
		managerView.pushInteractor(interactor);
	}

	/**
	 * Set the Area to be printed to null so that the entire content of the
	 * document is printed.
	 */
	public void clearPrintArea() {
		((IlvManagerPrintableDocument) getController().getDocument()).setPrintArea(null);
	}

	private static Window getWindow(IlvManagerView managerView) {
		return (Window) SwingUtilities.getAncestorOfClass(Window.class, managerView);
	}
}
