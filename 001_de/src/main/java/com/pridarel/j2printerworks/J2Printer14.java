/*
 * J2Printer14 mirrors J2Printer's page settings (orientation, paper size, margins) into a
 * PrintRequestAttributeSet held in _printAttributes, converting between PageFormat points (1/72
 * inch) and attribute inches. Each overridden setter calls the superclass first and then rewrites
 * the matching attributes, while setPrintRequestAttributeSet goes the other way and rebuilds a
 * PageFormat from attributes. The page dialog, print dialog and print paths call waitUntilReady,
 * which polls the initDone flag that the constructor's background InitThread work clears and later
 * sets. Printer lookup caches the full service list in allPrintServices, and attribute classes are
 * resolved by name once and cached in static fields.
 */
package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 *    J2Printer14 is substantially like its superclass. In addition it lets you
 *    choose among the available system printers and keeps its page settings
 *    in a PrintRequestAttributeSet.
 * @see J2Printer
 */

public class J2Printer14 extends J2Printer {

   /*###############################################*
    *		CONSTRUCTORS							*
    *###############################################*/
    public J2Printer14() {
    	// Every constructor ends in the (String, PrinterJob) one; the shorter forms pass an empty
    	// job name and a null PrinterJob on to J2Printer.
    	this("", (PrinterJob) null);
    }
    public J2Printer14(Pageable target) {
    	this("", (PrinterJob) null);
    	// The pageable is set only after delegation, so here the attribute set reflects the
    	// printer's own page format, not the target's.
    	setPageable(target);
    }
    public J2Printer14(PrinterJob job) {
    	this("", job);
    }
    public J2Printer14(PrinterJob job, Pageable target) {
    	this("", job);
    	setPageable(target);
    }
    public J2Printer14(String jobName) {
    	this(jobName, (PrinterJob) null);
    }
    public J2Printer14(String jobName, Pageable target) {
    	this(jobName, (PrinterJob) null);
    	setPageable(target);
    }
    public J2Printer14(String jobName, PrinterJob job) {
    	// Cross-platform dialogs are on by default; the setter also fires a property event.
    	super(jobName, job);
        setCrossPlatformDialogs(true);
            
        // Applies the page format of this class to the _printAttributes
        PageFormat pf = super.getPageFormat();
        applyPageFormat(_printAttributes, pf);
        
    	// Starts the background initialization thread, which sets initDone when it finishes.
    	startInitThread();
    }
    /**
     * Unlike the other pageable constructors, this one also copies a J2Pageable target's own
     * PageFormat into the attributes, overriding the format applied during delegation.
     */
    public J2Printer14(String jobName, PrinterJob job, Pageable target) {
    	this(jobName, job);
    	setPageable(target);
        if (target instanceof J2Pageable) {
            PageFormat pf = ((J2Pageable)target).getPageFormat();
            applyPageFormat(_printAttributes, pf);
        }
    }
    
    
   /*###############################################*
    *		ACCESS METHODS							*
    *###############################################*/

   /**
    * Sets the specified PrintRequestAttributeSet. This also sets the PageFormat
	* according to the attribute set. The attribute set
	* is copied; later changes to the specified set do not affect the parameters
	* of this J2Printer14.
    */    
    public void setPrintRequestAttributeSet(PrintRequestAttributeSet printAttrs) {
        // A null set resets the attributes to an empty set and returns before the PageFormat is
        // rebuilt or the event is fired, so J2Printer's page settings keep their old values.
        if (printAttrs == null) {
            _printAttributes = new HashPrintRequestAttributeSet();
            return;
        }
        _printAttributes = new HashPrintRequestAttributeSet(printAttrs);
        // setPageFormat here is the override, so the rebuilt format is also written back into the
        // new set, normalising its margins to the resulting paper and orientation.
        PageFormat pf = pageFormatFromAttributes(_printAttributes);
        setPageFormat(pf);
        fire(strings[0]);
    }

   /**
    * Gets the PrintRequestAttributeSet.
    */
    public PrintRequestAttributeSet getPrintRequestAttributeSet() {
        return _printAttributes;
    }

   /**
    * Works on a copy, so _printAttributes keeps its printable area; only the lookup at
    * getPrinterNames sees the set without it.
    */
   private PrintRequestAttributeSet copyAttributesWithoutPrintableArea() {
      PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet(_printAttributes); 	
      // The MediaPrintableArea class is resolved by name on first use and cached in a static
      // field; the same lazy pattern is used by every attribute reader below.
      aset.remove(mediaPrintableAreaClass != null ? mediaPrintableAreaClass : (mediaPrintableAreaClass = classForName(strings[5])));
      return aset;
   }

