/*
 * Modal startup progress dialog that observes the ProgressManager singleton and turns each
 * ProgressEvent into a step of the progress bar and a line in a details area that starts hidden.
 * update may be called from any thread, so text is queued in detailsList under that list's lock.
 * run drains the queue on the event dispatch thread and also carries out a pending details toggle.
 * A failure event opens or refreshes a non-modal warning and can stop further bar updates. The
 * completion event sets the value to 100, unregisters the observer and closes any visible warning.
 */
package com.cisco.ctc.ui;

import sellatix.cms.model.ProgressEvent;
import sellatix.cms.model.ProgressManager;
import sellatix.util.BuildInfo;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.IClassLoaderManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** 
 * A dialog to show progress during the launch of CTC
 * This particular version of the ProgressDialog listens to
 * an instance of the ProgressManager
 */
public class ProgressDialog extends UDialog implements Observer, Runnable, ActionListener
{
	/**
	 * Used only by getCopyright to obtain the rebuild date.
	 */
	private static final IClassLoaderManager classLoaderManager =
		ClassLoaderManager.instance();

	private static final String PROD_NAME = "Cisco Transport Controller";

	private LocalCUESSplashWindow localWindow = null;

	private JPanel contentPane; //proper place for painting/updating stuff
	private JPanel detailsPane;
	private JTextArea detailsArea;
	private JButton bDetails;
	private JProgressBar progressBar;
    /**
     * Set only in update's failure branch and never cleared.
     */
    private boolean stopProgress = false; // used to indicate if no further progress bar updates are desired.
	private boolean detailsOn = false;
	/**
	 * Set when toggleDetails is called off the event dispatch thread. run then performs the
	 * toggle, which clears the flag.
	 */
	private boolean needToggle = false;

	/**
	 * Filled by append from any thread and drained by run. Every access synchronizes on the list
	 * itself.
	 */
	private LinkedList detailsList = new LinkedList();
	private JDialog warningDialog;
	private JOptionPane warningPane;

    private static final int PREF_WIDTH = 350;
    private static final int PREF_DETAILS_HEIGHT = 150;

	/**
	 * Each call creates a new dialog that registers itself as an observer.
	 */
	public static ProgressDialog instance( Frame owner, String title )
	{
		return ( new ProgressDialog( owner, title ) );
	}

	private ProgressDialog( Frame owner, String title )
	{
		// The third argument requests a modal dialog. The observer is registered right after super
		// returns.
		super( owner, title, true );
		ProgressManager.instance().addObserver( this );
		setResizable( false );
	}

	protected void initContentPane( JPanel cp, Object param )
	{
		contentPane = cp;
		contentPane.setBackground( Color.white );
		contentPane.setLayout( new BorderLayout( 0, 0 ) );

		// The splash banner goes north, the bar and label in the centre, and the details pane
		// south, where it stays hidden until toggleDetails shows it.
		localWindow =
			new LocalCUESSplashWindow( "Initializing CTC", PROD_NAME, BuildInfo
				.getShortVersionString(), getCopyright() );

		contentPane.add( localWindow, BorderLayout.NORTH );

		JPanel pnl_progressBar = createProgressBar();

		contentPane.add( pnl_progressBar, BorderLayout.CENTER );
		detailsPane = createDetailsPane();
		contentPane.add( detailsPane, BorderLayout.SOUTH );
	}

	private JPanel createProgressBar()
	{
		//	Create main panel
		JPanel jpanel = new JPanel( new BorderLayout( 10, 10 ) );
		jpanel.setBackground( Color.white );
		Font font = new Font( "Arial", Font.PLAIN, 12 );

		// Range 0 to 100. Codes 1 and 3 each add 5, so twenty such events reach the maximum.
		progressBar = new JProgressBar( 0, 100 );
		jpanel.add( progressBar, BorderLayout.NORTH );

		progressBar.setForeground( Color.decode( "#336666" ) );
		progressBar.setBackground( Color.white );
		Dimension dim = new Dimension( 100, 7 );
		progressBar.setPreferredSize( dim );

		JLabel jlabel = new JLabel( "Initializing CTC... Please Wait" );
		jlabel.setFont( font );
		jlabel.setBackground( Color.white );
		jlabel.setOpaque( true ); //allow colour to show
		jpanel.add( jlabel, BorderLayout.CENTER );

		//add detail button
		bDetails = new JButton( "Details >>" );
		jpanel.add( bDetails, BorderLayout.EAST );

		bDetails.setFont( font );
		bDetails.setMargin( new Insets( 1, 7, 1, 7 ) );
		bDetails.addActionListener( this );
		// Sets the starting label from detailsOn, which is still false here.
		updateDetailsButton();

		return jpanel;
	}

