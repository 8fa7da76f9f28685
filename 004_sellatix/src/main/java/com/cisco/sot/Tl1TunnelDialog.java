/*
 * Shows a Swing window that collects a far-end TID, a gateway host, port, encoding and optional
 * gateway login, opens a tunnel on a background thread, and hands the result to a caller blocked
 * in getTl1Tunnel. getTl1Tunnel calls run() to build the window once and show it, then waits on
 * the shared lock. The TunnelCreator thread, the Exit button or closing the window wakes it with
 * notifyAll. The tunnel and getTunnelException fields carry the outcome from the worker to the
 * waiting caller; a stored exception makes the caller show the error and wait again so the user
 * can retry. Action and document listeners keep the port field, the GNE TID field and the OK
 * button in step with the inputs through syncPneTid, syncPort and syncButton.
 */
package com.cisco.sot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/**
 * The <constcode>Tl1TunnelDialog</constcode> class represents a
 * dialog to open CTC TL1 tunnels. <p>
 *
 * To use, create a <constcode>TL1TunnelDialog</constcode> object and
 * then call <constcode>getTl1Tunnel()</constcode>. This
 * displays a Swing/AWT dialog that allows the user to open a tunnel
 * and returns the created <constcode>Tl1Tunnel</constcode> object.
 *
 * <pre>
 *  Tl1TunnelDialog t1td = new Tl1TunnelDialog();
 *  Tl1Tunnel t1 = t1td.getTl1Tunnel();
 *  if( t1 != null ) {
 *      // Use tunnel t1 . . .
 *  }
 *
 * </pre>
 *
 */
public class Tl1TunnelDialog extends JFrame implements WindowListener, DocumentListener, ActionListener, Runnable
{
    /**
     * The image displayed by the application
     */
    private static final String APPLICATION_ICON = "/images/icons/CTC_icon.gif";

    /** The name where we store our preferences. */
    private static final String PREFS_PATH = "ctc.sotl1";
    
    /** The encoding method names that are used for TL1 tunnels. */
    public static final String[]    TL1_ENCODINGS   = { "LV + Binary Payload", "LV + Base64 Payload", "Raw" };
    
    /** The LV encoding with binary payload */
    public static final int         ENCODE_LV_RAW   = 0;
    
    /** The LV encoding with Base64 payload */
    public static final int         ENCODE_LV_B64   = 1;
    
    /** No encoding (raw TL1) */
    public static final int         ENCODE_RAW      = 2;
    
    private JComboBox               cbPneTid;
    private JComboBox               cbTl1Encoding;
    private JFormattedTextField     tfTl1Port;
    private JRadioButton            rbTl1DefaultPort;
    private JRadioButton            rbTl1OtherPort;
    private JCheckBox               cbGneLogin;
    private JTextField              tfGneHostName;
    private JTextField              tfGneTid;

    private JButton bCreateTunnel = new JButton( "OK" );
    private JButton bExit = new JButton( "Exit" );
 
    private JTextArea taLog = new JTextArea( 6,50 );
    private JScrollPane spLog = new JScrollPane(taLog);
    
    /**
     * Written by the TunnelCreator thread and read by getTl1Tunnel after it wakes; it is set to
     * null at the start of each attempt, so a failed or abandoned attempt returns null.
     */
    private Tl1Tunnel tunnel;

    /**
     * A non-null value after wake-up means the last attempt failed; getTl1Tunnel reports it and
     * waits again instead of returning.
     */
    private Exception getTunnelException;

    /**
     * Monitor shared by the waiting caller and every party that ends a wait: the creator thread,
     * the Exit button and the window listener.
     */
    private Object lock = new Object();
    private Tl1TunnelAddrBook addrBook = Tl1TunnelAddrBook.instance();
    /**
     * Parallel to the items of cbPneTid, so a combo index can index this array directly.
     */
    private Tl1TunnelAddr[] addrs;
    /**
     * A 1x1 rectangle reused by appendText; it is moved to the last pixel row so scrolling reaches
     * the bottom of the log.
     */
    private Rectangle visible = new Rectangle( 1, 1 );
    /**
     * Set once the window has been built, so later calls to run() only show it again.
     */
    private boolean inited = false;
    
