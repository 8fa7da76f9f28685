/*
 * Turns IRevertiveBehavior values into short text labels for both table cells and list cells,
 * centered in each. The table path goes through setValue and the list path through a held list
 * renderer, and both take their text from getString, so the two always agree.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IRevertiveBehavior;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

public class RevertiveBehaviorRenderer extends DefaultTableCellRenderer
								       implements ListCellRenderer {

    /**
     * One instance is reused for every list cell, so each call returns the same component.
     */
    private DefaultListCellRenderer dlcr = new DefaultListCellRenderer();

    public RevertiveBehaviorRenderer() {
	setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
	dlcr.setHorizontalAlignment(DefaultListCellRenderer.CENTER);
    }

    protected void setValue(Object value) {
	if (value instanceof IRevertiveBehavior) {
	    setText(getString((IRevertiveBehavior) value));
	}
	else {
	    super.setValue(value);
	}
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, 
					  boolean isSelected, boolean cellHasFocus) {
	// Called first so selection colours and default text are applied, and then only the text is
	// replaced for behaviors.
	dlcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	if (value instanceof IRevertiveBehavior) {
	    dlcr.setText(getString((IRevertiveBehavior) value));
	}
	return dlcr;
    }

    public static String getString(IRevertiveBehavior rb) {
	if (rb == null) return "<null>";
	// If the revertiveState is "inconsistent" (-1) then 
	// we return "INCONSISTENT".
	if (rb.getReversionMode() == -1) 
	    return "INCONSISTENT";
	if (rb.getReversionMode() == IRevertiveBehavior.REVERTIVE_MODE) {
	    // If the revertiveTime is -1 (contradictory) then 
	    // we should return "INCONSISTENT" instead of something like "8.5 min".
	    if (rb.getReversionTime() == -1) 
		return "INCONSISTENT";
	    // The time rounds to the nearest entry in the panel's table, so 280 seconds lies between
	    // 270 and 300 and gives "4.5".
	    return RevertiveBehaviorPanel.getReversionTimeString(rb.getReversionTime());
	}
	// Any other mode, non-revertive included, shows "never".
	return "never";
    }
      
}
