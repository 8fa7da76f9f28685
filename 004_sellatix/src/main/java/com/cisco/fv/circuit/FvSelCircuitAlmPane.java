/*
 * Shows an empty panel framed by a raised soft-bevel border titled "Alarms", in bold 12-point
 * Dialog text coloured 0x333333. It holds no fields. Each tool-pane and event-panel method it
 * declares either has an empty body or returns null or false, so it keeps no circuit, table or
 * view state between calls.
 */
package com.cisco.fv.circuit;

import sellatix.cms.model.IModel;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.event.IEventPanelController;

import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class FvSelCircuitAlmPane extends Pane implements IFvNetToolPane, IEventPanelController {

    public FvSelCircuitAlmPane(FVSelectedCircuitPane pane) {
        super();
        // The title font and colour are fixed here rather than taken from the look and feel, so a
        // theme change does not alter them.
        setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED), "Alarms", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(0x333333)));
    }

    public void setParentTV(TabbedView view) {
    }

    public void newCircuit(FvSelectedCircuitModel model) {
    }

    /**
     * This update takes a java.util.Observable, unlike the sellatix IObservable used by the
     * sibling panes, and it does nothing with the notification.
     */
    public void update(Observable observable, Object obj) {
    }

    public TabbedView getSubTabs() {
        return null;
    }

    public void refresh()
            throws Exception {
    }

    public void destroy() {
    }

    public void enteringPage()
            throws Exception {
    }

    public void setShowing(boolean showing)
            throws Exception {
    }

    public void leavingPage()
            throws Exception {
    }

    public TabbedView getParentView() {
        return null;
    }

    public IModel getUiModel() {
        return null;
    }

    public boolean isUserAuthorized() {
        return false;
    }

    public void enableComponent(JComponent component) {
    }

    public void mouseClicked(MouseEvent event, JTable table, AbstractTableModel model) {
    }

    public JTable getTable() {
        return null;
    }

    public Dimension getMinimumSize() {
        return null;
    }
}
