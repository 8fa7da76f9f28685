/*
 * Applet that, when a browser starts it, launches an external client process through Launcher and
 * reports progress in an embedded panel. A static initializer turns off default URL caching and
 * fetches the class loader manager, which the panel later asks for a version. init() prepares
 * Launcher, the debug channel and the panel, and picks the login host. start() then runs run() on
 * a new thread unless the panel flagged a problem, and run() applies the policy before calling
 * launch(). launch() asks for the latest version, looks up the JRE used for it, and either shows
 * the result or maps the failure to an error id, while destroy() releases Launcher and the debug
 * channel.
 */
package sellatix.launcher;

import sellatix.util.DebugManager;
import sellatix.util.EID;
import sellatix.util.KDebug;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.PolicyTool;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.JreVersion;
import com.cisco.ctc.core.launcher.JreProperties;
import com.cisco.ctc.core.launcher.Launcher;
import com.cisco.ctc.core.launcher.LauncherSettingsDialog;
import com.cisco.ctc.core.launcher.LocalLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.security.AccessControlException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class CtcLauncherApplet extends JApplet implements Runnable
{
    /**
     * Set once in the static initializer and read by the AppletPanel constructor to get the system
     * software version.
     */
    private final static IClassLoaderManager clm;

	private final static String CISCO_GIF = "/images/cisco-small.gif";

	private static KDebug dbg = null;

	static 
	{
	    // Disable URL caching so the manifest is always re-read
	    ClassLoader cl = CtcLauncherApplet.class.getClassLoader();
	    if( cl instanceof URLClassLoader )
	    {
	        // findResource searches only this loader's own URLs and returns null when there is no
	        // manifest, which skips the caching step.
	        URL murl = ((URLClassLoader)cl).findResource("META-INF/MANIFEST.MF");
	        if( murl != null )
	        {
	            try
	            {
	                // The connection is opened only to reach setDefaultUseCaches, which changes
	                // the default for URLConnections created afterwards, not just this one; an
	                // IOException leaves caching as it was and is ignored.
	                murl.openConnection().setDefaultUseCaches(false);
	            }
	            catch( IOException ioe )
	            {
	            }
	        }
	    }

	    clm = ClassLoaderManager.instance();
	}

	private String nodeName;


	public void init() 
	{
		 
        try
		{
			Launcher.init();
		}
		catch( IOException e )
		{
        		e.printStackTrace();
			// If init fails here, dbg and ctcAppPanel are never set, and later calls to start()
			// or destroy() dereference them.
			errorDialog("Error Initializing the Launcher:" + e.getMessage());
			return;
		}
        
		// Created before the panel because the AppletPanel constructor logs through dbg.
		dbg = new KDebug("Applet");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		// The panel draws its text before nodeName is assigned below, so the login node first
		// shows as null; launch() redraws the text via setLaunchedCTCInfo.
		ctcAppPanel = new AppletPanel();
		contentPane.add(ctcAppPanel);
		contentPane.setBackground(Color.white);

		if (dbg.on()) dbg.println("-> init( )");

		// Login host from the applet parameters, falling back to the page's host
		nodeName = getParameter("ctc.loginhost");
		// getParameter returns null when the page does not supply the parameter; for example, a
		// page loaded from host h gives nodeName h.
		if( nodeName == null )
		{
		    nodeName = getDocumentBase().getHost();
		}

		if (dbg.on()) dbg.println("nodeName     = " + nodeName);
		if (dbg.on()) dbg.println("Parameter    = " + getParameter("NodeName"));
		if (dbg.on()) dbg.println("CodeBase     = " + getCodeBase());
		if (dbg.on()) dbg.println("DocumentBase = " + getDocumentBase());
	}

	public void start() 
	{
		if (dbg.on()) dbg.println("-> start( )");
		// The panel sets this flag when reading system properties is denied; in that case no
		// thread starts and the status keeps the access control message.
		if (!ctcAppPanel.appletProblem())  // if no problems
		{
			// Runs the launch on a separate thread so start() returns at once; each call to
			// start() begins another launch.
			new Thread(this).start(); // Start the thread
			ctcAppPanel.setStatus("Applet started");
		}
	}

	public void run()
	{
            DebugManager.displayDebugWindow();
        
        // Set a policy file (if necessary) before we can do anything 
		PolicyTool.run();

		launch();
	}


	public void stop()
	{	
		if (dbg.on()) dbg.println("-> stop( )");
	}


	public void destroy() 
	{
		try
		{
			// A failure here is logged rather than thrown, so the debug channel below is still
			// disposed.
			Launcher.dispose();
		}
		catch( Exception e )
		{
			dbg.println("Launcher.dispose() failed");
			KDebug.printStackTrace(e);
		}

		if (dbg.on()) dbg.println("-> destroy( )");

		if (dbg.on()) dbg.println("Exiting void destroy( )");
		dbg.dispose(); // Clean up debug manager
	}   


	public void errorDialog(String message)
	{
		// Both null checks let this run from init() before dbg and the panel exist.
		if (dbg != null && dbg.on()) dbg.println("Error: " + message );
		if (ctcAppPanel != null) ctcAppPanel.setStatus(message);
	}


	// Shows the error message for the given error id
	private void errorDialog( EID errorID )
	{
		 // Shows the message for the id with no parent component.
		 KErrorMsg.displayError(null,errorID);
	}


    // Handle the launch of CTC and version decision
	public void launch()
	{
		if (dbg.on()) dbg.println("-> launch( )");
		Process ctcWindow;
		// Clearing the launched info hides the version section of the text area until this attempt
		// succeeds.
		ctcAppPanel.setLaunchedCTCInfo(null,null,null);

		ctcAppPanel.setStatus("Launching CTC...");

		try
		{
            Launcher launcher = Launcher.instance();
            // No runtime version overrides are passed, and the latest available version is
            // requested.
            String [] overrideRuntimeVersions = null;
            Launcher.CtcVersionSelection vSelect = Launcher.CtcVersionSelection.LATEST_VERSION;
            // Launch CTC
            ctcWindow = launcher.launchCtc( 
                    null, // no callback handler as this is an applet
                    vSelect,
                    nodeName, 
                    null,
                    overrideRuntimeVersions
                    );
            
            this.launcherProc = ctcWindow;

            // update the version info for display
            Comparable ctcVersion = launcher.getLastCtcVersion();
            JreProperties jreProps = JreProperties.instance();
            // The JRE is looked up for the version Launcher recorded as last launched, which is
            // then shown in dotted form.
            JreVersion jreVersion = jreProps.getCtcJreVersion(ctcVersion);
            // A null JRE is reported and returns early, so the status keeps that message instead
            // of the generic error set at the end.
            if( jreVersion != null )
            {
                ctcAppPanel.setLaunchedCTCInfo(
                        CoreVersionUtil.instance().prettyDottedString(ctcVersion),
                        jreVersion.toString(),
                        jreProps.getJrePath(jreVersion)
                        );
            }
            else
            {
                errorDialog("No suitable JRE version was found or chosen. Exiting CTC.");
                return;
            }
            // Reached only on success; returning here skips the error status below.
            ctcAppPanel.setStatus(CTC_STARTED);
            return;
		}
		catch( SecurityException e )
		{
			KDebug.printStackTrace(e);
			// SecurityException and the two host errors map to fixed error ids; the two
			// IOException subclasses must be caught before the general Exception clause or it
			// would take them.
			errorDialog(KEMC.EID_UNABLE_TO_LAUNCH_CTC);
		}
		catch (NoRouteToHostException e)
		{
			KDebug.printStackTrace(e);
			errorDialog(KEMC.EID_NO_ROUTE);	
		}
		catch (UnknownHostException e)
		{
			KDebug.printStackTrace(e);
			errorDialog(KEMC.EID_CANT_RESOLVE_HOSTNAME);	
		}
		catch( Exception e )
		{
			// An exception without a message, such as a bare NullPointerException, is described in
			// the formatted text by its toString(), which is then its class name.
			KDebug.printStackTrace(e);
            // Fall back to a generic message when the exception carries none
			errorDialog((e.getMessage()==null) ? KErrorMsg.getString(KEMC.EID_ERROR_LAUNCHING_CTC_PARAM_1,e.toString()) : e.getMessage());
		}

		// Every failure path ends here, so the status bar shows this text, and a message passed to
		// errorDialog(String) remains only in the debug log.
		ctcAppPanel.setStatus("Error Launching CTC");

		return;
	}
    
	private Process launcherProc = null;
	private AppletPanel ctcAppPanel = null;
    
    /**
     * Shown on success; since each start() call begins one launch, reloading the page is how
     * another launch starts.
     */
    private static final String CTC_STARTED = "CTC Started (Refresh or reload the browser page to relaunch CTC)";
    
    // Panel showing the launch status and the Java/system environment
	protected class AppletPanel extends JPanel implements ActionListener
	{
		private String _ctcVersion;
		private String _javaVersion;
		private String _javaHome;
		private String _javaVmName;
		private String _javaVmVersion;
		private String _javaVmVendor;
		private String _osName;
		private String _osVersion;
        private String _version;
		private JTextArea textArea;
		private JButton settingsButton;
		private JLabel statusLabel 		= new JLabel();
		private boolean _appletProblem 	= false;
		
		/**
		 * Builds a heading, a read-only info area, a Settings button and a status bar, and records
		 * a denied property read in _appletProblem for start() to check.
		 */
		public AppletPanel()
		{
			super(new BorderLayout());
			setBackground(Color.white);
            
			ICoreVersionUtil ampu = CoreVersionUtil.instance();
            
			// Status bar / border color and text area background color
			Color darkColor		= new Color(107,116,133);
			Color lightColor	= new Color(248,248,248);

	        // The leading slash resolves the image from the classpath root, through
	        // LocalLauncher's class loader.
	        URL ciscoUrlImage = LocalLauncher.class.getResource(CISCO_GIF);
			
			Image image = Toolkit.getDefaultToolkit().getImage(ciscoUrlImage);
			try 
			{
                String version = CtcLauncherApplet.clm.getSystemSwVersion();
                dbg.println("scl version="+version);
                // The raw version string becomes an ordinal and then dotted text; on any failure
                // _version stays null and the heading concatenation prints it as null.
                Comparable ordinal = ampu.createManifestFullVersionOrdinal(version);
                _version = ampu.prettyDottedString(ordinal);
			} 
			catch (Exception e) 
			{
                KDebug.printStackTrace(e);
			}
			
			JLabel heading = new JLabel("CTC Launcher Applet v" + _version, new ImageIcon(image), SwingConstants.LEFT);
            Font headingFont = heading.getFont();
            // The float overload sets the size to 16 points; an int argument would pick
            // deriveFont(int), which sets the style instead.
            heading.setFont( headingFont.deriveFont((float)16 ) );
			add(heading, BorderLayout.NORTH);
            
			JPanel textPanel = new JPanel(new BorderLayout());

			textArea = new JTextArea(15,35);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setTabSize(4);
			textArea.setEditable(false);
			textArea.setBackground(lightColor);
			textPanel.add(textArea);
			textPanel.setOpaque(true);
			textPanel.setBackground(lightColor);

			JPanel panelSettings = new JPanel();
			settingsButton = new JButton( "Settings...");
			settingsButton.addActionListener(this);
			panelSettings.add(settingsButton);
			panelSettings.setOpaque(true);
			panelSettings.setBackground(lightColor);

			textPanel.add(panelSettings, BorderLayout.SOUTH);
			
			// Empty insets of 10 top, 5 left, 15 bottom and 5 right.
			Border b = BorderFactory.createEmptyBorder(10, 5, 15, 5);

			textPanel.setBorder(b);
			add(textPanel);

			add(statusLabel, BorderLayout.SOUTH);
			statusLabel.setBackground(darkColor);
			statusLabel.setForeground(Color.white);
			// A JLabel paints its background only when opaque, so the dark status bar needs this.
			statusLabel.setOpaque(true);
		    
			_javaVersion = "";
			_javaHome = "";
			try
			{
				// In an applet sandbox System.getProperty can throw AccessControlException; then
				// refreshTextArea is skipped and the flag stops the launch.
				_javaVmName = System.getProperty( "java.vm.name" );
				_javaVmVersion = System.getProperty( "java.vm.version" );
				_javaVmVendor = System.getProperty( "java.vm.vendor" );
				_osName = System.getProperty( "os.name" );
				_osVersion = System.getProperty( "os.version" );
				refreshTextArea();
			}
			catch (AccessControlException e)
   			{
	   			e.printStackTrace(System.err);
				setStatus("Access Control Exception while initializing the applet");
				_appletProblem = true;
			}

			setBorder(BorderFactory.createLineBorder(darkColor));
		}

		public boolean appletProblem()
		{
			return _appletProblem;
		}
		
		public void setLaunchedCTCInfo(String ctcVersion, String javaVersion,
				String javaHome)
		{
			_ctcVersion = ctcVersion;
			_javaVersion = javaVersion;
			_javaHome = javaHome;
			refreshTextArea();
		}
		
		public void setStatus(String status)
		{
			statusLabel.setText(status);
			// Revalidates so the layout adjusts when the status text changes length.
			revalidate();
		}
		
		public void refreshTextArea()
		{
			// setText replaces the whole content; the launched section appears only once
			// setLaunchedCTCInfo has supplied a non-null version.
			textArea.setText("\nLogin Node: " + nodeName + "\n");
			if (_ctcVersion != null)
			{
				textArea.append("CTC Version: " + _ctcVersion + "\n");
				textArea.append("\nCTC Java Environment:\n");
				textArea.append("\tJava VM Version: " + _javaVersion + "\n");
				textArea.append("\tJava VM Home: " + _javaHome + "\n");
			}
			textArea.append("\nBrowser Java Environment:\n");
			textArea.append("\tJava VM Name: " + _javaVmName + "\n");
			textArea.append("\tJava VM Version: " + _javaVmVersion + "\n");
			textArea.append("\tJava VM Vendor: " + _javaVmVendor + "\n");
			textArea.append("\nSystem Environment:\n");
			textArea.append("\tOS Name: " + _osName + "\n");
			textArea.append("\tOS Version: " + _osVersion + "\n");
		}

		public void actionPerformed( ActionEvent actionEvent )
		{
		    // Each click builds a new JFrame, never shown itself, as the dialog's owner.
		    new LauncherSettingsDialog(new JFrame()).setVisible(true);
		}
		
	}

}