    /**
     * Constructs a <constcode>Tl1TunnelDialog</constcode> object.
     */
    public Tl1TunnelDialog()
    {
	super( "Open CTC TL1 Tunnel" );
	try
	{
	    URL iconURL = Tl1TunnelDialog.class.getResource( APPLICATION_ICON );
	    setIconImage( Toolkit.getDefaultToolkit().getImage( iconURL ) );
	}
	catch( Exception ex )
	{
	}
    }

    /**
     * Adds one grid row and then advances gbc.gridy, so successive calls on the same constraints
     * stack rows. For example, ("Host Name/Node Address:", null, field) puts the label across
     * columns 0-1 and the field in column 2.
     */
    public static void
    addRow( JPanel panel, String labelText, JComponent comp1, JComponent comp2,
	    GridBagConstraints gbc )
    {
	JLabel label = null;
	if( labelText != null )
	{
	    label = new JLabel( labelText );
	    label.setHorizontalAlignment( SwingConstants.LEFT );
	    gbc.gridx = 0;
	    gbc.anchor = GridBagConstraints.EAST;
	    if( comp1 == null )
		gbc.gridwidth = 2;
	    else
		gbc.gridwidth = 1;
	    panel.add( label, gbc );
	}
	
	// Resets the span so that components placed after a two-column label take one column each.
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.WEST;
	
	if( comp1 != null )
	{
	    gbc.gridx = 1;
	    panel.add( comp1, gbc );
	}

	if( comp2 != null )
	{
	    gbc.gridx = 2;
	    panel.add( comp2, gbc );
	}
	
	gbc.gridy++;
    }

    /**
     * Registers this object as a document listener so edits rerun syncButton; components that are
     * not text components are ignored.
     */
    private void watchDocument( Component c )
    {
	if( c instanceof JTextComponent )
	{
	    JTextComponent tc = (JTextComponent)c;
	    Document d = tc.getDocument();
	    d.addDocumentListener( this );
	}
    }
    
