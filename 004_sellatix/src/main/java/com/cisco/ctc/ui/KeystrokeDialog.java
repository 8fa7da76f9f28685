/*
 * Modal, lazily created single dialog that lists mouse and keyboard shortcuts under the same
 * splash header as the About dialog. The constructor builds the splash, calls addKeystrokeTextArea
 * to fill a read-only text area inside a scroll pane in buildPanel, then packs. addKeystore
 * appends further lines to that same text area. getInstance returns null until instance has been
 * called once.
 */
package com.cisco.ctc.ui;

import sellatix.util.BuildInfo;
import sellatix.util.gui.UScrollPane;
import sellatix.version.NetInterfaceVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class KeystrokeDialog extends JDialog implements ActionListener {
  private static final String PROD_NAME = "Cisco Transport Controller";
  private static final int GAP = 10;
  private static KeystrokeDialog _instance;
  private JPanel buttonPanel;
  private JPanel aboutPanel;
  private JPanel buildPanel = new JPanel(new BorderLayout());
  private UScrollPane scrollPane;
  private JTextArea info;      // Our aggregate string buffer
  private static JLabel lblMemUsage = new JLabel();
  private static NumberFormat nf = NumberFormat.getInstance();

  /**
   * The first call's frame and title are used; later calls return the existing dialog unchanged.
   */
  public static KeystrokeDialog instance(JFrame frame, String title) {
    if (_instance == null) {
      _instance = new KeystrokeDialog(frame, title);
    }
    return _instance;
  }

  /**
   * Never creates the dialog; it returns null before the first instance call.
   */
  public static KeystrokeDialog getInstance() {
    return _instance;
  }

  private KeystrokeDialog(JFrame frame, String title) {
    super(frame, title, true);
//init the class field
    // buildPanel
    buildPanel.setBackground(Color.white);
    // A fixed preferred size, so a longer shortcut list scrolls instead of enlarging the packed
    // dialog.
    buildPanel.setPreferredSize(new Dimension(350, 100));

    // aboutPanel
    aboutPanel = new JPanel(new BorderLayout());
    aboutPanel.setBackground(Color.white);
    aboutPanel.add(new LocalCUESSplashWindow("Initializing CTC", PROD_NAME,
        BuildInfo.getShortVersionString(), getCopyright()), BorderLayout.NORTH);
    JPanel jp = new JPanel(new BorderLayout());
    jp.add(buildPanel, BorderLayout.NORTH);
    // Runs after the buildPanel field initializer and before pack, so the scroll pane is already
    // in place when the dialog is sized.
    addKeystrokeTextArea();
    jp.setBackground(Color.white);
    aboutPanel.add(jp, BorderLayout.SOUTH);

    nf.setMaximumFractionDigits(1);
    // buttonPanel
    buttonPanel = new JPanel();

    JButton jb = new JButton("Close");
    jb.addActionListener(this);
    jb.setActionCommand("Close");
    buttonPanel.add(jb);
    buttonPanel.setBackground(Color.white);

    JPanel contentPane = (JPanel) this.getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
    contentPane.setLayout(new BorderLayout(GAP, GAP));
    contentPane.setBackground(Color.white);
    // BorderLayout places each child by its constraint, so the add order here does not change the
    // layout.
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(aboutPanel, BorderLayout.CENTER);

    // layout the dialog
    this.pack();

    // Center relative to the parent frame
    this.setLocationRelativeTo(frame);
    this.setResizable(false);
  }

  /**
   * Close only hides the dialog, keeping the instance and any lines added through addKeystore.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Close")) {
      setVisible(false);
    }
  }

  /**
   * Builds "2000-" plus the year of the NetInterfaceVersion build date; a build dated in year Y
   * gives "2000-Y".
   */
  private String getCopyright() {
    NetInterfaceVersion version = new NetInterfaceVersion();
    Calendar cal = Calendar.getInstance();
    cal.setTime(version.getBuildInformation().getDate());
    // span from the first copyright year to the build year
    return "2000-" + cal.get(Calendar.YEAR);
  }

  /**
   * Override of the splash window so we can draw the copyright years
   */
  private class LocalCUESSplashWindow
    extends CUESSplashWindow {
    public LocalCUESSplashWindow(String prodName, String subTitle,
                                 String version, String copyright) {
      super(prodName, subTitle, version, copyright);
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      Font font = new Font("Arial", Font.PLAIN, 10);
      g2.setFont(font);
      g2.drawString(copyrightYear, 5, (getBottomBannerArea()).y + 17);
    }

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

  /**
   * Creates info, which addKeystore appends to, so it must run before any addKeystore call; the
   * underscores pad each key combination toward its description.
   */
  private void addKeystrokeTextArea() {
    info = new JTextArea("Keystrokes Network FV: ");
    info.setEditable(false);
    info.setBackground(Color.white);
    info.append("\n ctrl + wheel:________________zoom up/down open node");
    addKeystore("ctrl + click:_________________________deselect circuit");
    // Now we have info stored in the buffer, so add scroll pane to hold it
    if (scrollPane != null) {
      buildPanel.remove(scrollPane);
    }

    // A fresh pane wraps the text area, with a black line border and 5 px of inner padding.
    scrollPane = new UScrollPane(info);
    scrollPane.setBackground(Color.white);
    scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
      createLineBorder(Color.black),
                                                            BorderFactory.
      createEmptyBorder(5, 5, 5, 5)));
    buildPanel.add(scrollPane, BorderLayout.CENTER);

  }

  /**
   * Each call starts a new line with a leading space; for example "ctrl + click:..." becomes the
   * line " ctrl + click:...". info exists only after the constructor has run, so the dialog must
   * be created first.
   */
  public void addKeystore(String aStore) {
    info.append("\n " + aStore);
  }

}
