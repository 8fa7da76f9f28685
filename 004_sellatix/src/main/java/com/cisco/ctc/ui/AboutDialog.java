package com.cisco.ctc.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.BuildInfo;
import sellatix.util.gui.UScrollPane;
import sellatix.version.NetInterfaceVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

public class AboutDialog extends JDialog implements ActionListener {
    private static final String PROD_NAME = "Cisco Transport Controller";
    private static final int GAP = 10;
    private static AboutDialog _instance;
    private JPanel buttonPanel;
    private JPanel aboutPanel;
    /**
     * Holds only the version scroll pane, which queryNodes replaces on each show; its fixed
     * 350x100 preferred size lets a long listing scroll inside it instead of growing the packed
     * dialog.
     */
    private JPanel buildPanel = new JPanel(new BorderLayout());
    private UScrollPane scrollPane; // Scroll container
    private LicenseDialog ld;
    /**
     * Static, so every dialog writes into the same label; updateMemoryUsage is the only writer.
     */
    private static JLabel lblMemUsage = new JLabel();
    /**
     * Fires every 2000 ms; its listener reposts the refresh with invokeLater rather than updating
     * directly.
     */
    private Timer timer = new Timer(2000, new TimerListener());
    private static NumberFormat nf = NumberFormat.getInstance();

  /**
   * The first call's frame and title are used; later calls return the existing dialog and ignore
   * their arguments.
   */
  public static AboutDialog instance(JFrame frame, String title){
    if (_instance == null){
        _instance = new AboutDialog(frame,title);
    }
    return _instance;
  }

    private AboutDialog(JFrame frame, String title) {
        // Modal, so show blocks its caller until the dialog is hidden.
        super(frame, title, true);

	//init the class field
        // buildPanel
        buildPanel.setBackground(Color.white);
        buildPanel.setPreferredSize(new Dimension(350,100));

	// aboutPanel
	aboutPanel = new JPanel(new BorderLayout());
        aboutPanel.setBackground(Color.white);
 	aboutPanel.add(new LocalCUESSplashWindow("Initializing CTC",
											 PROD_NAME,
											 BuildInfo.getShortVersionString(),
                                             getCopyright()), BorderLayout.NORTH);
	JPanel jp = new JPanel(new BorderLayout());
	jp.add(buildPanel, BorderLayout.NORTH);
	jp.add(getJvmPanel(),BorderLayout.SOUTH);
	jp.setBackground(Color.white);
	aboutPanel.add(jp,BorderLayout.SOUTH);

    // start the mem usage timer
    nf.setMaximumFractionDigits(1);
    // Fill the label now so it is not blank during the two seconds before the timer's first tick.
    updateMemoryUsage();
    timer.start();

	// buttonPanel
	buttonPanel = new JPanel();
	JButton jb = new JButton("Show Licenses");
	jb.addActionListener(this);
	jb.setActionCommand("License");
 	buttonPanel.add(jb);

	jb = new JButton("Close");
	jb.addActionListener(this);
	jb.setActionCommand("Close");
 	buttonPanel.add(jb);
    buttonPanel.setBackground(Color.white);

        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP,
															  GAP, GAP));
        contentPane.setLayout(new BorderLayout(GAP, GAP));
        contentPane.setBackground(Color.white);
	contentPane.add(aboutPanel,  BorderLayout.CENTER);
	contentPane.add(buttonPanel, BorderLayout.SOUTH);

        // layout the dialog
        this.pack();

        // Center relative to the parent frame
        this.setLocationRelativeTo(frame);
        this.setResizable(false);
	}

    /**
     * Builds "2000-" plus the year of the NetInterfaceVersion build date, so a build dated in year
     * Y yields "2000-Y".
     */
    private String getCopyright() {
        NetInterfaceVersion version = new NetInterfaceVersion();
        Calendar cal = Calendar.getInstance();
        cal.setTime(version.getBuildInformation().getDate());
        // span from the first copyright year to the build year
        return "2000-"+cal.get(Calendar.YEAR);
    }

    private JPanel getJvmPanel() {
      // Two rows and zero columns means the column count follows the component count, so the
      // caption sits above the value label.
      JPanel pm  = new JPanel(new GridLayout(2,0));
      pm.setBackground(Color.white);
      pm.add(new JLabel("Java Heap Usage (MB): "));
      pm.add(lblMemUsage);
      return pm;
    }

    /**
     * Timer callback that queues itself with invokeLater; run then refreshes the heap label.
     */
    class TimerListener
    implements ActionListener, Runnable {
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        updateMemoryUsage();
    }
    }

    /**
     * Used memory is total minus free. For example, with 64 MB allocated and 16 MB free the label
     * reads "48 used, 16 free, 64 allocated (maximum=...)", with the maximum taken from maxMemory.
     */
    private void updateMemoryUsage() {
        Runtime rt = Runtime.getRuntime();
        long maxMem;
        long mem = rt.totalMemory();
        long freeMem = rt.freeMemory();

        maxMem = rt.maxMemory();
        // 1048576 bytes is 1024*1024; it is a double so each division keeps its fractional
        // megabytes.
        double MB = 1048576;
        String strMemStats = nf.format((mem - freeMem) / MB) + " used, "
        + nf.format(freeMem / MB) + " free, "
        + nf.format(mem / MB) + " allocated"
        + " (maximum=" + nf.format(maxMem / MB) + ")";
        lblMemUsage.setText(strMemStats);
    }

