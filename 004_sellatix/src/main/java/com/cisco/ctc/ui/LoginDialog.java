/*
 * Login window that, during construction, loads the last used node group and two disable flags
 * from preferences into its LoginAttributesPane. showWindow places the pane in a centred
 * container, may show a legal disclaimer fetched for the node, and then shows the container with
 * the pane's login button as default. When the pane triggers a login, processLogin sets the login
 * status, writes the group and flags back under the same keys, notifies threads waiting on owner
 * and closes the container. showWindow must run before processLogin, because dispose uses the
 * container it creates.
 */
package com.cisco.ctc.ui;

import sellatix.cms.ui.PrefsNodesPropertyPane;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.BuildInfo;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class LoginDialog extends CUESLoginWindow
{
	/**
	 * containing prefs key and default values used in dialog.
	 */
	public static final String PREFS_PATH = "ctc.recent";

	/**
	 * These keys live under PREFS_PATH. initLocal reads them and savePreferences writes them, so
	 * renaming one loses the saved value.
	 */
	public static final String PREFS_NE_KEY = "nodes";
	public static final String PREFS_USER = "user";
	public static final String PREFS_GROUP = "group";
	public static final String PREFS_EXCL_DYN = "exclude_dyn";
    public static final String PREFS_CKT_MGT = "ckt_mgt";

	/**
	 * The initial-warning flag is stored under its own path, separate from PREFS_PATH, and is only
	 * read in this class.
	 */
	public static final String USER_PREF = "ctc";
	public static final String PREFS_INITIAL_WARNING = "initial.warning";

	public static final String APPLICATION_ICON = "/images/icons/CTC_icon.gif";
	public static final String PROD_NAME = "Cisco Transport Controller";
	/**
	 * Added to every group list so the user can pick no additional group.
	 */
	public static final String NO_GROUP = "(None)";

	private String nodeName = null;
	private CUESLoginWindow.CUESLoginWindowContainer windowContainer = null;
	private static Preferences prefs = Preferences.instance();

    /**
     * Static, so once a disclaimer has been answered it is not shown again by any LoginDialog in
     * this JVM.
     */
    public static boolean warningAlreadyDisplayed = false;

	private static KDebug db = new KDebug( "LoginDialog" );

	public LoginDialog( Object owner, String nodeName, String version )
	{
		super(
			owner,
			nodeName,
			APPLICATION_ICON,
			PROD_NAME,
			BuildInfo.getShortVersionString(),
			version );

		// initLocal casts attributesPane to LoginAttributesPane, so the pane must already exist by
		// this point.
		this.nodeName = nodeName;

		initLocal();
	}

	protected void initAttributePane()
	{
		// Supplies the LoginAttributesPane subtype that every cast in this class relies on.
		add( attributesPane =
			new LoginAttributesPane( this ) );
	}

	protected void initLocal()
	{
		db.fine( "<LoginDialog> reading NEs from preferences" );

		// NO_GROUP is added to the set returned here, so that set must accept additions.
		Set tmpNodes = PrefsNodesPropertyPane.getGroupNames();
		tmpNodes.add( NO_GROUP );

		// With no saved group and a group named "Topology Hosts" present, that group is
		// preselected; otherwise "(None)" is preselected.
		String useGroup = prefs.getProperty( PREFS_PATH, PREFS_GROUP, null );
		if ( useGroup == null ) {
			if ( tmpNodes.contains( "Topology Hosts" ) )
				useGroup = "Topology Hosts";
			else
				useGroup = NO_GROUP;
		}

		( (LoginAttributesPane) attributesPane ).setAdditionalNode( tmpNodes, useGroup );
		// Both flags default to false when they were never saved.
		boolean b = prefs.getBoolean( PREFS_PATH, PREFS_EXCL_DYN, false );
		( (LoginAttributesPane) attributesPane ).setDisableNetworkState( b );
        boolean c = prefs.getBoolean(PREFS_PATH, PREFS_CKT_MGT, false);
        ((LoginAttributesPane) attributesPane).setDisableCircuitState(c);
	}

	protected JComponent createCopyrightContainer( String copyright )
	{
		String s = getCopyRightText( copyright );
		JLabel label = new JLabel( s );
		label.setFont( new Font( "Arial", Font.PLAIN, 10 ) );
		label.setForeground( LIGHT_GREY_COLOR );
		label.setBackground( Color.white );
		label.setBorder( BorderFactory.createEmptyBorder( 5, 2, 5, 5 ) );
		return ( label );
	}

	/**
	 * Preferences are saved while the pane still holds the user's choices, before dispose closes
	 * the window.
	 */
	public void processLogin()
	{
		db.info( "<LoginDialog> processLogin:BEGIN" );

		setLoginStatus( true );

		savePreferences();
		dispose();
		db.info( "<LoginDialog> processLogin:END" );
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public String[] getNodes()
	{
		// Resolves the group selected in the pane to its member node names.
		return ( PrefsNodesPropertyPane.getGroupMembers(
			( (LoginAttributesPane) attributesPane ).getAdditionalNodeGroup() ) );
	}

	public String getAdditionalNodeGroup()
	{
		return ( ( (LoginAttributesPane) attributesPane ).getAdditionalNodeGroup() );
	}

	public boolean getDisableNetworkState()
	{
		return ( ( (LoginAttributesPane) attributesPane ).getDisableNetworkState() );
	}

    public boolean getDisableCircuitState() {
        return ( ( (LoginAttributesPane) attributesPane ).getDisableCircuitState() );
    }

	protected Border createDefaultBorder()
	{
		return null;
	}

	public Dimension getPreferredSize()
	{
		// Resizes the inherited WINDOW_DIM object in place and returns it, so anything holding
		// that Dimension also sees 625 by 395.
		WINDOW_DIM.setSize( 625, 395 ); //Use stored value
		return ( WINDOW_DIM );
	}

	public Dimension getProductNameDimension()
	{
		// The height follows the attribute pane (200), which keeps the product name, photo and
		// attribute areas equally tall.
		PROD_NAME_DIM.setSize( 195, LoginAttributesPane.ATTR_PANE_DIM.height ); //Use stored value
		return ( PROD_NAME_DIM );
	}

	public Dimension getPhotoDimension()
	{
		PHOTO_AREA_DIM.setSize( 150, LoginAttributesPane.ATTR_PANE_DIM.height ); //Use stored value
		return ( PHOTO_AREA_DIM );
	}

	private void savePreferences()
	{
		// Writes the same keys that initLocal reads, so the next dialog opens with these choices.
		prefs.setProperty( PREFS_PATH, PREFS_GROUP, getAdditionalNodeGroup() );
		prefs.setBoolean( PREFS_PATH, PREFS_EXCL_DYN, getDisableNetworkState() );
        prefs.setBoolean(PREFS_PATH, PREFS_CKT_MGT, getDisableCircuitState());
	}

	protected String getCopyRightText( String copyright )
	{
		StringBuffer sb = new StringBuffer();

		// Uses HTML <BR> breaks so that the JLabel in createCopyrightContainer renders the text on
		// several lines.
		sb.append( "" ).append( copyrightYear ).append( "<BR>" ).append(
			"Cisco, Cisco Systems and Cisco Systems logo are registered trademarks of<BR>" ).append(
			"Cisco Systems, Inc. and/or its affiliates in the U.S and certain other countries.<P>" );

		return "<html>" + sb.toString() + "</html>";
	}

	/**
	 * First tries to map node to its virtual address and keeps the original string if the name
	 * cannot be resolved. NoSuchMethodError and any Exception are logged and yield an empty
	 * string, which showWindow treats as no disclaimer.
	 */
	protected String getLegalDisclaimer( String node )
	{
		String disclaimer = "";
		try {
			try {
				node = IPAddressTranslator.instance().findVirtualAddress(
					InetAddress.getByName( node ) ).getHostAddress();
			} catch ( UnknownHostException e ) {
			}

			disclaimer = CtcHttpRetriever.getLegalDisclaimer( node );
		} catch ( NoSuchMethodError e ) {
			db.info( "<LoginDialog> No Legal Disclaimer Method" );
		} catch ( Exception e) {
            db.info( "<LoginDialog> " + e.toString() );
        }
		return disclaimer;
	}

	private void dispose()
	{
		// notifyAll must run while holding owner's monitor, or it throws
		// IllegalMonitorStateException. It wakes any thread waiting on owner.
		synchronized ( owner ) {
			owner.notifyAll();
		}
		// windowContainer is assigned only in showWindow.
		windowContainer.dispose();
	}

	public void showWindow()
	{
		// Defaults to true, so the disclaimer check runs unless the preference has been turned
		// off.
		boolean showWarning = prefs.getBoolean( USER_PREF, PREFS_INITIAL_WARNING, true );

		windowContainer =
			new CUESLoginWindowContainer(
				"Login - " + nodeName,
				APPLICATION_ICON );

		windowContainer.add( this );
		windowContainer.setSize( getPreferredSize() );
		setCenter( windowContainer );

		if ( showWarning && !warningAlreadyDisplayed ) {
			String warning = getLegalDisclaimer( nodeName );
			// An empty disclaimer, including every failure case of getLegalDisclaimer, skips the
			// warning dialog.
			if ( warning.length() > 0 ) {
				JLabel noPerms = new JLabel( "<html>" + warning + "</html>" );

				boolean result = SellatixDialog.warningDialog( this, noPerms, "Attention!", true );
                warningAlreadyDisplayed = true;
				// Declining the warning closes the window, notifies owner and ends the JVM with
				// status 0.
				if ( !result ) {
					dispose();
					System.exit( 0 );
				}
			}
		}

		windowContainer.setVisible( true );

		// Set after the container is shown. Enter then activates the pane's login button.
		JButton default_btn = ( (LoginAttributesPane) attributesPane ).getDefaultButton();
		windowContainer.getRootPane().setDefaultButton( default_btn );
	}

}