    protected void initContentPane()
    {
	setDefaultCloseOperation( DISPOSE_ON_CLOSE );
	
	Container cp = getContentPane();
	cp.setLayout( new BorderLayout() );
	cp.setBackground( Color.white );

	JPanel bigBox = new JPanel( new BorderLayout() );

	// Zero rows lets the grid add rows as needed while keeping two columns.
	JPanel pneBox = new JPanel( new GridLayout( 0, 2, 5, 5 ) );
	pneBox.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

	cbPneTid = new JComboBox();
	cbPneTid.setEditable( true );
	cbPneTid.addActionListener( this );
	
	pneBox.add( new JLabel( "Far End TID:" ) );
	pneBox.add( cbPneTid );
	bigBox.add( pneBox, BorderLayout.NORTH );
       
	JPanel gneBox = new JPanel( new GridBagLayout() );
	gneBox.setBorder( BorderFactory.createTitledBorder( "Gateway NE" ) );
    
	GridBagConstraints gbc = new GridBagConstraints();
	Insets firstInsets = new Insets( 6, 5, 6, 5 );
	Insets midInsets = new Insets( 0, 5, 6, 5 );
	Insets lastInsets = new Insets( 6, 5, 0, 5 );
	
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridy = 0;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;

	gbc.insets = firstInsets;
	tfGneHostName = new JTextField();
	addRow( gneBox, "Host Name/Node Address:", null, tfGneHostName, gbc );

	rbTl1DefaultPort = new JRadioButton( "Use Default TL1 Port" );
	gbc.insets = lastInsets;
	
	addRow( gneBox, null, rbTl1DefaultPort, null, gbc );

	rbTl1OtherPort = new JRadioButton( "Use Other TL1 Port:" );
	MaskFormatter mf = new MaskFormatter();
	try
	{
	    // The mask accepts up to five digits; the fixed mask is valid, so the ignored
	    // ParseException cannot hide a bad setting.
	    mf.setMask( "#####" );
	}
	catch( ParseException ex )
	{
	}
	tfTl1Port = new JFormattedTextField( mf );
        // PERSIST keeps whatever was typed when focus leaves instead of reverting the text.
        tfTl1Port.setFocusLostBehavior( JFormattedTextField.PERSIST );
	gbc.insets = midInsets;
	
	addRow( gneBox, null, rbTl1OtherPort, tfTl1Port, gbc );

	// The group makes the two port choices mutually exclusive.
	ButtonGroup bg = new ButtonGroup();
	bg.add( rbTl1DefaultPort );
	bg.add( rbTl1OtherPort );
	rbTl1DefaultPort.addActionListener( this );
	rbTl1OtherPort.addActionListener( this );
	
	cbTl1Encoding = new JComboBox( TL1_ENCODINGS );
	
	gbc.insets = firstInsets;
	addRow( gneBox, "TL1 Encoding Mode:", null, cbTl1Encoding, gbc );	
	cbTl1Encoding.addActionListener( this );
	
	cbGneLogin = new JCheckBox( "GNE Login Required", false );

	gbc.gridx = 0;
	gbc.gridwidth = 3;
	gbc.anchor = GridBagConstraints.EAST;
	gbc.insets = lastInsets;
	gneBox.add( cbGneLogin, gbc );

	gbc.gridy++;
	gbc.gridwidth = 1;

	tfGneTid = new JTextField();
	
	gbc.insets = midInsets;
	JLabel tidLabel = new JLabel( "TID:" );
	tidLabel.setHorizontalAlignment( SwingConstants.RIGHT );
	addRow( gneBox, "    ", tidLabel, tfGneTid, gbc );
	
	bigBox.add( gneBox );

	Box buttonBox = Box.createHorizontalBox();
	// Enter in any field activates OK.
	getRootPane().setDefaultButton( bCreateTunnel );
	
	
	buttonBox.add( Box.createHorizontalGlue() );
	buttonBox.add( bCreateTunnel );
	bCreateTunnel.addActionListener( this );
	buttonBox.add( Box.createHorizontalStrut( 20 ) );
	buttonBox.add( bExit );
	bExit.addActionListener( this );
	buttonBox.add( Box.createHorizontalGlue() );
	buttonBox.setBorder( BorderFactory.createEmptyBorder( 10, 5, 5, 5 ) );
	
	gbc.gridy++;
	bigBox.add( buttonBox, BorderLayout.SOUTH );

	// The editable combo's editor component is watched so that typed text, not only a list
	// selection, updates the OK button.
	watchDocument( cbPneTid.getEditor().getEditorComponent() );
	watchDocument( tfGneHostName );
	watchDocument( tfGneTid );
	cbGneLogin.addActionListener( this );
	watchDocument( tfTl1Port );
	
	cp.add( bigBox, BorderLayout.NORTH );

	// Replaces the areas created at field initialisation; appendText writes to this instance.
	taLog = new JTextArea( 6, 40 );
	spLog = new JScrollPane( taLog );
	spLog.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
	spLog.setBorder( BorderFactory.createTitledBorder( "TL1 Log" ) );
	taLog.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
	taLog.setMinimumSize( new Dimension( 400, 160 ) );
	taLog.setOpaque( true );
	taLog.setEditable( false );
	taLog.setBackground( new Color( 230, 230, 230 ) );
	cp.add( spLog );

	cp.setBackground( gneBox.getBackground() );

	// Items are added in address-book order, and syncPneTid relies on that order when it indexes
	// addrs by the selected index.
	addrs = Tl1TunnelAddrBook.instance().getTunnels();
	for( int i = 0; i < addrs.length; i++ )
	    cbPneTid.addItem( addrs[i].pneTid );

	cbPneTid.requestFocus();
    }
    
