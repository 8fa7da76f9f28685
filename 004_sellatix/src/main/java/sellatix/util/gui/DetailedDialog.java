/*
 * A modal, resizable message dialog with an optional icon, a wrapping text message, an OK button
 * and a button that shows or hides a scrolling details area. Public methods record pending work in
 * shared fields (queued lines in detailsList, and the needToggle and needRepacking flags). They
 * then either call run directly on the event dispatch thread or queue this object with
 * invokeLater. run moves queued lines into the details area and then performs a pending toggle and
 * pack. initContentPane must have run first, since it creates mainPane, the buttons and the
 * details pane the other methods use.
 */
package sellatix.util.gui;

import sellatix.util.gui.row.SortDirectionIconFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DetailedDialog extends UDialog implements ActionListener, Runnable
{
	private JTextArea jta;
	private JLabel iconLabel;

	/**
	 * The constructors are private, so each call creates a new dialog; nothing is cached or
	 * reused.
	 */
	public static DetailedDialog instance(Frame parent, String title)	{
		return new DetailedDialog(parent, title);
	}  

	public static DetailedDialog instance(Dialog parent, String title)	{
		return new DetailedDialog(parent, title);
	}  

	private DetailedDialog(Frame parent, String title)
	{
		super(parent, title, true);
		setLocationRelativeTo(parent);
		setResizable(true);
	}

	private DetailedDialog(Dialog parent, String title)
	{
		super(parent, title, true);
		setLocationRelativeTo(parent);
		setResizable(true);
	}

	/**
	 * Lays the content out in three GridBag rows: the message pane at row 0, the centred OK and
	 * details buttons at row 1, and the initially hidden details pane at row 2.
	 */
	protected void initContentPane(JPanel contentPane, Object params)
	{
		this.contentPane = contentPane;
		this.detailsPane = createDetailsPane();

		contentPane.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridheight = 1;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(5);
		mainPane = new JPanel(borderLayout);
		contentPane.add(mainPane, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 0d;
		constraints.weighty = 1d;
		constraints.insets = new Insets(1,1,1,1);

		bClose = new JButton("OK");
		bClose.addActionListener(this);
		bDetails = new JButton();
		// Must follow the creation of bDetails; with detailsOn false it sets the "Show Details"
		// text and its icon.
		updateDetailsButton();
		bDetails.addActionListener(this);
		
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5,5));
		bPanel.add(bClose);
		bPanel.add(bDetails);
		contentPane.add(bPanel, constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1d;
		constraints.weighty = 1d;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0,0,0,0);
		detailsPane.setVisible(false);
		contentPane.add(detailsPane, constraints);
	}

	// --------------------------------------------------------------
	// public methods
	// --------------------------------------------------------------

	public void setContents(JPanel comp) {
		// mainPane uses BorderLayout, so a plain add puts comp in the CENTER area, the same area
		// setText uses for its text area.
		mainPane.add(comp);

		needRepacking = true;

		if(SwingUtilities.isEventDispatchThread()) {
			run();
		}
		else {
			SwingUtilities.invokeLater(this);
		}
	}

	public void setText(String msg, ImageIcon icon) {

		Font font = null;
		// Without an icon the text takes the default label font; with one it takes the icon
		// label's font, so both match.
		if(icon == null) {
			font = new JLabel().getFont();
		}
		else {
			// The icon panel is built once and kept in the WEST area; later calls only swap the
			// icon, and a null icon leaves the current one in place.
			if(iconLabel == null) {
				// first time icon is added
				JPanel iPanel = new JPanel(new BorderLayout());
				iconLabel = new JLabel(icon);
				iPanel.add(iconLabel, BorderLayout.NORTH);
				mainPane.add(iPanel, BorderLayout.WEST);
			}
			else {
				// already a label but changing icon
				iconLabel.setIcon(icon);
			}
			font = iconLabel.getFont();
		}

		// The text area is built once with the panel's background so it reads like a label; later
		// calls only replace its text.
		if(jta == null) {
			// first time text is added
			jta = new JTextArea(msg);
			jta.setEditable(false);
			jta.setLineWrap(true);
			jta.setWrapStyleWord(true);
			jta.setBackground(mainPane.getBackground());
			jta.setFont(font);
			mainPane.add(jta, BorderLayout.CENTER);
		}
		else {
			jta.setText(msg);
		}
		// pack runs here on the calling thread; needRepacking then asks run to pack once more on
		// the event dispatch thread.
		pack();		

		needRepacking = true;

		if(SwingUtilities.isEventDispatchThread()) {
			run();
		}
		else {
			SwingUtilities.invokeLater(this);
		}
	}

	public void append(String msg)
	{
		// Locked because append may run off the event dispatch thread while run is draining the
		// same list.
		synchronized(detailsList) {
			detailsList.add(msg);
		}

		if(SwingUtilities.isEventDispatchThread()) {
			run();
		}
		else {
			SwingUtilities.invokeLater(this);
		}
	}

	// --------------------------------------------------------------
	// private methods
	// --------------------------------------------------------------

	private JPanel createDetailsPane()
		{
		JPanel detailsPane = new JPanel(new BorderLayout());

		detailsArea = new JTextArea();
		detailsArea.setEditable(false);
		detailsArea.setLineWrap(true);
		detailsArea.setWrapStyleWord(true);
		detailsArea.setTabSize(3);
		UScrollPane scroller = new UScrollPane(detailsArea);

		detailsPane.add(scroller, BorderLayout.CENTER);
		detailsPane.setBorder(BorderFactory.createLoweredBevelBorder());

		return detailsPane;
		}

	private void toggleDetails()
	{
		// Off the event dispatch thread the toggle is only flagged; run sees needToggle and calls
		// back here on that thread. The pane gets the current content width and a height of 200
		// before pack, so opening it grows the dialog by about that much.
		if(SwingUtilities.isEventDispatchThread()) {
			detailsOn = !detailsOn;
			detailsPane.setPreferredSize(new Dimension(contentPane.getWidth(), 200));
			detailsPane.setVisible(detailsOn);
			updateDetailsButton();
			pack();
			// This pack also covers any pending repack, so both flags are cleared together.
			needRepacking = false;
			needToggle = false;
		}
		else {
			needToggle = true;
			SwingUtilities.invokeLater(this);
		}
	}

	private void updateDetailsButton()
	{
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
		// Clicks are ignored while the dialog is not visible.
		if(!isVisible())
			return;
		if(ae.getSource() == bDetails) {
			toggleDetails();
		}
		else if(ae.getSource() == bClose) {
			// hide only hides the window; it is not disposed and can be shown again.
			hide();
		}
	}

	public void showDetails() {
		// Only ever opens the details; when they are already shown nothing happens, unlike
		// toggleDetails.
		if(detailsOn == false) toggleDetails();
	}

	// --------------------------------------------------------------
	// this is the event dispatch thread where GUI changes must happen
	// --------------------------------------------------------------

	public void run() {
		// Queued lines are appended first, then a pending toggle, then a pending pack, so the pack
		// sees the final text and visibility. Lines appended while the details are hidden still
		// land in detailsArea.
		boolean textAdded = false;
		synchronized(detailsList) {
			for(Iterator it = detailsList.iterator(); it.hasNext(); ) {
				String msg = (String)it.next();
				detailsArea.append(msg);
				textAdded = true;
			}
			detailsList.clear();
		}
		if(textAdded) {
			// Painting immediately makes the new lines show at once instead of after a queued
			// repaint.
			detailsArea.paintImmediately(detailsArea.getBounds());
			contentPane.repaint();
		}

		if(needToggle) {
			toggleDetails();
		}

		if(needRepacking) {
			pack();
			needRepacking = false;
		}
	}

	// --------------------------------------------------------------
	// individual GUI objects
	// --------------------------------------------------------------

	// content pane and panels

	private JPanel contentPane;
	private JPanel mainPane;
	private JPanel detailsPane;
	private JTextArea detailsArea;
	
	// buttons and labels

	private JButton bClose;
	private JButton bDetails;

	// other
	private boolean detailsOn = false;
	private boolean needToggle = false;
	private boolean needRepacking = false;
	/**
	 * Lines waiting for the event dispatch thread, guarded by the list's own monitor: filled by
	 * append, emptied by run.
	 */
	private LinkedList detailsList = new LinkedList();

	// geometry
	private static final int PREF_WIDTH = 400;
	private static final int PREF_HEIGHT = 200;
	private static final Dimension PREF_DETAILS = new Dimension(PREF_WIDTH, PREF_HEIGHT);
	private static final Dimension PREF_PANE = new Dimension(PREF_WIDTH,25);
}