   /**
    * Gets the String names of the available printers <em>that are capable of printing this
    * kind of Pageable</em>. If no printers are available, returns an array of length zero.
    */
    public String[] getPrinterNames() {
        // Only services that accept a SERVICE_FORMATTED.PAGEABLE document and the current
        // attributes are listed; with none found the result has length zero.
        int i = J2Pageable.controlFlag;
        PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, 
			copyAttributesWithoutPrintableArea());
        String[] printerNames = new String[services.length];
        
        for (int j=0; j<services.length; j++) { 
            // When J2Pageable.controlFlag is nonzero the loop stops at once, leaving the array
            // entries null.
            if (i != 0) break;
            printerNames[j] = services[j].getName();
        }
        return printerNames;
    }

    /**
     * Lists every service PrinterJob knows, unfiltered; the list is fetched on the first call and
     * reused afterwards, so printers added later are not seen by this instance.
     */
    public String[] getAllPrinterNames() {
        int i = J2Pageable.controlFlag;
        if (allPrintServices == null) {
        	allPrintServices = PrinterJob.lookupPrintServices();
        }
        String[] printerNames = new String[allPrintServices.length];
        
        for (int j=0; j<allPrintServices.length; j++) { 
            if (i != 0) break;
            printerNames[j] = allPrintServices[j].getName();
        }
        return printerNames;
    }

   /**
    * Gets the default printer's name. 
    */
    
    public String getDefaultPrinterName() {
    	PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
        return ps.getName();
    }

   /**
    * Specifies the printer name to use for all future printing. If the
    * specified name does not match the name of an installed printer,
    * the method returns false and sets the default printer instead.
    */
    
    public boolean setPrinter(String printerName) {
        // Names are compared with equals, so the match is exact and case-sensitive, and the first
        // matching service wins.
        int i = J2Pageable.controlFlag;
    	PrinterJob job = getPrinterJob();
        boolean found = false;
        
        if (allPrintServices == null) {
        	allPrintServices = PrinterJob.lookupPrintServices();
        }
        for (int j=0; j<allPrintServices.length; j++) {
           found = printerName.equals(allPrintServices[j].getName());
           // With J2Pageable.controlFlag nonzero the method returns after the first comparison
           // without changing the service.
           if (i != 0) return found;
           if (found) {
               // After changing the service the job is handed to printSupport again so it works
               // with the newly selected printer.
               setService(job, allPrintServices[j]);
        	   printSupport.applyPrinterJob(job);
        	   return true;
       	   }
        }
       	// No match falls back to the default service and fires an event before returning false.
       	setService(job, PrintServiceLookup.lookupDefaultPrintService());
       	printSupport.applyPrinterJob(job);
       	fire(strings[7]);
       	return false;
    }

   /**
    * A PrinterException from setPrintService is passed to reportException instead of being thrown,
    * so callers continue with whatever service the job already had.
    */
   private void setService(PrinterJob job, PrintService service) {
   		try { job.setPrintService(service); }
   		catch (PrinterException pex) { reportException(pex); }
   }
    
   /**
    * Brings up a pageDialog for this Pageable.
    */
   
    PageFormat showPageDialog(J2Pageable pbl) {
        int i = J2Pageable.controlFlag;
        PrinterJob job = getPrinterJob();
        printSupport.applyPrinterJob(job);
        // The starting format comes from the given pageable, or from the shared
        // printSupport.pageSetup when none is given.
        PageFormat pf = null, defPageFormat = (pbl == null ? printSupport.pageSetup.getPageFormat()
                                                          : pbl.getPageFormat());
        // Blocks until the background initialization has finished before any dialog is opened.
        waitUntilReady();                                                          
        if (isCrossPlatformDialogs()) {
            // The dialog edits a copy that has the starting format applied, so cancelling leaves
            // _printAttributes unchanged and the starting format is returned as is.
            HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet(_printAttributes);
            applyPageFormat(aset, defPageFormat);
            pf = job.pageDialog(aset);
            if (pf == null) { // User canceled
                return defPageFormat;
            } else {
            	// Accepting makes the edited copy the new attribute set.
            	_printAttributes = aset;
                if (i != 0) {
                	pf = job.pageDialog(defPageFormat);
    	           setService(job, job.getPrintService());
                   applyPageFormat(_printAttributes, pf);
            	}
            }
        } else {
            // PrinterJob.pageDialog(PageFormat) returns the passed format when the user cancels,
            // so this path always ends with a usable format to store.
            pf = job.pageDialog(defPageFormat);
            // The dialog may have changed the printer, so the job's current service is applied
            // again before the result is written into the attributes.
            setService(job, job.getPrintService());
            applyPageFormat(_printAttributes, pf);
        }
        
        // The chosen format goes to the shared page setup when no pageable was given, otherwise to
        // the pageable itself.
        if (pbl == null) {
	        printSupport.pageSetup.setPageFormat(pf);
            if (i != 0) pbl.setPageFormat(pf);
        } else pbl.setPageFormat(pf);
        // Re-applied so printSupport works with the job's state after the dialog.
        printSupport.applyPrinterJob(job);

        return pf;
    }

   /**
    * Shows the print dialog (if it is used) and then prints the Pageable.
    */
   
    void printJob() {
        int i = J2Pageable.controlFlag;
        // The component is moved to the bottom-right screen corner for the duration of the job and
        // put back at the end; failures of the screen query are ignored.
        Point foo = getLocation();
        try {
        	Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension d = tk.getScreenSize();
            setLocation(d.width - 1, d.height - 1);
        } catch (Exception exc) {
            // ignore
        }

        PrinterJob job = getPrinterJob();
        Pageable target     = getPageable();
        // The job prints a PrintablePageable that wraps the target together with this printer
        // rather than the target itself.
        Pageable p          = new PrintablePageable(this, target);
        boolean    b          = true;
        
        job.setPageable(p);
        job.setJobName(getPrintJobName());
        job.setCopies(getNumberOfCopies());
        // Copies and job name also go into the attribute set, because the cross-platform path
        // prints and shows its dialog from the attributes, not from the job's own settings.
        _printAttributes.add(new Copies(getNumberOfCopies()));
        _printAttributes.add(new JobName(getPrintJobName(),null));
		// With zero copies or zero pages nothing is shown or printed, but the cleanup at the end
		// still runs.
		if (getNumberOfCopies() > 0 && p.getNumberOfPages() > 0) {
	        try {
	            if (isPrintDialogUsed()) {
	                // dialogLock lets only one print dialog from this printSupport be open at a
	                // time.
	                synchronized(printSupport.dialogLock) {
		        		printSupport.applyPrinterJob(job);
		        		waitUntilReady();
		            	if (isCrossPlatformDialogs()) {
		            		// printDialog with attributes returns false on cancel and, when
		            		// accepted, leaves the user's choices in _printAttributes.
		            		b = job.printDialog(_printAttributes);
		            		if (b) {
		            			// Rebuilding from the accepted attributes updates the PageFormat,
		            			// and the pageable is rebuilt afterwards so pages are laid out
		            			// with it.
		            			setPrintRequestAttributeSet(_printAttributes);
				        		printSupport.applyPrinterJob(job);
    			    			job.setPageable(new PrintablePageable(this, getPageable()));
  				            	// A missing Copies attribute reads as one copy, and a missing
  				            	// JobName reads as the default from strings[10].
  				            	setNumberOfCopies(copiesFromAttributes(_printAttributes)); 
	  	    			        setPrintJobName(jobNameFromAttributes(_printAttributes));
		  			  	    	if (i != 0) {
		            				b = job.printDialog();
		            				setNumberOfCopies(job.getCopies()); 
	    		        			setPrintJobName(job.getJobName());
	  	    			    	}
		    			    }
		            	} else {
		            		// The native dialog changes the job directly, so copies and job name
		            		// are read back from the job.
		            		b = job.printDialog();
	            			setNumberOfCopies(job.getCopies()); 
	            			setPrintJobName(job.getJobName());
		    	        }
	                } // end synch on printSupport.dialogLock
	                setPrintDialogAccepted(b);
	                Thread.currentThread();
	                Thread.yield();
	            } // end if print dialog used
	            // b starts true, so printing goes ahead when no dialog is used and otherwise only
	            // when the dialog was accepted.
	            if (b) {
	                synchronized(printSupport.dialogLock) {
		        		printSupport.applyPrinterJob(job);
		        		waitUntilReady();
		            	if (isCrossPlatformDialogs()) {
	               			// The cross-platform path prints with the attributes so the dialog's
	               			// choices apply; the native path relies on the job's settings.
	               			job.print(_printAttributes);
	               			if (i != 0) job.print();
		            	} else
	                    	job.print();
	                }
	            }
	        } catch (PrinterException pex) { reportException(pex); }
		}

        setLocation(foo);
        repaint();
        setPrinting(false);
        setPrintProgress(0);
    }

    
   /**
    * Prints this Pageable in a separate thread.
    * No print dialog is shown.
    */

    void printInBackground() {
        Point foo = getLocation();
        try {
	    	Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension d = tk.getScreenSize();
            setLocation(d.width - 1, d.height - 1);
        
        } catch (Exception exc) {
            // ignore
        }
        // The background job is a new PrinterJob bound to the foreground job's current service, so
        // the thread never uses the shared job.
        printerJobSeparateThread = PrinterJob.getPrinterJob();
		setService(printerJobSeparateThread, getPrinterJob().getPrintService());
	
        Pageable target     = getPageable();
        PrintablePageable p = new PrintablePageable(this, target);

		
        printerJobSeparateThread.setPageable(p);
        printerJobSeparateThread.setJobName(getPrintJobName());
        printerJobSeparateThread.setCopies(getNumberOfCopies());
        _printAttributes.add(new Copies(getNumberOfCopies()));
        // The thread receives _printAttributes itself, so it sees these Copies and JobName values.
        _printAttributes.add(new JobName(getPrintJobName(),null));
		try {
		    PrintJobThread runner = new PrintJobThread(this, this, printerJobSeparateThread, p, _printAttributes);
		    // A failure to create or start the thread is only written to standard error.
		    runner.setPriority(Thread.MIN_PRIORITY);
		    runner.start();
		} catch (Exception e) {
	        System.err.println(strings[13] + e);
		    e.printStackTrace();
		}
        setLocation(foo);
        repaint();
    }

    public void printToPS(String psFile) {
        // A null or empty name becomes a path built from the file separator and strings[8];
        // strings[9] is appended when the name does not already end with it, compared in lower
        // case.
        if ((psFile == null) || (psFile.equals(""))) {
            psFile = "" + java.io.File.separator + strings[8];
            if (J2Pageable.controlFlag != 0 && !psFile.toLowerCase().endsWith(strings[9])) {
                psFile += strings[9];
            }
        } else {
            if (!psFile.toLowerCase().endsWith(strings[9])) {
                psFile += strings[9]; // add the .ps
            }
        }
        try {
            // The stream opened here is handed to writePostScript, which closes it after a
            // successful print.
            printToPS(new java.io.FileOutputStream(psFile));
        } catch (java.io.IOException ioex) { reportException(ioex); }
    }
    
   /**
    * Prints to an array of PostScript bytes. Note that calling this
    * method always does setSeparatePrintThread(false) before the PostScript
    * is created, and then resets the separatePrintThread property to the
    * value it had before this method was called.
    */
    public byte[] printToPS() {
        boolean oldValue = isSeparatePrintThread();
        // Running synchronously makes sure the byte stream is complete before it is converted; the
        // old setting is restored afterwards.
        setSeparatePrintThread(false);
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        printToPS(baos);
        setSeparatePrintThread(oldValue); // Restore original value
        return baos.toByteArray();
    }
    
    public void printToPS(java.io.OutputStream out) {
        // The busy cursor and printing state are set before preparePrint; writePostScript clears
        // the printing state and progress when it ends.
        setBusyCursor(getParentFrame(), true);
        setPrinting(true);
        printSupport.preparePrint();
        // With a separate thread this method returns at once and the busy cursor is cleared while
        // the PostScript is still being written.
        if (isSeparatePrintThread()) {
            Thread postscriptWriter = new PostScriptThread(this, out);
            postscriptWriter.setPriority(Thread.MIN_PRIORITY);
            postscriptWriter.start();
            if (J2Pageable.controlFlag != 0) {writePostScript(out);}
        } else {
            writePostScript(out);
        }
        setBusyCursor(getParentFrame(), false);
                     
    }

   private void writePostScript(java.io.OutputStream out) {
        Pageable               target    = getPageable();
        Pageable               p         = new PrintablePageable(this, target);
        DocFlavor.SERVICE_FORMATTED pageable  = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
 		DocFlavor      psFlavor  = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
        // Finds factories that turn a SERVICE_FORMATTED.PAGEABLE document into the PostScript MIME
        // type; the first one found is used.
        StreamPrintServiceFactory[] fact =  StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                                            pageable, psFlavor.getMimeType());
		StreamPrintService sps; 
        DocPrintJob ps;

        // Without a factory the cursor and printing state are reset and an error is reported, and
        // the stream is left open.
        if (fact.length == 0) {
            setBusyCursor(getParentFrame(), false);
            setPrinting(false);
            setPrintProgress(0);
            reportException(new RuntimeException(strings[6]));
            return;
        }
        try {
           sps = fact[0].getPrintService(out);
           ps = sps.createPrintJob();
           // The pageable is printed into the stream with the current attributes, so page size,
           // orientation and copies apply to the PostScript output.
           ps.print(new SimpleDoc(p, pageable, null), _printAttributes);
           out.close();
        } catch (PrintException pex) {
            reportException(pex);
        } catch (java.io.IOException ioex) { reportException(ioex); }

        setPrinting(false);
        setPrintProgress(0);
   }


   /**
    * Sends an array of bytes (presumably in PostScript or PCL format)
    * to the current printer.
    */
    public void sendBytesToPrinter(byte[] bytes) {
        // AUTOSENSE lets the print service detect the data format itself; no attributes are sent
        // and any failure is reported, not thrown.
        PrintService job = getPrinterJob().getPrintService();
        DocFlavor.BYTE_ARRAY f = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        DocPrintJob pj = job.createPrintJob();
        SimpleDoc d = new SimpleDoc(bytes, f, null);
        try {pj.print(d, null);}
        catch (Exception ex) {reportException(ex);}
    }

    void addPrinterName(String printerName, String originalPageSettingsString) {
        String pageSettingsString;
        // When the settings string equals strings[3], the current service's name is appended to
        // the printer name after strings[1], and strings[2] replaces the settings string; any
        // other value passes through unchanged.
        if (originalPageSettingsString.equals(strings[3])) {
            printerName += strings[1] + getPrinterJob().getPrintService().getName() + "";
            pageSettingsString = strings[2];
        } else {
            pageSettingsString = originalPageSettingsString;
        }

        super.addPrinterName(printerName, pageSettingsString);
    }
    
    /**
     * Convenience methods for using PageFormat and PrintRequestAttributeSet
     */
     
    private PageFormat pageFormatFromAttributes(PrintRequestAttributeSet printAttrs) {
        // Each reader returns a negative value when its attribute is missing, and each such value
        // falls back to J2Printer's current setting.
        int or = orientationFromAttributes(printAttrs);
        if (or < 0) or = getOrientation();
        
        double w = paperWidthFromAttributes(printAttrs);
        double h = paperHeightFromAttributes(printAttrs);
        if ((w < 0) || (h < 0)) {
        	w = getPaperWidth();
         	h = getPaperHeight();
        }
        double margins[] = new double[4];
        margins[0] = printableX(printAttrs);
        margins[1] = printableY(printAttrs);
        margins[2] = printableWidth(printAttrs);
        margins[3] = printableHeight(printAttrs);
        
 		// Without a full printable area the margins come from the current PageFormat, whose
 		// imageable values are in oriented coordinates; e.g. portrait 612x792 with imageable
 		// 72,72,468,648 gives right 612-468-72=72, bottom 72, and margins 72,72,468,648.
 		if ((margins[0] < 0) || (margins[1] < 0) || (margins[2] < 0) || (margins[3] < 0)) {
            PageFormat pf = getPageFormat();
            double imageableX  = pf.getImageableX();
            double imageableY  = pf.getImageableY();
            double rightMargin = pf.getWidth()-pf.getImageableWidth() -
							     imageableX;
            double botMargin   = pf.getHeight()-pf.getImageableHeight() -
			 			         imageableY;
            margins[0] = imageableX;
            margins[1] = imageableY;
            margins[2] = w - margins[0] - rightMargin;
            margins[3] = h - margins[1] - botMargin;
            // For landscape the oriented margins are rotated back onto the portrait paper: the top
            // margin becomes x and the right margin becomes y, and reverse landscape turns the
            // other way.
            if (or == PageFormat.LANDSCAPE){
                margins[0] = imageableY;
                margins[1] = rightMargin;
                 
                margins[2] = w - margins[0] - botMargin;
                margins[3] = h - margins[1] - imageableX;
            } else if (or == PageFormat.REVERSE_LANDSCAPE){
                    margins[0] = botMargin;
                    margins[1] = imageableX;
                     
                    margins[2] = w - margins[0] - imageableY;
                    margins[3] = h - margins[1] - rightMargin;
            }
        }
         
        PageFormat pf = new PageFormat();
        Paper p = new Paper();
            
        p.setImageableArea(margins[0], margins[1], margins[2], margins[3]);
        p.setSize(w,h);
        pf.setPaper(p);
        pf.setOrientation(or);
         
        return pf;
    }
    
    
    /**
     * Returns a PageFormat constant, or -1 when the attribute is missing (the null value fails at
     * getValue and is caught); any value other than the three checked, such as reverse portrait,
     * maps to PORTRAIT.
     */
    private int orientationFromAttributes(PrintRequestAttributeSet prSet){
        int orientRequested = OrientationRequested.PORTRAIT.getValue();
        try {
        	OrientationRequested orr = (OrientationRequested) 
        		prSet.get(orientationRequestedClass != null ? orientationRequestedClass : (orientationRequestedClass = classForName(strings[15])));
	        orientRequested = orr.getValue();
            if (orientRequested == 
                OrientationRequested.PORTRAIT.getValue()) {
                return PageFormat.PORTRAIT;
            } else if (orientRequested ==
                OrientationRequested.LANDSCAPE.getValue()) {
                return PageFormat.LANDSCAPE;
            } else if (orientRequested ==
                OrientationRequested.REVERSE_LANDSCAPE.getValue()){
                return PageFormat.REVERSE_LANDSCAPE;
            }
        } catch (Exception e) {return -1;}
        return PageFormat.PORTRAIT;
    }

    private double paperWidthFromAttributes(PrintRequestAttributeSet prSet) {
        MediaSize ms = mediaSizeFromAttributes(prSet);
        // MediaSize is in inches, times 72 gives points; a missing media size makes ms null and
        // the result -1.
        try {return ms.getX(MediaSize.INCH)*72.0f;} 
        catch (Exception e) {return -1;}
     }

    private double paperHeightFromAttributes(PrintRequestAttributeSet prSet) {
        MediaSize ms = mediaSizeFromAttributes(prSet);
        try {return ms.getY(MediaSize.INCH)*72.0f;} 
        catch (Exception e) {return -1;}
    }
    
    private MediaSize mediaSizeFromAttributes(PrintRequestAttributeSet prSet) {
        MediaSize mediaSize = null;
        // Only a MediaSizeName yields a size; other Media kinds fail the cast, which is caught,
        // and a name without a known size also gives null.
        try {Media paper = (Media)prSet.get(mediaClass != null ? mediaClass : (mediaClass = classForName(strings[14])));
            if (paper != null) {
            	mediaSize = MediaSize.getMediaSizeForName((MediaSizeName)paper);
            }
        } catch (Exception e) {}
        return mediaSize;
    }
    
    private double printableX(PrintRequestAttributeSet prSet) {
      try {
          MediaPrintableArea  mpa =  
              (MediaPrintableArea)prSet.get(mediaPrintableAreaClass != null ? mediaPrintableAreaClass : (mediaPrintableAreaClass = classForName(strings[5])));
          // Printable area values are read in inches and returned in points, or -1 when the
          // attribute is missing; the next three readers work the same way.
          return mpa.getX(MediaPrintableArea.INCH)*72.0f;
      }
      catch (Exception e){return -1;}
    }
     
    private double printableY(PrintRequestAttributeSet prSet) {
      try {
          MediaPrintableArea  mpa =  
              (MediaPrintableArea)prSet.get(mediaPrintableAreaClass != null ? mediaPrintableAreaClass : (mediaPrintableAreaClass = classForName(strings[5])));
          return mpa.getY(MediaPrintableArea.INCH)*72.0f;
      }
      catch (Exception e){return -1;}
    }
     
    private double printableWidth(PrintRequestAttributeSet prSet) {
      try {
          MediaPrintableArea  mpa =  
              (MediaPrintableArea)prSet.get(mediaPrintableAreaClass != null ? mediaPrintableAreaClass : (mediaPrintableAreaClass = classForName(strings[5])));
          return mpa.getWidth(MediaPrintableArea.INCH)*72.0f;
      }
      catch (Exception e){return -1;}
    }
    
    private double printableHeight(PrintRequestAttributeSet prSet) {
      try {
          MediaPrintableArea  mpa = 
              (MediaPrintableArea)prSet.get(mediaPrintableAreaClass != null ? mediaPrintableAreaClass : (mediaPrintableAreaClass = classForName(strings[5])));
          return mpa.getHeight(MediaPrintableArea.INCH)*72.0f;
      }
      catch (Exception e){return -1;}
    }
    
    private int copiesFromAttributes(PrintRequestAttributeSet prSet){
        Copies c;
        try {
        	// Falls back to one copy when the Copies attribute is missing.
        	c = (Copies)prSet.get(copiesClass != null ? copiesClass : (copiesClass = classForName(strings[12])));
	        return c.getValue(); 
        } catch (Exception e){return 1;} 
    }

    private String jobNameFromAttributes(PrintRequestAttributeSet prSet){
        JobName jn;
        try {
        	// Falls back to strings[10] when no JobName attribute is present.
        	jn = (JobName)prSet.get(jobNameClass != null ? jobNameClass : (jobNameClass = classForName(strings[11])));
        	return jn.getValue(); 
        } catch (Exception e){return strings[10];} 
    }
    
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// This setter alone creates the set when it is still null before writing the orientation.
		if (_printAttributes == null) {
			_printAttributes = new HashPrintRequestAttributeSet();
		}
		applyOrientation(_printAttributes, orientation);
	}
    
	/**
	 * Width and height are in points; applyPaperSize converts them to inches.
	 */
	public void setPaperSize(double width, double height) {
		super.setPaperSize(width, height);
		applyPaperSize(_printAttributes, width, height);
	}

	public void setLeftMargin(double leftMargin) {
		super.setLeftMargin(leftMargin);
		// Margin values are passed in inches, the unit applyMargins expects; the three unchanged
		// margins are read back from J2Printer so the whole printable area is rewritten.
		applyMargins(_printAttributes, leftMargin, getRightMargin(), getTopMargin(), getBottomMargin());
	}
	public void setRightMargin(double rightMargin) {
		super.setRightMargin(rightMargin);
		applyMargins(_printAttributes, getLeftMargin(), rightMargin, getTopMargin(), getBottomMargin());
	}
	public void setTopMargin(double topMargin) {
		super.setTopMargin(topMargin);
		applyMargins(_printAttributes, getLeftMargin(), getRightMargin(), topMargin, getBottomMargin());
	}
	public void setBottomMargin(double bottomMargin) {
		super.setBottomMargin(bottomMargin);
		applyMargins(_printAttributes, getLeftMargin(), getRightMargin(), getTopMargin(), bottomMargin);
	}
	public void setPageFormat(PageFormat pf) {
		super.setPageFormat(pf);
		applyPageFormat(_printAttributes, pf);
	}


    private void applyPageFormat(PrintRequestAttributeSet aset, PageFormat pf) {
        // Orientation and paper size are written before the margins because applyMargins reads
        // both from the set to place and rotate the printable area.
        applyOrientation(aset, pf.getOrientation());
        Paper p = pf.getPaper();
        applyPaperSize(aset, p.getWidth(), p.getHeight());
        double xStart = pf.getImageableX();
        double yStart = pf.getImageableY();
        double rMar = pf.getWidth() - pf.getImageableWidth() - xStart;
        double bMar   = pf.getHeight() - pf.getImageableHeight() - yStart;
        // Right and bottom margins are what is left of the oriented page beside the imageable
        // area; all four are divided by 72 to give inches.
        applyMargins(aset, xStart/72f, rMar/72f, yStart/72f, bMar/72f);
    }


    private void applyOrientation(PrintRequestAttributeSet aset, int orientation) {
    	int i = J2Pageable.controlFlag;
        // add replaces any earlier orientation; with J2Pageable.controlFlag zero the method
        // returns after the landscape value, otherwise it falls through and PORTRAIT replaces it.
        if (orientation == PageFormat.LANDSCAPE) {aset.add(OrientationRequested.LANDSCAPE); if (i == 0) return;} 
	    if (orientation == PageFormat.REVERSE_LANDSCAPE) {aset.add(OrientationRequested.REVERSE_LANDSCAPE); if (i == 0) return;} 
        aset.add(OrientationRequested.PORTRAIT);
    }
    

    /**
     * The old paper size is read before the media is replaced so the right and bottom margins can
     * be kept across the change.
     */
    private void applyPaperSize(PrintRequestAttributeSet aset, double width, double height) {
        // Save the old values
        double oldW = paperWidthFromAttributes(aset);
        double oldH = paperHeightFromAttributes(aset);
        
        // Set the paper to the new size... this may mess up
        // the printable area, so we fix that next...
        
        aset.add(MediaSize.findMedia((float) (width/72f), (float)(height/72f), MediaPrintableArea.INCH));
        
        // If any printable-area value is missing only the media is updated.
        double oldX = printableX(aset);
        if (oldX  < 0) return;
        double oldY = printableY(aset);
        if (oldY  < 0) return;
        double oldWidth = printableWidth(aset);
        if (oldWidth  < 0) return;
        double oldHeight = printableHeight(aset);
        if (oldHeight  < 0) return;
        
        // Fix up the printable area, so the top left hand corner remains
        // the same... this prevents the inadvertent clipping that
        // can result from shrinking the pagesize...
        boolean keepMargins = true;
        // With no earlier paper size the printable area is clipped to fit the new paper, e.g. x=72
        // and width 540 on a 612-point page gives min(540, 540)=540.
        if (oldW < 0 || oldH < 0) {
	    	oldWidth = Math.min(oldWidth, width  - oldX);
    		oldHeight = Math.min(oldHeight, height - oldY);
    		keepMargins = J2Pageable.controlFlag != 0;
    	}
    	// Keeping margins: old 612x792 with area 72,72,468,648 has right and bottom margins of 72;
    	// a new 595x842 page then gets width 595-72-72=451 and height 842-72-72=698.
    	if (keepMargins) {
            // Keep track of the right/bottom margins
            double rMar    = oldW - oldWidth  - oldX;
            double bMar    = oldH - oldHeight - oldY;
    		oldWidth = width  - oldX  - rMar;
    		oldHeight = height - oldY - bMar;
    	}
        aset.add(new MediaPrintableArea((float)(oldX/72f), (float)(oldY/72f),
       		(float)(oldWidth/72f), (float)(oldHeight/72f), MediaPrintableArea.INCH));
    }


    private void applyMargins(PrintRequestAttributeSet aset, double left, double right, double top, double bottom) {
          // Paper size comes from the media attribute in points; if width is missing both
          // dimensions fall back to J2Printer's paper size.
          double paperWidth = paperWidthFromAttributes(aset);
          double paperHeight = paperHeightFromAttributes(aset);
          if (paperWidth < 0) {
          	paperWidth = getPaperWidth();
          	paperHeight = getPaperHeight();
          }
        
          // scale to points
          double leftPts = left*72, topPts = top*72, rightPts = right*72, bottomPts = bottom*72;
          double x = leftPts, y = topPts, w = paperWidth - x - rightPts, h = paperHeight - y - bottomPts;
		  // Margins are given for the oriented page but the printable area is on portrait paper,
		  // so landscape rotates them: letter 612x792 with left 1, right 0.5, top 0.75, bottom
		  // 0.25 inches gives x=54, y=36, w=540, h=684 points.
		  int ori = orientationFromAttributes(aset);
		  if (ori < 0) ori = getOrientation();
		  if (ori == PageFormat.LANDSCAPE) {
			x = topPts;
			y = rightPts;
			w = paperWidth - x - bottomPts;
			h = paperHeight - y - leftPts;
		  } else if (ori == PageFormat.REVERSE_LANDSCAPE) {
			x = bottomPts;
			y = leftPts;
			w = paperWidth - x - topPts;
			h = paperHeight - y - rightPts;
		  }
          // The area goes back into the set in inches, replacing any earlier one.
          aset.add(new MediaPrintableArea((float)(x/72f), (float)(y/72f), (float)(w/72f), (float)(h/72f), MediaPrintableArea.INCH));
    }


	private void startInitThread() {
    	// initPending makes this run once per instance; initDone stays false until the
    	// initialization work sets it through setReady.
    	if (initPending) {
    		initDone = false;
    		initPending = false;
			Thread initThread = new InitThread(this);
			initThread.setPriority(Thread.MIN_PRIORITY);
			initThread.start();
    	}
    }
    

	private void waitUntilReady() {
		int i = J2Pageable.controlFlag;
		// Polls every 250 ms with no time limit, so callers block until initDone is set; an
		// interrupt is swallowed and polling goes on unless J2Pageable.controlFlag is nonzero.
		while (!initDone) {
			try { Thread.currentThread();
				  Thread.sleep(250);
			}
			catch (Exception ex) { if (i != 0) break; }
		}
	}
	
	public void setCrossPlatformDialogs(boolean crossPlatformDialogs) {
		// The value is stored without the lock that isCrossPlatformDialogs takes, then an event is
		// fired.
		this.crossPlatformDialogs = crossPlatformDialogs;
		fire(strings[4]);
	}
	
	public synchronized boolean isCrossPlatformDialogs() {
		return crossPlatformDialogs;
	}
	

     // Class lookup, and accessors used by the helper threads.
     static Class classForName(String className){
        Class theClass;
        // ClassNotFoundException becomes a NoClassDefFoundError, an Error that the catch
        // (Exception) blocks in the attribute readers do not catch.
        try {theClass = J2Printer14.class.forName(className);} 
        catch (ClassNotFoundException e){
        	throw new NoClassDefFoundError(e.getMessage());
        }
        return theClass;
     }
      
    /**
     * Package-level static accessors give the helper threads access to private state; setReady
     * returns the value it assigned.
     */
    static void awaitInitialization(J2Printer14 printer) {printer.waitUntilReady();};
    static int copiesOf(J2Printer14 printer, PrintRequestAttributeSet aset) {return printer.copiesFromAttributes(aset);};
    static String jobNameOf(J2Printer14 printer, PrintRequestAttributeSet aset) {return printer.jobNameFromAttributes(aset);};
    static void setServiceOn(J2Printer14 printer, PrinterJob job, PrintService service) {printer.setService(job, service);};
    static void writePostScriptTo(J2Printer14 printer, java.io.OutputStream stream) {printer.writePostScript(stream);};
    static boolean setReady(J2Printer14 printer, boolean initDone) {return printer.initDone = initDone;}

