/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.J2Printer (the library's core classes are
 * not in this code base), on java.awt.print: holds the page settings (margins in inches), job name
 * and copies, shows a print preview of a Pageable and prints it, optionally on a separate thread.
 * The licence key given to the constructor is checked by LicenseVerifier, which accepts none: the
 * printer works unlicensed and its pages carry the unlicensed marker.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class J2Printer extends Component {
    public static final String PROPERTY_PREVIEW = "printPreview";
    public static final String PROPERTY_PRINTING = "printing";
    public static final String PROPERTY_PAGE = "pageBeingPrinted";
    public static final String PROPERTY_DIALOG = "printDialog";
    public static final String PROPERTY_EXCEPTION = "exception";

    protected final PrintSupport printSupport = new PrintSupport();
    PrinterJob printerJobSeparateThread;

    private final boolean licensed;
    private PrinterJob printerJob;
    private Pageable pageable;
    private String printJobName;
    private int numberOfCopies = 1;
    private boolean printDialogUsed = true;
    private boolean printDialogResponse;
    private boolean separatePrintThread;
    private boolean printing;
    private boolean previewClosed = true;
    private boolean pageSetupButtonShown = true;
    private int pageBeingPrinted;
    private int printProgress;
    private int printStatus;
    private Exception exception;
    private Frame parentFrame;
    private PageFormat pageFormat = new PageFormat();
    private double leftMargin = 0.5;
    private double rightMargin = 0.5;
    private double topMargin = 0.5;
    private double bottomMargin = 0.5;
    private final Map<String, String> printerNames = new LinkedHashMap<>();

    public J2Printer() {
        this("", (PrinterJob) null);
    }

    /** A printer with the given licence key (checked; no key is accepted by the stand-in). */
    public J2Printer(String licenseKey) {
        this("", (PrinterJob) null, licenseKey);
    }

    public J2Printer(String jobName, PrinterJob job) {
        this(jobName, job, null);
    }

    private J2Printer(String jobName, PrinterJob job, String licenseKey) {
        licensed = licenseKey != null && LicenseVerifier.accept(licenseKey);
        printJobName = jobName == null ? "" : jobName;
        printerJob = job;
        applyMargins();
    }

    public boolean isLicensed() {
        return licensed;
    }

    // PROPERTIES

    public synchronized PrinterJob getPrinterJob() {
        if (printerJob == null) {
            printerJob = PrinterJob.getPrinterJob();
        }
        return printerJob;
    }

    public synchronized void setPageable(Pageable pageable) {
        this.pageable = pageable;
    }

    public synchronized Pageable getPageable() {
        return pageable;
    }

    public void setPrintJobName(String name) {
        printJobName = name == null ? "" : name;
    }

    public String getPrintJobName() {
        return printJobName;
    }

    public void setNumberOfCopies(int copies) {
        numberOfCopies = copies;
    }

    public int getNumberOfCopies() {
        return numberOfCopies;
    }

    public void setPrintDialogUsed(boolean used) {
        printDialogUsed = used;
    }

    public boolean isPrintDialogUsed() {
        return printDialogUsed;
    }

    public void setSeparatePrintThread(boolean separate) {
        separatePrintThread = separate;
    }

    public boolean isSeparatePrintThread() {
        return separatePrintThread;
    }

    public void showPrintPreviewPageSetupButton(boolean show) {
        pageSetupButtonShown = show;
    }

    public void setParentFrame(Frame frame) {
        parentFrame = frame;
    }

    public Frame getParentFrame() {
        return parentFrame;
    }

    // PAGE SETTINGS

    public synchronized PageFormat getPageFormat() {
        return (PageFormat) pageFormat.clone();
    }

    public synchronized void setPageFormat(PageFormat pf) {
        if (pf != null) {
            pageFormat = (PageFormat) pf.clone();
            printSupport.pageSetup.setPageFormat(pf);
        }
    }

    public void setOrientation(int orientation) {
        pageFormat.setOrientation(orientation);
        applyMargins();
    }

    public int getOrientation() {
        return pageFormat.getOrientation();
    }

    /** Paper size in points. */
    public void setPaperSize(double width, double height) {
        Paper paper = pageFormat.getPaper();
        paper.setSize(width, height);
        pageFormat.setPaper(paper);
        applyMargins();
    }

    public double getPaperWidth() {
        return pageFormat.getPaper().getWidth();
    }

    public double getPaperHeight() {
        return pageFormat.getPaper().getHeight();
    }

    public void setLeftMargin(double inches) {
        leftMargin = inches;
        applyMargins();
    }

    public void setRightMargin(double inches) {
        rightMargin = inches;
        applyMargins();
    }

    public void setTopMargin(double inches) {
        topMargin = inches;
        applyMargins();
    }

    public void setBottomMargin(double inches) {
        bottomMargin = inches;
        applyMargins();
    }

    public double getLeftMargin() {
        return leftMargin;
    }

    public double getRightMargin() {
        return rightMargin;
    }

    public double getTopMargin() {
        return topMargin;
    }

    public double getBottomMargin() {
        return bottomMargin;
    }

    /** The page format with this printer's margins, in the orientation of the given format. */
    PageFormat withMargins(PageFormat pf) {
        PageFormat result = (PageFormat) pf.clone();
        Paper paper = result.getPaper();
        double w = paper.getWidth();
        double h = paper.getHeight();
        double l = leftMargin * 72, r = rightMargin * 72, t = topMargin * 72, b = bottomMargin * 72;
        double x = l, y = t, iw = w - l - r, ih = h - t - b;
        if (result.getOrientation() == PageFormat.LANDSCAPE) {
            x = t;
            y = r;
            iw = w - t - b;
            ih = h - r - l;
        } else if (result.getOrientation() == PageFormat.REVERSE_LANDSCAPE) {
            x = b;
            y = l;
            iw = w - b - t;
            ih = h - l - r;
        }
        paper.setImageableArea(x, y, Math.max(0, iw), Math.max(0, ih));
        result.setPaper(paper);
        return result;
    }

    private void applyMargins() {
        pageFormat = withMargins(pageFormat);
    }

    /** Gives a J2Pageable target this printer's margins. */
    private void prepare(Pageable target) {
        if (target instanceof J2Pageable) {
            J2Pageable pbl = (J2Pageable) target;
            pbl.setPageFormat(withMargins(pbl.getPageFormat()));
        }
    }

    void addPrinterName(String printerName, String pageSettings) {
        printerNames.put(printerName, pageSettings);
    }

    // STATE REPORTED TO LISTENERS

    protected void fire(String property) {
        firePropertyChange(property, null, null);
    }

    void pagePrinting(int page) {
        pageBeingPrinted = page;
        fire(PROPERTY_PAGE);
    }

    public int getPageBeingPrinted() {
        return pageBeingPrinted;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
        fire(PROPERTY_PRINTING);
    }

    public void setPrintingActive(boolean active) {
        setPrinting(active);
    }

    public boolean isPrintingUnderway() {
        return printing;
    }

    public void setPrintProgress(int progress) {
        printProgress = progress;
    }

    public int getPrintProgress() {
        return printProgress;
    }

    public void setPrintStatus(int status) {
        printStatus = status;
    }

    public int getPrintStatus() {
        return printStatus;
    }

    public void setPrintDialogAccepted(boolean accepted) {
        printDialogResponse = accepted;
        fire(PROPERTY_DIALOG);
    }

    public void setDialogResult(boolean accepted) {
        setPrintDialogAccepted(accepted);
    }

    public boolean isPrintDialogResponse() {
        return printDialogResponse;
    }

    public boolean isPrintPreviewClosed() {
        return previewClosed;
    }

    public Exception getException() {
        return exception;
    }

    public void reportException(Exception e) {
        exception = e;
        fire(PROPERTY_EXCEPTION);
    }

    public void handlePrinterException(PrinterException e) {
        setPrinting(false);
        reportException(e);
    }

    static void setBusyCursor(Frame frame, boolean busy) {
        if (frame != null) {
            frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    // PRINTING

    /** Prints the given pageable (it becomes this printer's pageable). */
    public void print(Pageable target) {
        setPageable(target);
        print();
    }

    public void print() {
        prepare(getPageable());
        setPrinting(true);
        if (separatePrintThread) {
            printInBackground();
        } else {
            printJob();
        }
    }

    /** Shows the print dialog (if used) and prints the pageable. */
    void printJob() {
        PrinterJob job = getPrinterJob();
        Pageable p = new PrintablePageable(this, getPageable());
        job.setPageable(p);
        job.setJobName(getPrintJobName());
        job.setCopies(getNumberOfCopies());
        LicenseVerifier.verify(job);
        try {
            if (getNumberOfCopies() > 0 && p.getNumberOfPages() > 0) {
                boolean accepted = true;
                if (isPrintDialogUsed()) {
                    synchronized (printSupport.dialogLock) {
                        printSupport.applyPrinterJob(job);
                        accepted = job.printDialog();
                    }
                    setPrintDialogAccepted(accepted);
                }
                if (accepted) {
                    synchronized (LicenseVerifier.printLock) {
                        job.print();
                    }
                }
            }
        } catch (PrinterException pex) {
            reportException(pex);
        }
        setPrinting(false);
        setPrintProgress(0);
    }

    void printInBackground() {
        Thread runner = new Thread(this::printJob, "print job");
        runner.setPriority(Thread.MIN_PRIORITY);
        runner.start();
    }

    /** Shows the page dialog for the pageable (or for this printer when null); returns the chosen format. */
    PageFormat showPageDialog(J2Pageable pbl) {
        PrinterJob job = getPrinterJob();
        printSupport.applyPrinterJob(job);
        PageFormat old = pbl == null ? printSupport.pageSetup.getPageFormat() : pbl.getPageFormat();
        PageFormat pf = job.pageDialog(old);
        if (pbl == null) {
            printSupport.pageSetup.setPageFormat(pf);
        } else {
            pbl.setPageFormat(pf);
        }
        return pf;
    }

    /** Renders one page of the pageable (as printed, with margins) into an image at the given scale. */
    public BufferedImage renderPage(Pageable target, int pageIndex, double scale) {
        prepare(target);
        PrintablePageable p = new PrintablePageable(null, target);
        PageFormat pf = p.getPageFormat(pageIndex);
        BufferedImage image = new BufferedImage((int) Math.ceil(pf.getWidth() * scale),
                (int) Math.ceil(pf.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(scale, scale);
        try {
            p.getPrintable(pageIndex).print(g, pf, pageIndex);
        } catch (PrinterException e) {
            reportException(e);
        }
        g.dispose();
        return image;
    }

    /** Shows a modal preview of the pageable with page navigation, print and (optional) page setup. */
    public void showPrintPreviewDialog(Component parent, Pageable target) {
        setPageable(target);
        prepare(target);
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        if (parent instanceof Window) {
            owner = (Window) parent;
        }
        if (owner instanceof Frame) {
            parentFrame = (Frame) owner;
        }
        final JDialog dialog = new JDialog(owner, getPrintJobName(), java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        final JLabel pageView = new JLabel();
        pageView.setHorizontalAlignment(JLabel.CENTER);
        final JLabel pageNumber = new JLabel();
        final int[] current = {0};
        final Runnable show = () -> {
            int count = target.getNumberOfPages();
            current[0] = Math.max(0, Math.min(current[0], count - 1));
            pageNumber.setText(count == 0 ? "0 / 0" : (current[0] + 1) + " / " + count);
            pageView.setIcon(count == 0 ? null : new ImageIcon(renderPage(target, current[0], 1.0)));
        };
        JButton previous = new JButton("<");
        previous.addActionListener(e -> {
            current[0]--;
            show.run();
        });
        JButton next = new JButton(">");
        next.addActionListener(e -> {
            current[0]++;
            show.run();
        });
        JButton printButton = new JButton("Print");
        printButton.addActionListener(e -> print());
        JButton pageSetup = new JButton("Page setup");
        pageSetup.setVisible(pageSetupButtonShown);
        pageSetup.addActionListener(e -> {
            showPageDialog(target instanceof J2Pageable ? (J2Pageable) target : null);
            prepare(target);
            show.run();
        });
        JButton close = new JButton("Close");
        close.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(previous);
        buttons.add(pageNumber);
        buttons.add(next);
        buttons.add(printButton);
        buttons.add(pageSetup);
        buttons.add(close);
        dialog.getContentPane().add(buttons, BorderLayout.NORTH);
        dialog.getContentPane().add(new JScrollPane(pageView), BorderLayout.CENTER);
        show.run();
        dialog.setSize(800, 900);
        dialog.setLocationRelativeTo(owner);
        previewClosed = false;
        fire(PROPERTY_PREVIEW);
        dialog.setVisible(true);
        previewClosed = true;
        fire(PROPERTY_PREVIEW);
    }
}
