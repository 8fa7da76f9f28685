/*
 * Swing test dialog that hosts a JPanelKeyExplorer built from the given data model, translator and
 * config provider, centred on the screen. Both constructors store these collaborators before
 * layoutComponents, which needs them to build the explorer. Any exception there goes to the
 * GlobalData log viewer instead of propagating. onPluggedChanged records the plug state and, when
 * it becomes false, starts a SwingWorker that shows a yes/no warning. dialogOpen keeps a second
 * warning from opening while one is shown.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.test;

import de.ixsavio.tools.gui.SwingWorker;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.JPanelKeyExplorer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.filedatamodel.FileDataModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Testdialog, der den Schlüssel-Explorer anzeigt.
 */
public class JTreeTestDialog extends JDialog {


    /**
     * Inhalt des Panels
     */
    JPanel contentPanel = new JPanel();

    /**
     * Border Layout
     */
    BorderLayout borderLayout = new BorderLayout();

    /**
     * Schlüssel-Explorer
     */
    JPanelKeyExplorer keyExplorer;

    /**
     * Modell zum testen
     */
    FileDataModel dataModel;

    /**
     * Grid Layout für den Inhalt
     */
    GridLayout gridLayout = new GridLayout();


    GridLayout secondGridLayout = new GridLayout();

    /**
     * Die Ressourcenklasse die alle Strings mit ihrer aktuellen Übersetzung
     * zur Verfügung stellt
     */
    TranslationInterface translator;


    JOptionPane optionPane = new JOptionPane();
    /**
     * Last plug state passed to onPluggedChanged.
     */
    boolean plugged = false;
    /**
     * True while the no-key warning is shown; guards against stacking a second warning.
     */
    boolean dialogOpen = false;

    /**
     * Konfigurationsdaten
     */
    ConfigDataProvider configProvider;

    /**
     * JDialog für einen Baum
     */
    public JTreeTestDialog(
            Frame frame,
            String title,
            boolean modal,
            FileDataModel dataModel,
            TranslationInterface translationInterface,
            String keyProviderDllPath,
            ConfigDataProvider configDataProvider) {

        super(frame, title, modal);
        try {
            this.translator = translationInterface;
            this.dataModel = dataModel;
            this.configProvider = configDataProvider;

            // Closing the window disposes the dialog instead of only hiding it.
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            this.layoutComponents();
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    /**
     * Konstruktor zum generieren des JDialogs.
     */
    public JTreeTestDialog(FileDataModel fileDataModel,
                           TranslationInterface translationInterface,
                           String keyProviderDllPath,
                           ConfigDataProvider configDataProvider) {
        // Uses a fresh Frame as owner, a fixed title and a non-modal dialog.
        this(new Frame(), "JTreeTestDialog", false,
                fileDataModel, translationInterface,
                keyProviderDllPath, configDataProvider);

    }

    /**
     * Das Layout initialisieren
     */
    private void layoutComponents() throws Exception {
        // Centres an 800 by 730 window: on a 1920 by 1080 screen startx is (1920 - 800) / 2 = 560
        // and starty is (1080 - 730) / 2 = 175; on a smaller screen the values go negative.
        int startx = (Toolkit.getDefaultToolkit().getScreenSize().width - 800) / 2;
        int starty = (Toolkit.getDefaultToolkit().getScreenSize().height - 730) / 2;

        this.setBounds(startx, starty, 800, 730);
        contentPanel.setLayout(gridLayout);
        getContentPane().add(contentPanel);

        // The explorer receives this dialog as its owner, so translator, dataModel and
        // configProvider must already be set by the constructor.
        keyExplorer = new JPanelKeyExplorer(
                translator, dataModel, this, configProvider);

        keyExplorer.setVisible(true);
        contentPanel.add(keyExplorer, null);
        contentPanel.setVisible(true);
    }

    /**
     * Testeinstieg: erzeugt ein Datenmodell
     */
    public static void main(String[] args) {

        // Test entry point that builds a one-element path array and a path string and passes them
        // with null to FileDataModel; no dialog is created or shown.
        String testDlls[] = new String[1];
        testDlls[0] = "D:\\Download1";
        String testSignature = "C:\\Download";

        new FileDataModel(testDlls, testSignature, null);
    }

    /**
     * Merkt sich den Steckstatus und meldet, wenn kein Schlüssel gefunden wurde.
     *
     * @param plugged online flag
     */
    public void onPluggedChanged(boolean plugged) {
        this.plugged = plugged;

        // Only a change to unplugged starts the warning, and not while one is already open;
        // plugging in again just updates the field.
        if (!plugged && !dialogOpen) {
            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    JTreeTestDialog.this.showNoKeyDialog();
                    return null;
                }

                public void finished() {
                }
            };
            worker.start();
        }
    }

    private void showNoKeyDialog() {
        if (!dialogOpen) {
            // Set before the blocking confirm call and cleared after it, so repeated unplug events
            // during the prompt are ignored.
            dialogOpen = true;

            int selection = JOptionPane.showConfirmDialog(this,
                    translator.getMessageText("NO_TISCOMPACT_KEY_FOUND"),
                    translator.getMessageText("LICENCE_INFO"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // Only No hides this dialog; Yes or closing the prompt leaves it visible.
            if (selection == JOptionPane.NO_OPTION) {
                this.setVisible(false);
            }
            dialogOpen = false;
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }
}
