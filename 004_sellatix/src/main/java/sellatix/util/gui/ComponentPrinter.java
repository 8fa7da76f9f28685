package sellatix.util.gui;

import sellatix.util.DebugManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

/**
 * Prints a component on a single page, scaled to fit the imageable area.
 * The page orientation follows the component's aspect ratio.
 */
public class ComponentPrinter implements Printable {
   private Component cmpn;

   /**
    * Create and execute.
    */
   public static void printComponent(Component cmpnToBePrinted) { new ComponentPrinter(cmpnToBePrinted).print(); }

   public ComponentPrinter(Component cmpnToBePrinted) { this.cmpn = cmpnToBePrinted; }

   public void print() {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      PageFormat pageFormat = printJob.defaultPage();
      if (cmpn.getWidth() > cmpn.getHeight()) pageFormat.setOrientation(PageFormat.LANDSCAPE);
      else pageFormat.setOrientation(PageFormat.PORTRAIT);
      printJob.setPrintable(this, pageFormat);
      if (printJob.printDialog()) {
         try {
            printJob.print();
         } catch(PrinterException pe) {
            DebugManager.printStackTrace(pe);
         }
      }
   }

   public int print(Graphics g, PageFormat pf, int pageIndex) {
      // Everything fits on one page, so only page index 0 exists.
      if (pageIndex > 0) return NO_SUCH_PAGE;
      // The page format is used as the job gives it, so the scale factor matches the graphics.
      Graphics2D g2 = (Graphics2D)g;
      double sf = getScaleFactor(pf, cmpn);
      // The origin is moved to the printable corner of the page before clipping and scaling.
      g2.translate(pf.getImageableX(), pf.getImageableY());
      g2.scale(sf, sf);
      g2.setClip(0, 0,
                 Math.round(cmpn.getWidth() - 1),
                 Math.round(cmpn.getHeight() - 1));
      cmpn.paintAll(g2);
      return PAGE_EXISTS;
   }

   /**
    * Takes the smaller of the width and height ratios so the whole component fits. For example, a
    * 468 by 648 area and a 936 by 324 component give 0.5 and 2.0, so 0.5. A zero dimension makes
    * its ratio Infinity, so the other ratio wins.
    */
   public double getScaleFactor(PageFormat pf, Component cmpn) {
      double sf = 1.0;
      double pageIH = pf.getImageableHeight();                   //get page height, width
      double pageIW = pf.getImageableWidth();
      double componentH = cmpn.getHeight();                      //get component height, width
      double componentW = cmpn.getWidth();
      double hSF = 1;
      double vSF = 1;

      double sfh = pageIW / componentW;                          //get scale factor
      double sfv = pageIH / componentH;

      if (sfh < sfv) sf = sfh;
      else sf = sfv;

      return sf;
   }

   /**
    * This changes the shared RepaintManager, so it affects every component until
    * enableDoubleBuffering is called.
    */
   public static void disableDoubleBuffering(Component c) {
      RepaintManager currentManager = RepaintManager.currentManager(c);
      currentManager.setDoubleBufferingEnabled(false);
   }

   public static void enableDoubleBuffering(Component c) {
      RepaintManager currentManager = RepaintManager.currentManager(c);
      currentManager.setDoubleBufferingEnabled(true);
   }

}
