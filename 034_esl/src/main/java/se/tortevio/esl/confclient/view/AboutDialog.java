/*
 * Shows an About window whose base dialog builds it from three hooks: no banner, a content panel
 * and a button panel. The content panel puts together one HTML text: server module versions read
 * from the storage, the client's own module versions, a library notice and, if the storage reports
 * it, a certificate warning. The text appears in a read-only editor pane beside an image. The Copy
 * button reads the pane held in a field, so it depends on the content panel having been built.
 */
package se.tortevio.esl.confclient.view;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import se.tortevio.basesupport.pojo.general.VersionEntry;
import se.tortevio.commons.version.JarVersionParser;
import se.tortevio.esl.confclient.Main;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslStorageException;

class AboutDialog extends StandardDialog {

    /**
     * This text replaces the server version list when the storage lookup throws. The exception's
     * own message is never shown.
     */
    private static final String SERVER_CONNECTION_FAILURE = "server connection failure";
    private static final String PRICER_SERVER_VERSION_TEXT = "<b>Pricer Server Version:</b>";
    private static final String EC_CLIENT_VERSION_TEXT = "<b>Client Version:</b>";
    private static final String JIDE_TEXT = "This Software makes use of the JIDE Docking " +
            "Framework and JIDE Action Framework licensed from JIDE Software "
            + "(http://www.jidesoft.com).";

    /**
     * The storage is asked for the server versions and for the certificate-warning flag each time
     * the content panel is built.
     */
    private EslConfigurationStorage eslConfigurationStorage;

    /**
     * This field is assigned only in createContentPanel, and the Copy action reads it from there,
     * so it stays null until the content is built.
     */
    private JEditorPane aboutText;

    AboutDialog(EslConfigurationStorage eslConfigurationStorage) {
        // A null Frame gives the dialog no owner window.
        super((Frame) null, "About");
        Image iconImage = Toolkit.getDefaultToolkit()
                .getImage(Main.class.getResource("/images/pricer-icon-32.png"));
        setIconImage(iconImage);
        // Closing from the window frame disposes the dialog, just as the Close button does
        // explicitly.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.eslConfigurationStorage = eslConfigurationStorage;
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null leaves the dialog without a banner area.
        return null;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel();
        JButton closeButton = new JButton();
        closeButton.setName("OK");
        closeButton.setAction(new AbstractAction("Close") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The result is set to affirmed before the dialog is hidden and disposed, so a
                // caller that checks the result sees the Close outcome.
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
                dispose();
            }
        });

        JButton copyButton = new JButton();
        copyButton.setName("Copy");
        copyButton.setAction(new AbstractAction("Copy to Clipboard") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This copies only the current selection in the text pane. With nothing selected,
                // the standard text-component copy leaves the clipboard unchanged.
                aboutText.copy();
            }
        });
        panel.addButton(copyButton);
        panel.addButton(closeButton);
        // The cancel action and the default action both run Close, so confirming the dialog or
        // dismissing it takes the same dispose path.
        setDefaultCancelAction(closeButton.getAction());
        setDefaultAction(closeButton.getAction());
        getRootPane().setDefaultButton(closeButton);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setBackground(Color.white);
        return panel;
    }

    @Override
    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 40, 40));
        // The BoxLayout replaces the BorderLayout given above and lays the children out left to
        // right in the order they are added: text, then image.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        StringBuilder text = new StringBuilder();
        text.append("<html>");
        text.append(PRICER_SERVER_VERSION_TEXT);
        text.append("<br/>");
        try {
            List<VersionEntry> serverVersions = eslConfigurationStorage.getServerJarVersions();
            for (VersionEntry versionEntry : serverVersions) {
                // An entry with a null version is left out, while its module name is still
                // available.
                if (versionEntry.getVersion() != null) {
                    text.append(versionEntry.getModule()).append(": ").append(versionEntry.getVersion());
                    text.append("<br/>");
                }
            }
        } catch (EslStorageException e) {
            // Any lines appended before the failure stay in the text, and the failure text follows
            // them.
            text.append(SERVER_CONNECTION_FAILURE);
        }

        text.append("<br/>");
        text.append(EC_CLIENT_VERSION_TEXT).append("<br/>");


        List<VersionEntry> clientVersions = JarVersionParser.getVersions();

        for (VersionEntry versionEntry : clientVersions) {
            if (versionEntry.getVersion() != null) {
                text.append(versionEntry.getModule()).append(": ").append(versionEntry.getVersion());
                text.append("<br/>");
            }
        }

        text.append("<br/>");
        text.append(JIDE_TEXT);

        // The warning block is added only when the storage flags the certificate.
        if (eslConfigurationStorage.isHttpsCertificateWarning()) {
            text.append("<br/>");
            text.append("<br/><b> <font color='red'> Warning: </font> </b><br/>");
            text.append("The certificate authority for https is not trusted.");
            text.append("<br/>");
        }

        text.append("</html>");

        JLabel label = new JLabel(new ImageIcon(getClass().getResource("/images/esls.png")), SwingConstants.CENTER);

        aboutText = new JEditorPane();
        // With this property set, the HTML pane uses the label font and colour set below instead
        // of its stylesheet defaults.
        aboutText.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true); 
        aboutText.setContentType("text/html");
        aboutText.setText(text.toString());
        aboutText.setTransferHandler(new MyTransferHandler());
        aboutText.setEditable(false);
        aboutText.setBorder(null);
        aboutText.setForeground(UIManager.getColor("Label.foreground"));
        aboutText.setFont(UIManager.getFont("Label.font"));
        // A fixed preferred size of 330 by 300 keeps the text column's width the same whatever its
        // content.
        aboutText.setPreferredSize(new Dimension(330, 300));
        panel.setBackground(Color.white);
        panel.add(aboutText);
        panel.add(label);
        return panel;

    }

}