/*###############################################*
 *      DATA MEMBERS                             *
 *###############################################*/
     private PrintRequestAttributeSet _printAttributes;
     /**
      * Filled on first use by getAllPrinterNames or setPrinter and never refreshed afterwards.
      */
     private PrintService[]      allPrintServices = null;
	 private boolean              crossPlatformDialogs;
	 /**
	  * True at first so the first startInitThread call starts the thread.
	  */
	 private boolean initPending = true;
	 /**
	  * Starts true so waitUntilReady does not block before the initialization thread exists.
	  */
	 private boolean initDone = true;
     
     /**
      * Static caches filled on first use and shared by all instances.
      */
     static Class mediaPrintableAreaClass,
                 orientationRequestedClass,
                 mediaClass,
                 copiesClass,
    		 	 jobNameClass;

	 /**
	  * Every entry is built once at class load by running xorChars and then decodeString.
	  */
	 private static String[] strings = {decodeString(xorChars("")),decodeString(xorChars("")),
			decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),
			decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),
			decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),
			decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),
			decodeString(xorChars("")),decodeString(xorChars(""))};
	 /**
	  * Only arrays shorter than two characters are changed, by XOR of the first character with 77;
	  * longer input is returned as is.
	  */
	 private static char[] xorChars(String s1){
	char fudge = 77;
	 char[] chars = s1.toCharArray();
	 if (chars.length < 2) {
	 	chars[0] ^= fudge;
	 }
	 return chars;
 }


	 /**
	  * Each character is XORed with a key chosen from five fixed characters by its index modulo 5,
	  * and the result is interned.
	  */
	 private static String decodeString(char[] chars) {
	char code = 'A';
	for (int i1=0, length=chars.length; i1 < length; i1++){
		switch(i1 % 5){
		case 0: code = 'A'; break;
		case 1: code = 'k'; break;
		case 2: code = '&'; break;
		case 3: code = '\005'; break;
		default: code = 'M';
		}
		chars[i1] ^= code;
		}
	 return new String(chars).intern();
	 }


}