    /**
     * Returns the TL1 tunnel the user created using this dialog. This
     * method blocks until the user either completes the dialog by
     * opening a tunnel or cancels the dialog. On the AWT thread,
     * events are still dispatched while it blocks.
     *
     * @return A <constcode>Tl1Tunnel</constcode> object for the
     * tunnel created or <constcode>null</constcode> if the user
     * canceled the dialog.
     */
    public Tl1Tunnel getTl1Tunnel()
    {
	while( true )
	{
	    // Cleared each round so that a previous failure cannot trigger another error message.
	    getTunnelException = null;
	    if( SwingUtilities.isEventDispatchThread() )
	    {
		// Already on the event thread, so the window is built and shown directly.
		run();
		// Called on the event thread, lock.wait would block event dispatch, so a helper thread
		// waits on the lock instead while a secondary loop keeps dispatching events.
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		new Thread( new Runnable()
		{
		    public void run()
		    {
			synchronized( lock )
			{
			    try
			    {
				lock.wait();
			    }
			    catch( InterruptedException ex )
			    {
			    }
			}
			loop.exit();
		    }
		} ).start();
		// Blocks this call while continuing to dispatch events, until the helper thread calls
		// loop.exit after the notify.
		loop.enter();
	    }
	    else
	    {
		// Off the event thread, the dialog is shown later on it and this thread waits below.
		SwingUtilities.invokeLater( this );
	
		synchronized( lock )
		{
		    try
		    {
			lock.wait();
		    }
		    catch( InterruptedException ex )
		    {
		    }
		}
	    }

	    // On failure the window stays up and the loop repeats; run() then only shows the window
	    // again because inited is set.
	    if( getTunnelException != null )
	    {
		JOptionPane.showMessageDialog( this, getTunnelException.getMessage(),
					       getTitle(), JOptionPane.ERROR_MESSAGE );
	    }
	    else
	    {
		break;
	    }
	}

	// Reached after success, Exit or a close request; the window is discarded in every case.
	dispose();
	return tunnel;
    }

    /**
     * Runs one connection attempt on its own thread, started from the OK button. As the Observer
     * it receives progress strings while the tunnel opens and copies them to the log.
     */
    private class TunnelCreator implements Runnable, Observer
    {
	private Tl1TunnelAddr addr;
	
	TunnelCreator( Tl1TunnelAddr addr )
	{
	    this.addr = addr;
	}

	public void run()
	{
	    appendText( "Opening Tunnel " + addr.host + "/" + addr.pneTid + "...\n" );
	    tunnel = null;
	    try
	    {
		// gneTid is non-null only when the login check box was ticked in actionPerformed.
		if( addr.gneTid != null )
		{
		    Tl1TunnelUidPid uidPage =
			new Tl1TunnelUidPid( Tl1TunnelDialog.this, "Login to Gateway NE " + addr.gneTid,
					     "Enter the GNE TL1 user name and password" );
		    uidPage.show();
		    
		    addr.gneUsername = uidPage.getUid();
		    addr.gnePassword = uidPage.getPid();

		    if( addr.gneUsername == null )
		    {
			// A null user name ends the attempt. The finally block still notifies, and with no
			// exception stored getTl1Tunnel stops waiting and returns null.
			return;
		    }
		}
		
		// Waits up to 20000 ms; this object is registered as an observer only while the tunnel
		// opens.
		tunnel = Tl1TunnelFactory.instance().createTl1Tunnel( addr, 20000, TunnelCreator.this );
		appendText( "The connection succeeded.\n" );
		// Records the address in the address book as most recently used.
		addrBook.setMruTunnel( addr );
	    }
	    catch( Exception ex )
	    {
		appendText( "The connection failed:" + ex.getMessage() + "\n\n" );

		// Stored for getTl1Tunnel, which shows the message and keeps the window open for another
		// try.
		getTunnelException = ex;
		return;
	    }
	    finally
	    {
		// Runs on success, failure and login cancel alike, so the caller is always woken; OK is
		// re-enabled for a retry.
		synchronized( lock )
		{
		    lock.notifyAll();
		}
		bCreateTunnel.setEnabled( true );
	    }
	}
	
	public void update( Observable o, Object     arg )
	{
	    if( arg instanceof String )
	    {
		appendText( arg + "\n" );
	    }
	}
    }
    
    private void appendText( final String text )
    {
	// Callers include the creator and tunnel threads, so the change is queued onto the event
	// thread; the log then scrolls to its last line.
	SwingUtilities.invokeLater( new Runnable()
	{
	    public void run()
	    {
		taLog.append( text );
		visible.setLocation( 0, taLog.getHeight()-1 );
		taLog.scrollRectToVisible( visible );
	    }
	} );
    }
    
    /**
     * Maps a combo index to an encoding code: 0 gives 128, 1 gives 0, and any other index gives 1.
     */
    public static int getTl1Encoding( int cbTl1Encoding )
    {
	switch( cbTl1Encoding )
	{
	case ENCODE_LV_RAW:
	    return 128;
	case ENCODE_LV_B64:
	    return 0;
	default:
	    return 1;
	}
    }