	private JPanel createDetailsPane()
	{
		JPanel jPane = new JPanel( new BorderLayout() );

		detailsArea = new JTextArea( "\n" );
		detailsArea.setEditable( false );
		detailsArea.setLineWrap( true );
		detailsArea.setTabSize( 5 );

		UScrollPane uScrollPane = new UScrollPane( detailsArea );
		jPane.add( uScrollPane, BorderLayout.CENTER );
		jPane.setBorder( BorderFactory.createLoweredBevelBorder() );
		jPane.setBackground( Color.white );
		// This preferred size takes effect when toggleDetails packs the dialog with the pane
		// visible.
		jPane.setPreferredSize( new Dimension( PREF_WIDTH, PREF_DETAILS_HEIGHT ) );
		jPane.setVisible( false );

		return jPane;
	}

	private String getCopyright()
	{
		Date date = classLoaderManager.getSystemNgrp().getRebuildDateAsDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime( date );

		// The string is "2000-" followed by the year of the rebuild date.
		return "2000-" + cal.get( Calendar.YEAR );
	}

	/**
	 * Queues the text, then flushes it on the event dispatch thread: directly if already there,
	 * otherwise by posting this object. A posted run that finds the queue empty appends nothing
	 * and skips the repaint.
	 */
	private void append( String text )
	{
		synchronized ( detailsList ) {
			detailsList.add( text );
		}
		if ( SwingUtilities.isEventDispatchThread() )
			run();
		else
			SwingUtilities.invokeLater( this );
	}

	/**
	 * Anything other than a ProgressEvent from a ProgressManager is ignored. val starts from the
	 * bar's current value: codes 1 and 3 add 5, code 4 sets 100, and code 5 and the default case
	 * leave it unchanged.
	 */
	public void update( Observable o, Object arg )
	{
		if ( ( o instanceof ProgressManager ) && ( arg instanceof ProgressEvent ) ) {
			ProgressEvent evt = (ProgressEvent) arg;
			int val = progressBar.getValue();
			switch ( evt.eventCode ) {
			case 1:
				{
					append( "\t" + evt.stepDescriptor + "...\n" );
					val += 5;
					break;
				}
			case 3:
				{
					append( "\t\t" + evt.stepDescriptor + "\n" );
					val += 5;
					break;
				}
			case 4:
				{
					append( "\n\tALL DONE SUCCESSFULLY\n" );
					val = 100;
					//we're done, leave, this observer no longer required
					ProgressManager.instance().deleteObserver( this );
					if (warningDialog != null && warningDialog.isVisible()) {
						warningDialog.setVisible(false);
						warningDialog.dispose();
						warningDialog = null;
					}
					break;
				}
			case 5:
				{
					append( "\t ERROR: Failed in " + evt.stepDescriptor + "\n" );
					// A new warning is created only when none is showing. Otherwise the visible
					// warning receives the new message and is repacked to fit it.
					if ( warningDialog == null || !warningDialog.isVisible() ) {
						showWarningDialog(
							"CTC Initialization",
							"A failure occurred during " + evt.stepDescriptor
								+ ".\nPlease wait.  CTC will try again.");
                        // From here on the setValue below is skipped for the rest of this
                        // instance, including the 100 from code 4.
                        stopProgress = true;
					} else {
						warningPane.setMessage( "A failure occurred during " + evt.stepDescriptor
							+ ".\nPlease wait.  CTC will try again." );
						warningDialog.pack();
						warningDialog.setVisible( true );
					}
					break;
				}
			default:
				{
					//just log warning events in the details area
					if ( evt.exception != null )
						append( "\t\tWARNING: " + evt.exception + "\n" );
					break;
				}
			}
            if (!stopProgress)
                progressBar.setValue(val);
		}
	}

