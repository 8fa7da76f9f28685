/*
 * Prints the current tree map component through a PrinterJob, showing the page dialog and then the
 * print dialog. The component arrives through setComponent, which also sets the enabled state, and
 * the label tracks the settings store through PrintComponentListener. Double buffering is turned
 * off for the print and turned back on afterwards.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;

import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.r.m.printing.ComponentPrinter;
import com.daltevex.error.ErrorReporter;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;

public class PrintComponentAction extends AbstractAction {
    /**
     * Null until setComponent is called; while null, actionPerformed does nothing.
     */
    private BaseTreeMap component;

    public PrintComponentAction(Settings resourceFinder) {
        URL printIconURL = resourceFinder.getResource("Print16.gif");
        if (printIconURL != null) {
            putValue(SMALL_ICON, new ImageIcon(printIconURL));
        }

        final Store bundle = resourceFinder.getStore();
        updateName(bundle);
        if (bundle != null) {
            // The listener keeps the store and calls updateName on each store event, so the label
            // stays current.
            bundle.addListener(new PrintComponentListener(this, bundle));
        }

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
    }

    public void actionPerformed(ActionEvent event) {
        if (component != null) {
            try {
                PrinterJob printerJob = PrinterJob.getPrinterJob();
                // Double buffering is switched off before printing and switched back on in
                // finally, even when printing fails.
                disableDoubleBuffering((Component) component);

                PageFormat pf = printerJob.defaultPage();
                // Landscape is the starting format offered in the page dialog.
                pf.setOrientation(PageFormat.LANDSCAPE);
                PageFormat pf2 = printerJob.pageDialog(pf);
                // pageDialog returns the original object when cancelled; any other result is given
                // to the job, otherwise no format is passed.
                if (!pf2.equals(pf)) {
                    printerJob.setPrintable(createPrintable(), pf2);
                }
                else {
                    printerJob.setPrintable(createPrintable());
                }

                // A cancelled print dialog skips printing.
                boolean ok = printerJob.printDialog();
                if (ok) {
                    printerJob.print();
                }
            } catch (PrinterException ex) {
                ErrorReporter.getInstance().report(ex);

            } finally {
                enableDoubleBuffering((Component) component);
            }
        }
    }

    private ComponentPrinter createPrintable() {
        // ComponentPrinter is always created with the logo flag on.
        final boolean printLogo = true;
        return new ComponentPrinter(component, printLogo);
    }

    public void setComponent(BaseTreeMap component) {
        this.component = component;
        setEnabled(component != null);
    }

    /**
     * Uses the store's action.print.label plus an ellipsis, so "Print" becomes "Print...", or the
     * fixed "Print..." when the store or key is missing.
     */
    void updateName(Store bundle) {
        String tip = "Print...";
        if (bundle != null && bundle.contains("action.print.label")) {
            tip = (String) bundle.get("action.print.label") + "...";
        }
        putValue(Action.NAME, tip);
    }

    /**
     * Acts on the RepaintManager Swing returns for the component, which is shared, so other
     * components also paint unbuffered until it is re-enabled.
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
