/*
 * Prints a JIDE TreeTable scaled to page width with a page-number footer, after a page dialog and
 * a print dialog. setTreeTable supplies the table and sets the enabled state; the label follows
 * the settings store through PrintTreeTableListener.
 */
package com.daltevex.application.treemap.actions;

import com.jidesoft.grid.TreeTable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;

public class PrintTreeTableAction extends AbstractAction {
    /**
     * Null until setTreeTable; while null, actionPerformed does nothing and getPrintable must not
     * be called.
     */
    private TreeTable treeTable;

    public PrintTreeTableAction(Settings resourceFinder) {
        URL printIconURL = resourceFinder.getResource("Print16.gif");
        if (printIconURL != null) {
            putValue(SMALL_ICON, new ImageIcon(printIconURL));
        }

        final Store bundle = resourceFinder.getStore();
        updateName(bundle);
        if (bundle != null) {
            bundle.addListener(new PrintTreeTableListener(this, bundle));
        }

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
    }

    public void actionPerformed(ActionEvent event) {
        if (treeTable != null) {
            try {
                PrinterJob printerJob = PrinterJob.getPrinterJob();

                PageFormat pf = printerJob.defaultPage();
                // Landscape is offered first; a page dialog result that differs from it is passed
                // to the job, otherwise the printable is set alone.
                pf.setOrientation(PageFormat.LANDSCAPE);
                PageFormat pf2 = printerJob.pageDialog(pf);
                if (!pf2.equals(pf)) {
                    printerJob.setPrintable(getPrintable(), pf2);
                }
                else {
                    printerJob.setPrintable(getPrintable());
                }

                // Printing proceeds only if the print dialog is confirmed.
                if (printerJob.printDialog()) {
                    printerJob.print();
                }
            } catch (PrinterException ex) {
                // Failures are only printed to standard error, not reported to the user.
                ex.printStackTrace();
            }


        }
    }


    public void setTreeTable(TreeTable treeTable) {
        this.treeTable = treeTable;
        setEnabled(treeTable != null);
    }

    void updateName(Store bundle) {
        String tip = "Print...";
        if (bundle != null && bundle.contains("action.print.label")) {
            tip = (String) bundle.get("action.print.label") + "...";
        }
        putValue(Action.NAME, tip);
    }

    /**
     * Fit-width mode shrinks the columns to fit one page across; there is no header, and the
     * footer fills {0} with the page number, for example "Page - 3".
     */
    public Printable getPrintable() {
        return treeTable.getPrintable(JTable.PrintMode.FIT_WIDTH, null, new MessageFormat("Page - {0}"));
    }
}
