package com.daltevex.about;

import com.daltevex.application.Module;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.license.License;
import com.daltevex.ui.swing.AlphaPanel;
import com.daltevex.border.ButtonStateBorder;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.OverlayLayout;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.StyleConstants;

public class AboutPanel extends AlphaPanel {
  private final JLabel backgroundLabel;
  private final JButton okButton;
  private Color copyrightColor = Color.white;
  private Color licenseColor = Color.white;
  private Color thirdPartyColor = Color.white;
  /**
   * Package-private because VersionLabel reads it on every paint, so the stored override below
   * also reaches the version text.
   */
  Color versionColor = new Color(0x41, 0x4B, 0x53);
  private Color buttonBackground = new Color(118, 146, 183);
  private Color buttonForeground = Color.white;

  public AboutPanel(Settings settings, String backgroundResource, Module application) {
    Store store = settings.getStore();

    // Each key replaces its default only when present; a stored value that is not a Color fails
    // the cast with ClassCastException.
    if (store.contains("about.copyright.color"))
      copyrightColor = (Color) store.get("about.copyright.color");
    if (store.contains("about.license.color"))
      licenseColor = (Color) store.get("about.license.color");
    if (store.contains("about.thirdparty.color"))
      this.thirdPartyColor = (Color) store.get("about.thirdparty.color");
    if (store.contains("about.version.color"))
      this.versionColor = (Color) store.get("about.version.color");

    URL imageURL = settings.getResource(backgroundResource);
    backgroundLabel = new VersionLabel(this, new ImageIcon(imageURL), application);
    // No layout manager: every child below is placed with explicit bounds, and a child left
    // without them stays zero-sized and unseen.
    backgroundLabel.setLayout(null);

    // Without a license object the holder text is skipped and its band stays empty.
    License license = application.getHandler();
    if (license != null) {
      Rectangle bounds = new Rectangle(20, 130, 365, 40);
      Date expiryDate = license.getExpiryDate();
      String username = license.getUsername();
      JTextPane pane = new JTextPane();
      String text = "Licensed to " + username + "\n";
      if (expiryDate != null) {
        // Long style in a fixed US locale, so the month is spelled out in English whatever the
        // user's own locale is.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
        text += "Expiration date: " + dateFormat.format(expiryDate);
      }
      pane.setText(text);
      StyleConstants.setAlignment(pane.getLogicalStyle(), StyleConstants.ALIGN_CENTER);
      pane.setOpaque(false);
      // Transparency lets the background image show through; the client property asks the
      // Synthetica look and feel for the same.
      pane.putClientProperty("Synthetica.opaque", Boolean.FALSE);
      pane.setEditable(false);
      pane.setForeground(licenseColor);
      pane.setFont(MetalLookAndFeel.getControlTextFont());
      backgroundLabel.add(pane);
      pane.setBounds(bounds);
    }

    {
      Rectangle bounds = new Rectangle(20, 170, 365, 50);
      JTextPane pane = new JTextPane();
      StyleConstants.setAlignment(pane.getLogicalStyle(), StyleConstants.ALIGN_CENTER);
      pane.setText((String) store.get("about.license"));
      pane.setOpaque(false);
      pane.putClientProperty("Synthetica.opaque", Boolean.FALSE);
      pane.setEditable(false);
      pane.setForeground(licenseColor);
      pane.setFont(MetalLookAndFeel.getControlTextFont());
      backgroundLabel.add(pane);
      pane.setBounds(bounds);
    }

    {
      JTextPane pane = new JTextPane();
      StyleConstants.setAlignment(pane.getLogicalStyle(), StyleConstants.ALIGN_CENTER);
      pane.setText((String) store.get("about.thirdparty"));
      pane.setOpaque(false);
      pane.putClientProperty("Synthetica.opaque", Boolean.FALSE);
      pane.setEditable(false);
      pane.setForeground(thirdPartyColor);
      pane.setFont(MetalLookAndFeel.getSubTextFont());
      backgroundLabel.add(pane);
      pane.setBounds(20, 210, 365, 110);
    }

    okButton = new JButton("Ok");
    okButton.setOpaque(false);
    okButton.setForeground(buttonForeground);
    okButton.setBackground(buttonBackground);
    okButton.setBorder(new ButtonStateBorder(new Color(108, 136, 163), new Color(128, 156, 203), new Color(36, 76, 148)));
    backgroundLabel.add(okButton);
    // Centres the button on x 187: a preferred width of 60 gives x 157; the size is set as well
    // because nothing lays the button out.
    okButton.setLocation(187 - okButton.getPreferredSize().width / 2, 320);
    okButton.setSize(okButton.getPreferredSize());

    {
      JTextPane pane = new JTextPane();
      pane.setText((String) store.get("about.copyright"));
      StyleConstants.setAlignment(pane.getLogicalStyle(), StyleConstants.ALIGN_CENTER);
      pane.setOpaque(false);
      pane.putClientProperty("Synthetica.opaque", Boolean.FALSE);
      pane.setEditable(false);
      pane.setForeground(copyrightColor);
      pane.setFont(MetalLookAndFeel.getSubTextFont());
      backgroundLabel.add(pane);
      pane.setBounds(0, 360, 400, 40);
    }

    backgroundLabel.putClientProperty("Synthetica.opaque", Boolean.FALSE);

    setLayout(new OverlayLayout(this));
    add(backgroundLabel);

    validate();
  }

  /**
   * The only way to react to Ok; closing the surrounding window is left to the listener.
   */
  public void addOkListener(ActionListener listener) {
    okButton.addActionListener(listener);
  }
}
