/*
 * White content panel whose single scroll pane shows one component at a time. showComponent swaps
 * a new component into the scroll pane's viewport and keeps it as currentComponent for the next
 * swap. actionPerformed routes the "ARCHIVE" and "PRINT" action commands to their handlers and
 * ignores any other command. The translation is fetched in the constructor and again by
 * refreshTranslation, and construction errors go to the log viewer instead of being thrown.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPanelBaseData
        extends JPanel implements ActionListener {

    ResourceBundle messages;
    ArrayList items = new ArrayList();
    GlobalImageHandling imageHandling = GlobalImageHandling.getInstance();
    Component currentComponent = null;

    TranslationInterface translation;

    GridLayout gridLayout = new GridLayout();
    int selectedIndex = -1;
    boolean dirty = false;

    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout leftLayout = new GridBagLayout();
    GridBagLayout tempLayout = new GridBagLayout();

    JScrollPane scrollPane = new JScrollPane();

    /**
     * Exceptions from fetching the translation or building the layout are logged, so a panel is
     * still returned with whatever layout was completed.
     */
    public JPanelBaseData() {
        super();
        try {
            this.translation = GlobalTranslation.getInstance();
            initLayout();
        } catch (Exception exception) {
            GlobalData.getInstance().showInLogViewer(exception);
        }
    }


    private void initLayout()
            throws Exception {
        setBackground(Color.white);
        scrollPane.getViewport().setBackground(Color.white);

        setLayout(mainLayout);
        this.setVisible(true);
        this.setPreferredSize(new Dimension(600, 700));
        this.setMinimumSize(new Dimension(200, 200));
        scrollPane.setBorder(null);
        // The scroll pane spans three columns and five rows anchored top-left and takes all extra
        // space by weight. It is stretched only horizontally, with 2 px vertical and 4 px
        // horizontal insets.
        this.add(scrollPane,
                new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 4, 2, 4), 0, 0));
    }

    public void showComponent(JComponent comp) {
        if (currentComponent != null) {
            currentComponent.setVisible(false);
            remove(currentComponent);
        }
        comp.setBackground(Color.WHITE);
        comp.setVisible(true);
        // Adding to a JViewport makes comp its view and replaces any earlier view, so the viewport
        // holds one component at a time.
        scrollPane.getViewport().add(comp);
        currentComponent = comp;
        repaint();
    }

    public void setImage(ImageIcon imageIcon) {
    }

    public void loadResource(String url) {
        try {
            InputStream in = getClass().getResourceAsStream(url);
            byte[] image = new byte[in.available()];
            in.read(image);
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("ARCHIVE")) {
            archiveData();
        } else if (e.getActionCommand().equals("PRINT")) {
            printData();
        }
    }

    private void printData() {
    }

    private void archiveData() {
    }

    public boolean isModified() {
        return false;
    }


    public void refreshTranslation() {
        this.translation = GlobalTranslation.getInstance();
    }

    public void setMessages(ResourceBundle guiText) {
        messages = guiText;
    }

}
