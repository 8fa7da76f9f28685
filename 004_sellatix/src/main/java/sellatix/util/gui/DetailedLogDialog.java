/*
 * A modal dialog showing an icon and message above a collapsible DetailedLogPane that holds a
 * DetailedLog tree, with Close or OK, optional Cancel, Show/Hide Details and Save buttons. The
 * mode bit flags choose the button set and whether the root log or only its children are listed.
 * getMixedDetailedLogDialog sums a log's direct children into error and warning counts before
 * building a dialog. Toggling details grows or shrinks the window by the pane's height. cancelled
 * records whether the dialog was left through Cancel or, in OK/Cancel mode, the window frame.
 */
package sellatix.util.gui;

import sellatix.util.DetailedLog;
import sellatix.util.gui.row.SortDirectionIconFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DetailedLogDialog extends JDialog implements ActionListener
{
	/**
	 * Bit flags combined with |; a mode of 0 gives a Close button and lists the root log itself.
	 */
	public static final int MODE_OK_CANCEL = 0x0001;
	public static final int MODE_HIDE_ROOT_DL = 0x0002;

	public DetailedLogDialog(Frame owner, String title, Icon icon, String errMsg,
														DetailedLog dl, boolean detailsOn) {
		this(owner, title, icon, errMsg, dl, detailsOn, 0x0000);
	}

	public DetailedLogDialog(Dialog owner, String title, Icon icon, String errMsg,
														DetailedLog dl, boolean detailsOn) {
		this(owner, title, icon, errMsg, dl, detailsOn, 0x0000);
	}

	public DetailedLogDialog(Frame owner, String title, Icon icon, String errMsg,
														DetailedLog dl, boolean detailsOn, int mode) {
		super(owner, title, true);
		init(icon, errMsg, dl, detailsOn, mode);
		setLocationRelativeTo(owner);
	}

	public DetailedLogDialog(Dialog owner, String title, Icon icon, String errMsg,
														DetailedLog dl, boolean detailsOn, int mode) {
		super(owner, title, true);
		init(icon, errMsg, dl, detailsOn, mode);
		setLocationRelativeTo(owner);
	}

	/**
	 * Counts direct children only. It overwrites the root's type and description: 2 errors and 1
	 * warning give type 3 and "Errors & Warnings"; warnings alone give type 2, "Warnings" and the
	 * warning icon. With neither, the type is left unchanged, the description becomes empty, and
	 * the error icon and title are used.
	 */
	public static DetailedLogDialog getMixedDetailedLogDialog(Frame parent, DetailedLog dl)
	{
		int numOfErrors = 0;
		int numOfWarnings = 0;
		
		String errorText = "";
		String warningText = ""; 
		String and = "";
		
		for(Iterator it = dl.getChildren().iterator(); it.hasNext(); ) {
			DetailedLog subDl = (DetailedLog)it.next();
			// type 3 is an error, type 2 a warning
			if(subDl.getType() == 3) {
				numOfErrors++;
			}
			else if(subDl.getType() == 2) {
				numOfWarnings++;
			}
		}
		if(numOfWarnings > 0) {			
			warningText = "Warnings";
			// Set before the error check so that any error overrides it with type 3.
			dl.setType(2);
		}
		if(numOfErrors > 0) {
			errorText = "Errors";
			dl.setType(3);
		}
		if(numOfErrors > 0 && numOfWarnings > 0) {
			and = " & ";
		}
		dl.setDesc(errorText + and + warningText);

		
		boolean warningsOnly = numOfErrors == 0 && numOfWarnings > 0;
		Icon icon = warningsOnly ? SellatixDialog.WARNING_ICON : SellatixDialog.FATAL_ICON;
		String title = warningsOnly ?  "Warning" : "Error";
		String msg = warningsOnly ?  "Provisioning Warning." : "Provisioning Error.";
		return new DetailedLogDialog(parent, title, icon, msg, dl, false);
	}

	protected void setMainLabel(String s) {
		// Converted with WindowHelper.toHtml, as the initial message is in init, so both are
		// rendered the same way.
		WindowHelper.setLabelText(jl, WindowHelper.toHtml(s));	
	}

	protected void setCloseText(String s) {
		bClose.setText(s);
	}

	/**
	 * Keeps the frame's close control in step with the Close button. In OK/Cancel mode the window
	 * listener counts a frame close as a cancel only while the operation is DISPOSE_ON_CLOSE.
	 */
	protected void setCloseEnabled(boolean enabled) {
		if (enabled) {
				// Closing through the window frame disposes when enabling; disabling makes the
				// window frame close control do nothing.
				setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		else {
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
		bClose.setEnabled(enabled);
	}

	protected void setCancelEnabled(boolean enabled) {
		// Only valid in MODE_OK_CANCEL, the only mode in which init creates bCancel.
		bCancel.setEnabled(enabled);
	}

	protected void updateDetailedLog(DetailedLog dl, boolean appendAllowed)	{
		dlp.updateDetailedLog(dl, appendAllowed);
	}

	protected void addDetailedLog(DetailedLog dl, boolean appendAllowed) {
		dlp.addDetailedLog(dl, appendAllowed);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// --------------------------------------------------------------	
	// private & protected methods
	// --------------------------------------------------------------	

	private void init(Icon icon, String errMsg, DetailedLog dl, boolean detailsOn, int mode) {
		Container cp = getContentPane();
		this.errMsg = errMsg;

		dlp = new DetailedLogPane(null, false, false);
		// With MODE_HIDE_ROOT_DL each child of the root becomes a top entry of its own, so the
		// root's own entry is not shown.
		if((mode & MODE_HIDE_ROOT_DL) == 0) {
			dlp.addDetailedLog(dl, false);
		}
		else {
			for(Iterator it = dl.getChildren().iterator(); it.hasNext(); ) {
				dlp.addDetailedLog((DetailedLog)it.next(), false);
			}
		}

		// Four GridBag rows in one column: message label, button row, a fixed-width strut and the
		// details pane. Only the details pane gets vertical weight, so resizing goes to it.
		cp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10,10,10,10);

		jl = new JLabel(WindowHelper.toHtml(errMsg), icon, SwingConstants.LEADING);
		cp.add(jl, gbc);
		gbc.gridy++;

		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,10,0,10);

		// Without MODE_OK_CANCEL the single button reads Close; with it, OK is joined by a Cancel
		// button.
		if((mode & MODE_OK_CANCEL) == 0) {
			bClose = new JButton("Close");
		}
		else {
			bClose = new JButton("OK");
		}
		bClose.addActionListener(this);
		bDetails = new JButton();
		bDetails.addActionListener(this);
		bSave = new JButton("Save...");
		bSave.addActionListener(this);

		JPanel bPanel = new JPanel(new GridLayout(1, 0, 5, 1));
		bPanel.add(bDetails);
		bPanel.add(bClose);
		if((mode & MODE_OK_CANCEL) != 0) {
			bCancel = new JButton("Cancel");
			bCancel.addActionListener(this);
			bPanel.add(bCancel);
		}

		JPanel bPanel2 = new JPanel(new BorderLayout());
		bPanel2.add(bPanel, BorderLayout.EAST);
		// The blank label above the buttons adds a line of space under the message; Save sits at
		// the left and the button grid at the right.
		bPanel2.add(new JLabel(" "), BorderLayout.NORTH);
		bPanel2.add(bSave, BorderLayout.WEST);

		cp.add(bPanel2, gbc);
		gbc.gridy++;

		// keeps the dialog at least PREF_WIDTH wide
		gbc.anchor = GridBagConstraints.CENTER;
		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(PREF_WIDTH));
		cp.add(b, gbc);
		gbc.gridy++;

		gbc.weighty = 1d;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(1,1,1,1);

		// Save follows the visibility of the details; toggleDetails switches both together.
		this.detailsOn = detailsOn;
		dlp.setVisible(this.detailsOn);
		bSave.setVisible(this.detailsOn);
		dlp.setPreferredSize(PREF_DLP_SIZE);
		dlp.setBorder(BorderFactory.createLoweredBevelBorder());
		cp.add(dlp, gbc);

		updateDetailsButton();

		setResizable(true);
		// The 200-pixel preferred height counts in this pack only when details start visible; a
		// hidden pane adds nothing.
		pack();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if((mode & MODE_OK_CANCEL) != 0) {
			// Only in OK/Cancel mode does closing through the frame mark the dialog cancelled, and
			// only while setCloseEnabled(false) has not switched to DO_NOTHING_ON_CLOSE.
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we) {
					if(getDefaultCloseOperation() == DISPOSE_ON_CLOSE) {
						cancelled = true;
					}
				}
			});
		}
	}

	private void toggleDetails() {
		detailsOn = !detailsOn;

		// Read before the visibility changes; a pane never laid out, e.g. hidden since
		// construction, has height 0, so the preferred 200 is used. The window then grows or
		// shrinks by that amount: a 150-high window becomes 350 when details open.
		int h = dlp.getSize().height;
		if(h == 0) {
			h = dlp.getPreferredSize().height;
		}
		
		dlp.setVisible(detailsOn);
		bSave.setVisible(detailsOn);
		updateDetailsButton();
		
		Dimension dim = getSize();
		if(detailsOn)	{
			setSize(dim.width, dim.height + h);
		}
		else	{
			setSize(dim.width, dim.height - h);
		}

		// Lays the window out again at the new size without repacking.
		doLayout();
	}

	private void updateDetailsButton() {
		bDetails.setIcon(SortDirectionIconFactory.getIcon(detailsOn));
		if(detailsOn) {
			bDetails.setText("Hide Details");
		}
		else {
			bDetails.setText("Show Details");
		}
	}

	// --------------------------------------------------------------	
	// implementation of various interfaces
	// --------------------------------------------------------------	

	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == bDetails) {
			toggleDetails();
		}
		else if(ae.getSource() == bSave) {
			// The pane does the saving; this dialog supplies the chooser title and prompt, the
			// "ctc.dialog.dl" and "save" strings and the main message.
			dlp.saveToFile("Save Detailed Error Dialog to File",
				"Select the file where the error message will be saved to", 
				"ctc.dialog.dl","save",errMsg);			
		}
		else if(ae.getSource() == bClose) {
			// Close or OK dispose without touching cancelled, so isCancelled stays false unless
			// Cancel or a counted frame close ended the dialog.
			dispose();
		}
		else if(ae.getSource() == bCancel) {
			setCancelled();
		}
	}

	/**
	 * Public, so other code can cancel the dialog as the Cancel button does; the flag is set
	 * before dispose.
	 */
	public void setCancelled() {
		this.cancelled = true;
		dispose();
	}

  /**
   * The dialog is registered with SellatixDialog before the modal show blocks.
   */
  public void show() {
    SellatixDialog.addVisibleDialog(this);
    super.show();
  }

	// --------------------------------------------------------------	
	// individual GUI objects
	// --------------------------------------------------------------	

	// content pane and panels

	private DetailedLogPane dlp;
	
	// buttons and labels

	private JLabel jl;
	private JButton bClose;
	private JButton bCancel;
	private JButton bDetails;
	private JButton bSave;

	// other
	private boolean detailsOn = false;
	private String errMsg;
	/**
	 * Protected, so subclasses read or set it directly; otherwise set only through setCancelled or
	 * a frame close in OK/Cancel mode.
	 */
	protected boolean cancelled;

	// geometry
	private static final int PREF_WIDTH = 500;

	/**
	 * The details pane's preferred size, PREF_WIDTH wide and 200 high, the height toggleDetails
	 * falls back on.
	 */
	private static final Dimension PREF_DLP_SIZE = new Dimension(PREF_WIDTH, 200);
}