    /**
     * Reverse of getTl1Encoding: 128 gives index 0, 0 gives index 1, and any other code gives
     * index 2, so the codes round-trip.
     */
    public static int getCbTl1Encoding( int tl1Encoding )
    {
	if( tl1Encoding == 128 )
	{
	    return ENCODE_LV_RAW;
	}
	else if( tl1Encoding == 0 )
	{
	    return ENCODE_LV_B64;
	}
	return ENCODE_RAW;
    }

    /**
     * Default port per combo index: both LV modes give 3081, while Raw and any other index give
     * 3082.
     */
    public static int getTl1Port( int cbTl1Encoding )
    {
	switch( cbTl1Encoding )
	{
	case ENCODE_LV_RAW:
	case ENCODE_LV_B64:
	    return 3081;
	default:
	    return 3082;
	}
    }

    /**
     * Fires when a button, combo box or check box of this dialog is
     * activated.
     */
    public void actionPerformed( ActionEvent ev )
    {
	if( !isVisible() )
	{
	    // Events may occur during construction
	    return;
	}

	Object source = ev.getSource();
	if( source == bCreateTunnel )
	{
	    int port = 0;
	    try
	    {
		// An empty or non-numeric port leaves 0.
		port = Integer.parseInt( tfTl1Port.getText().trim() );
	    }
	    catch( NumberFormatException ex )
	    {
	    }
	    
	    String gneHostName = tfGneHostName.getText().trim();
	    // Reads the editor's text, so a TID typed but not in the list is used too.
	    String pneTID = ((String)cbPneTid.getEditor().getItem()).trim();
	    String gneTID = null;
	    // When login is unchecked, gneTID stays null, and TunnelCreator skips the login prompt.
	    if( cbGneLogin.isSelected() )
	    {
		gneTID = tfGneTid.getText().trim();
	    }
	    
	    try
	    {
		// The constructor can throw UnknownHostException for the host name, handled below.
		Tl1TunnelAddr addr
		    = new Tl1TunnelAddr( gneHostName,
					 pneTID,
					 getTl1Encoding( cbTl1Encoding.getSelectedIndex() ),
					 gneTID,
					 port,
					 null,
					 null );
		// Disabled while the worker runs so that only one attempt is in progress; TunnelCreator's
		// finally block re-enables it.
		bCreateTunnel.setEnabled( false );
		new Thread( new TunnelCreator( addr ) ).start();
	    }
	    catch( UnknownHostException ex )
	    {
		String reason = "The GNE hostname " + gneHostName + " is invalid.";
		appendText( reason + "\n" );		
		JOptionPane.showMessageDialog( this, reason, getTitle(), JOptionPane.ERROR_MESSAGE );
	    }
	}
	else if( source == bExit )
	{
	    // The lock is notified without storing an exception, so getTl1Tunnel returns the current
	    // tunnel field, which is null unless an attempt succeeded.
	    appendText( "The tunnel creation was canceled by the user." );
	    synchronized( lock )
	    {
		lock.notifyAll();
	    }
	}
	else if( source == cbPneTid )
	{
	    syncPneTid();
	}
	else if( source == cbTl1Encoding ||
	         source == rbTl1OtherPort || 
                 source == rbTl1DefaultPort || 
                 source == cbGneLogin )
	{
	    syncPort();
	}
    }

    private void syncPort()
    {
	// With the default port chosen, the field shows the port for the current encoding and is
	// locked. For example, Raw (index 2) shows 3082.
	if( rbTl1DefaultPort.isSelected() )
	{
	    int port = getTl1Port( cbTl1Encoding.getSelectedIndex() );
	    tfTl1Port.setText( Integer.toString( port ) );
	    tfTl1Port.setEditable( false );
	}
	else
	{
	    tfTl1Port.setEditable( true );
	}
	
	// The GNE TID field is usable only while login is required.
	tfGneTid.setEnabled( cbGneLogin.isSelected() );
	tfGneTid.setEditable( cbGneLogin.isSelected() );	
    }
    