/**
 * Writes the core version line, then one heading per distinct support string with its nodes listed
 * beneath, then the JRE version, into a read-only text area shown in buildPanel.
 */
private void queryNodes() {

    Network network = Network.instance();

    JTextArea info = new JTextArea("Versions:");
    info.setEditable(false);
    info.setBackground(Color.white);

    String texan = BuildInfo.sanitize(BuildInfo.version) + " - " + BuildInfo.date;
    info.append("\n  CTC Core: " + texan);

    // The TreeMap sorts the headings alphabetically; nodes whose NE type and build info give the
    // same string share one list, so two such nodes print under a single heading.
    Map versions = new TreeMap();
    for (INetElement ele : (Collection<INetElement>) network.getElements()) {
        INodeModel model = ele.getNodeModel();
        // Nodes whose model is not yet initialized are left out of the listing.
        if (!model.isInited())
            continue;
        if (model instanceof NodeModel) { // otherwise an immutable IModel
            String version = model.getNeType() + " Support: " +
                             ElementFactoryFinder.getElementFactory(model).getBuildInfo((NodeModel)model);
            List nodes = (List)versions.get(version);
            // The first node with a given version string creates that string's list.
            if (nodes == null)
                versions.put(version, nodes = new ArrayList());
            nodes.add(model);
        }
    }

    for (Object o : versions.keySet()) {
        String version = (String)o;
        List nodes = (List)versions.get(version);
        info.append("\n  " + version);
        for (Iterator it2 = nodes.iterator(); it2.hasNext(); ) {
            INodeModel model = (INodeModel) it2.next();
            info.append("\n    - " + model.getName());
        }
    }

    info.append("\n  " + "JRE version: " + System.getProperty("java.version"));

    // Now we have info stored in the buffer, so add scroll pane to hold it
    if (scrollPane != null)
          buildPanel.remove(scrollPane);

    // The previous pane is removed just above, so repeated shows do not stack panes in buildPanel.
    scrollPane = new UScrollPane(info);
    scrollPane.setBackground(Color.white);
    scrollPane.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    buildPanel.add(scrollPane, BorderLayout.CENTER);
}

  /**
   * The listing is rebuilt before each display so it reflects the network's current nodes.
   */
  public void show(){
	queryNodes();
	super.show();
  }

 /**
  * Close only hides the dialog, so the single instance is kept for reuse; License fetches the
  * shared LicenseDialog and packs it on every open before showing it modally.
  */
 public void actionPerformed(ActionEvent e) {
	 if (e.getActionCommand().equals("Close"))
		 setVisible(false);
	 if (e.getActionCommand().equals("License")){
		 ld = LicenseDialog.instance(this, "License Dialog");
		 ld.pack();
		 ld.setVisible(true);
	 }
 }

    /**
     * Override of the splash window so we can draw the copyright years
     */
    private class LocalCUESSplashWindow extends CUESSplashWindow {
        public LocalCUESSplashWindow(String prodName, String subTitle, String version, String copyright) {
            super(prodName,subTitle,version,copyright);
        }

        public void paintComponent(Graphics g) {
        super.paintComponent(g);

	Graphics2D g2 = (Graphics2D)g;
	Font font = new Font("Arial", Font.PLAIN, 10);
	g2.setFont(font);
	g2.drawString(copyrightYear, 5,  (getBottomBannerArea()).y+17);

    }
        /**
         * Fixed sizes replace the superclass layout metrics so the splash fits the 350-wide
         * dialog.
         */
        public Dimension getPreferredSize() {
        return new Dimension(360, 260);
    }

    public Dimension getPhotoDimension() {
        return new Dimension(118, 152);
    }

    public Dimension getProductNameDimension() {
        return new Dimension(240, 152);
    }

    public Rectangle getProductNameArea() {
        return new Rectangle(0, 80, 240, 152);
    }

    protected JScrollPane createCopyrightPane(String copyright) {
        JScrollPane scrollPane = new JScrollPane();

        return scrollPane;
    }

    protected Border createDefaultBorder() {
    return null;
    }

    }

}
