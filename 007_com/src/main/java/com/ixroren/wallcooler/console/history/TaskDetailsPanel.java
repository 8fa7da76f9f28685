/*
 * Shows one task status as a tinted box: an icon, a bold title taken from the status message and a
 * read-only text area with the help text. setStatus picks the icon and background color from the
 * status flags. With null it blanks every part and drops the panel's own background.
 * initComponents builds the grid first; the constructor then wraps it, hides the help button and
 * clears the panel to the empty state.
 */
package com.ixroren.wallcooler.console.history;

import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.swing.NullJideButton;
import com.ixroren.wallcooler.console.IconRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Render a enhanced panel for {@link Status} object that displays message and details.
 */
public class TaskDetailsPanel extends JPanel {
    /**
     * Light tints used as the panel background for each kind of status.
     */
    private static final Color errorColor = new Color(0xff, 0xe1, 0xe1);
    private static final Color warningColor = new Color(0xff, 0xff, 0xe1);
    private static final Color infoColor = new Color(0xe1, 0xe1, 0xff);    
    private static final Color okColor = new Color(0xe1, 0xff, 0xe1);

    /**
     * Last status passed to setStatus; null in the empty state.
     */
    private Status status;

	private JPanel contentPanel;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JTextPane detailsPane;
	private NullJideButton helpButton;
	
    /** Create a status details panel. */
    public TaskDetailsPanel() {
    	// Must run first: it creates contentPanel and the labels that the following lines use.
    	initComponents();
    	status = null; // no status yet
    
        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);
        
        this.setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.gray), new EmptyBorder(4,4,4,4)));
        // setStatus(null) below resets the background to null, so this tint does not remain.
        this.setBackground(warningColor);
                
        helpButton.setVisible(false);
        // Removes the placeholder text set in initComponents so only an icon can show.
        iconLabel.setText(null);
        setStatus((Status) null);
	}

    /** Set color for the title. */
	public void setTitleColor(Color color) {
        titleLabel.setForeground(color);
	}
	
	/**
	 * Requires a non-null task; a null main status gives the empty state.
	 */
	public void setTask(Task task) {
		setStatus(task.getMainStatus());
	}
    /** Update status icon, message and details. */
    public void setStatus(Status newStatus) {
    	this.status = newStatus;
    	
        String message;
        // The error look is the default. The checks run in the order aborted, pending, fatal, so a
        // status that is both aborted and fatal gets the warning look. A status with none of these
        // flags keeps the error look.
        if (newStatus != null) {
        	
	        String iconKey  = "icons/task/task_status_error";
	        Color backColor = errorColor;
	        
	        if (newStatus.isAborted()) {        
		        iconKey  = "icons/task/task_status_warn";
		        backColor = warningColor;
	        } 
	        else
	        if (newStatus.isPending()) {
		        iconKey  = "icons/task/task_status_ok";
		        backColor = okColor;
		        
			} else
			if (newStatus.isFatal()) {
				iconKey  = "icons/task/task_status_error";
				backColor = errorColor;
			}
	        
		    setBackground(backColor);

	        Icon icon = IconRegistry.getIcon(iconKey, "small");
	        iconLabel.setIcon(icon);

	        message = "<html><b>" + newStatus.getMessage() + "</b></html>";
	        titleLabel.setText(message);
	        
	        String detailsText = newStatus.getHelpMessage();
	        String details = newStatus.getDetailMessage();
	        // Detail text is appended under the help text only for the UNKNOWN_STATUS key, and
	        // only when details exist.
	        if (details != null && "UNKNOWN_STATUS".equals(newStatus.getKey())) {
	        	detailsText += "\n" + details;
	        }
	        detailsPane.setText(detailsText);

        } else {
			iconLabel.setIcon(null);
			message = "  ";
			titleLabel.setText(message);
	        
	        detailsPane.setText("  ");
	        
	        // A null background makes Swing use the parent's color, so the empty panel shows no
	        // tint.
	        this.setBackground(null);
        }
    }

    public Status getStatus() {
    	return status;
    }
	  
	/**
	 * Grid of 4 rows by 2 columns: row 0 holds the icon and title, row 1 the details pane across
	 * both columns, row 2 the help button, and row 3 a spacer that takes any extra height.
	 */
	private void initComponents() {
		contentPanel = new JPanel();
		contentPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), 2, 0, false, false));
		contentPanel.setOpaque(false);
		titleLabel = new JLabel();
		titleLabel.setText("Info Details");
		contentPanel.add(titleLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 25), null, null));
		final Spacer spacer1 = new Spacer();
		contentPanel.add(spacer1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
		helpButton = new NullJideButton();
		helpButton.setText("more help...");
		contentPanel.add(helpButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		iconLabel = new JLabel();
		iconLabel.setText("<ICON>");
		contentPanel.add(iconLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(20, 16), null, null));
		detailsPane = new JTextPane();
		detailsPane.setOpaque(false);
		detailsPane.setEditable(false);
		contentPanel.add(detailsPane, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null));
	}
}