    private void syncPneTid()
    {
	// The index is -1 when the typed text matches no list entry.
	int selIdx = cbPneTid.getSelectedIndex();
	if( selIdx >= 0 )
	{
	    Tl1TunnelAddr addr = addrs[selIdx];
	    tfGneHostName.setText( addr.host );
	    cbTl1Encoding.setSelectedIndex( getCbTl1Encoding( addr.encoding ) );
	    cbGneLogin.setSelected( addr.gneTid != null );
	    if( addr.gneTid != null )
		tfGneTid.setText( addr.gneTid );
	    
	    if( addr.isDefaultPort() )
	    {
		rbTl1DefaultPort.setSelected( true );
		rbTl1OtherPort.setSelected( false );
	    }
	    else
	    {
		rbTl1DefaultPort.setSelected( false );
		rbTl1OtherPort.setSelected( true );
		// Only a custom port is written here; for the default port, syncPort below fills in the
		// field.
		tfTl1Port.setText( Integer.toString( addr.gneTl1Port ) );
	    }
	}
	else
	{
	    // An unknown TID resets the encoding to index 0 and selects the default port; the host and
	    // GNE fields keep their contents.
	    cbTl1Encoding.setSelectedIndex( ENCODE_LV_RAW ); /* default */
	    rbTl1DefaultPort.setSelected( true );
	    rbTl1OtherPort.setSelected( false );
	}

	// Runs last so that the port field and the GNE TID field reflect the encoding, radio button
	// and check box just set.
	syncPort();
    }
    
    /**
     * OK is enabled only when the PNE TID, host and port are non-blank and, if login is required,
     * the GNE TID is also non-blank.
     */
    private void syncButton()
    {
	String pneTID = ((String)cbPneTid.getEditor().getItem()).trim();
	String gneHostName = tfGneHostName.getText().trim();
	boolean enabled = false;
	if( pneTID.length() > 0 && gneHostName.length() > 0 )
	{
	    enabled = true;

	    String port = tfTl1Port.getText().trim();
	    if( port.length() > 0 )
	    {
		enabled = true;
	    }
	    else
	    {
		enabled = false;
	    }

	    if( enabled )
	    {
		if( cbGneLogin.isSelected() )
		{
		    String gneTID = tfGneTid.getText().trim();
		    enabled = gneTID.length() > 0;
		}
	    }
	}
	
	bCreateTunnel.setEnabled( enabled );
    }
    
    /**
     * Fires when text in a watched text field is inserted.
     */
    public void insertUpdate( DocumentEvent ev )
    {
	syncButton();
    }

    /**
     * Fires when text in a watched text field is removed.
     */
    public void removeUpdate( DocumentEvent ev )
    {
	syncButton();
    }

    /**
     * Fires when text in a watched text field is changed (because of style changes).
     */
    public void changedUpdate( DocumentEvent ev )
    {
	syncButton();
    }

    /**
     * Wakes the caller with no exception stored, so getTl1Tunnel disposes the window and returns.
     */
    public void windowClosed( WindowEvent ev )
    {
	synchronized( lock )
	{
	    lock.notifyAll();
	}
    }

    public void windowActivated( WindowEvent ev )
    {
    }
    public void windowClosing( WindowEvent ev )
    {
	// Waking on the close request lets the caller proceed without waiting for the window to close.
	windowClosed( ev );
    }
    public void windowDeactivated( WindowEvent ev )
    {
    }
    public void windowDeiconified( WindowEvent ev )
    {
    }
    public void windowIconified( WindowEvent ev )
    {
    }
    public void windowOpened( WindowEvent ev )
    {
    }

    /**
     * Displays this dialog. This method must be called from within a
     * Swing thread.
     *
     */
    public void run()
    {
	// Building only once matters because getTl1Tunnel calls run again after every failed attempt.
	if( !inited )
	{
	    addWindowListener( this );
	    initContentPane();
	    pack();
	
	    Dimension screenSize =
		Toolkit.getDefaultToolkit().getScreenSize();
	    
	    Dimension us = getSize();
	
	    // Centers the packed window on the screen.
	    setLocation( (screenSize.width  - us.width ) / 2,
			 (screenSize.height - us.height) / 2 );

	    // actionPerformed ignores events while the window is hidden, so the fields and button are
	    // synced explicitly here. When the address book is non-empty, the combo has already
	    // selected its first entry, and that entry's settings are loaded.
	    syncPneTid();
	    syncButton();

	    inited = true;
	}
	show();
    }    


}