	/**
	 * Builds the warning on the event dispatch thread, so warningPane and warningDialog are
	 * assigned only when the posted task runs, not when this method returns. The warning is
	 * non-modal, so the progress dialog keeps updating behind it.
	 */
	private void showWarningDialog( final String title, final String msg )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run()
			{
				warningPane =
					new JOptionPane( msg, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
						SellatixDialog.WARNING_ICON );
				warningDialog = warningPane.createDialog( ProgressDialog.this, title );
				warningDialog.pack();
				warningDialog.setModal( false );
				warningDialog.setVisible( true );
			}
		} );
	}

	/**
	 * Runs on the event dispatch thread, either posted by append or toggleDetails or called
	 * directly by append when already there. It both flushes queued text and performs a deferred
	 * toggle.
	 */
	public void run()
	{
		boolean refreshNeeded = false;
		synchronized ( detailsList ) {
			for ( Iterator it = detailsList.iterator(); it.hasNext(); ) {
				detailsArea.append( (String) it.next() );
				refreshNeeded = true;
			}
			detailsList.clear();
		}
		if ( refreshNeeded ) {
			// paintImmediately draws the new text now instead of waiting for a queued repaint.
			detailsArea.paintImmediately( detailsArea.getBounds() );
			contentPane.repaint();
		}
		if ( needToggle )
			toggleDetails();
	}

	/**
	 * The toggle must happen on the event dispatch thread. From another thread it sets needToggle
	 * and posts this object, and run calls back in once there. pack and center resize the dialog
	 * to add or drop the details pane and then recentre it.
	 */
	private void toggleDetails()
	{
		if ( SwingUtilities.isEventDispatchThread() ) {
			detailsOn = !detailsOn;
			detailsPane.setVisible( detailsOn );
			updateDetailsButton();
			pack();
			center();
			needToggle = false;
		} else {
			needToggle = true;
			SwingUtilities.invokeLater( this );
		}
	}

	private void updateDetailsButton()
	{
		if ( detailsOn )
			bDetails.setText( "Details <<" );
		else
			bDetails.setText( "Details >>" );
	}

	public void actionPerformed( ActionEvent e )
	{
		// Clicks are ignored while the dialog is hidden.
		if ( isVisible() ) {
			if ( e.getSource() == bDetails )
				toggleDetails();
		}
	}

	public void showDetails()
	{
		// Only opens the details; if they are already open, nothing happens.
		if ( !detailsOn )
			toggleDetails();
	}

	public void setVisible( boolean show )
	{
		if ( !show ) {
			super.setVisible( false );

			// Hands focus back to the parent after hiding.
			if ( getParent() != null )
				getParent().requestFocus();
		} else {
			super.setVisible( true );
		}
	}

	public void dispose()
	{
		// Hiding first means the parent's focus request in setVisible also happens on dispose.
		if ( isVisible() )
			setVisible( false );

		super.dispose();
	}

	private class LocalCUESSplashWindow extends CUESSplashWindow
	{
		public LocalCUESSplashWindow( String title, String productName, String version,
			String copyright )
		{
			super( title, productName, version, copyright );
		}

		public void paintComponent( Graphics g )
		{
			super.paintComponent( g );

			Graphics2D g2d = (Graphics2D) g;
			Font font = new Font( "Arial", Font.PLAIN, 10 );

			g2d.setFont( font );
			g2d.drawString( copyrightYear, 5, getBottomBannerArea().y + 17 );
		}

		public Dimension getPreferredSize()
		{
			return ( new Dimension( 370, 270 ) );
		}

		public Dimension getPhotoDimension()
		{
			return ( new Dimension( 128, 152 ) );
		}

		public Dimension getProductNameDimension()
		{
			return ( new Dimension( 240, 152 ) );
		}

		public Rectangle getProductNameArea()
		{
			// Starts 80 pixels down and uses the same 240 by 152 size that getProductNameDimension
			// returns.
			return ( new Rectangle( 0, 80, 240, 152 ) );
		}

		protected JScrollPane createCopyrightPane( String info )
		{
			return ( new JScrollPane() );
		}

		protected Border createDefaultBorder()
		{
			return null;
		}
	}
}
