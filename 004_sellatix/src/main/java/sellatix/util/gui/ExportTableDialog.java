/*
 * A dialog that lets the user pick HTML, CSV or TSV export with radio buttons, with a picture next
 * to them that changes to match the choice. showDialog packs the dialog, shows it modally and
 * returns the code ButtonListener leaves in _buttonHit: 0 for OK, 2 for Cancel, or -1 if it is
 * closed without either button. getExportTypeSelection then reports 0, 1 or 2 for HTML, CSV or TSV
 * as last set by RadioListener. main runs the dialog on its own frame.
 */
package sellatix.util.gui;

import sellatix.cms.ui.IExportTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ExportTableDialog extends JDialog implements IExportTable {
  // Dialog Choices
  private static final String htmlString = "As HTML";

  private static final String csvString = "As CSV";

  private static final String tsvString = "As TSV";

  /**
   * Action commands carried by the radio buttons and compared in RadioListener.
   */
  private static final String exportAsHTMLCommandString = "EXPORT_AS_HTML";

  private static final String exportAsCSVCommandString = "EXPORT_AS_CSV";

  private static final String exportAsTSVCommandString = "EXPORT_AS_TSV";

  // Image for Radio Buttons
  private Image exportAsHTMLImage;

  private Image exportAsCSVImage;

  private Image exportAsTSVImage;

  JLabel picture = null;

  /**
   * Result of the last showDialog: -1 for none, 0 for OK, 2 for Cancel.
   */
  int _buttonHit = -1;

  /**
   * 0 for HTML, 1 for CSV, 2 for TSV; it starts at 0 to match the HTML button being preselected.
   */
  int _exportTypeSelection = 0;

  JRadioButton htmlButton = null;

  JRadioButton csvButton = null;

  JRadioButton tsvButton = null;

  /**
   * Creates the dialog with no owner, an empty title and modal set to false; showDialog makes it
   * modal anyway.
   */
  public ExportTableDialog() {
    this(null, "", false);
  }

  public int getExportTypeSelection() {
    return _exportTypeSelection;
  }

  /**
   * The model parameter is the modality flag handed to JDialog. Disabled formats stay in the
   * button group but cannot be clicked.
   */
  public ExportTableDialog(JFrame frame, String title, boolean model, boolean htmlEnabled, boolean csvEnabled,
      boolean tsvEnabled) {
    super(frame, title, model);
    Toolkit kit = Toolkit.getDefaultToolkit();

    // Images are looked up on the classpath and shared by the initial picture and RadioListener.
    exportAsHTMLImage = kit.getImage(getClass().getResource("/images/exportHTML.gif"));
    exportAsCSVImage = kit.getImage(getClass().getResource("/images/exportCSV.gif"));
    exportAsTSVImage = kit.getImage(getClass().getResource("/images/exportTSV.gif"));

    _buttonHit = -1;
    _exportTypeSelection = 0;

    htmlButton = new JRadioButton(htmlString);
    htmlButton.setMnemonic(KeyEvent.VK_H);
    htmlButton.setActionCommand(exportAsHTMLCommandString);
    htmlButton.setSelected(true);
    htmlButton.setToolTipText("Export Table As HTML.");

    csvButton = new JRadioButton(csvString);
    csvButton.setMnemonic(KeyEvent.VK_C);
    csvButton.setActionCommand(exportAsCSVCommandString);
    csvButton.setToolTipText("Export Table As CSV");

    tsvButton = new JRadioButton(tsvString);
    tsvButton.setMnemonic(KeyEvent.VK_T);
    tsvButton.setActionCommand(exportAsTSVCommandString);
    tsvButton.setToolTipText("Export Table As TSV");

    if (!htmlEnabled) {
      htmlButton.setEnabled(false);
    }
    if (!csvEnabled) {
      csvButton.setEnabled(false);
    }
    if (!tsvEnabled) {
      tsvButton.setEnabled(false);
    }

    // Group the radio buttons.
    ButtonGroup group = new ButtonGroup();
    group.add(htmlButton);
    group.add(csvButton);
    group.add(tsvButton);

    // Register a listener for the radio buttons.
    RadioListener myListener = new RadioListener();
    htmlButton.addActionListener(myListener);
    csvButton.addActionListener(myListener);
    tsvButton.addActionListener(myListener);

    // Now Create everything
    picture = new JLabel(new ImageIcon(exportAsHTMLImage));

    JPanel radioButtonPanel = new JPanel();
    radioButtonPanel.setLayout(new GridLayout(0, 1));
    radioButtonPanel.add(htmlButton);
    radioButtonPanel.add(csvButton);
    radioButtonPanel.add(tsvButton);

    JPanel controlPanel = new JPanel();
    controlPanel.setLayout(new GridLayout(1, 4));
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    okButton.setActionCommand("OK");
    okButton.addActionListener(new ButtonListener());
    cancelButton.setActionCommand("Cancel");
    cancelButton.addActionListener(new ButtonListener());

    // Add to Control Panel
    JLabel space = new JLabel("    ");
    controlPanel.add(space);
    controlPanel.add(space);
    controlPanel.add(okButton);
    controlPanel.add(cancelButton);
    controlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Now Add to exportPanel

    JPanel exportArea = new JPanel();
    exportArea.setLayout(new BorderLayout());
    exportArea.setBorder(new TitledBorder("Export Methods"));
    // The radio buttons sit on the right and the picture fills the centre.
    exportArea.add(radioButtonPanel, BorderLayout.EAST);
    exportArea.add(picture, BorderLayout.CENTER);

    // Now add them to the main window
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    contentPane.add(exportArea, BorderLayout.CENTER);
    contentPane.add(controlPanel, BorderLayout.SOUTH);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contentPane);

  }

  public ExportTableDialog(JFrame frame, String title, boolean model) {
    this(frame, title, model, true, true, true);
  }

  /**
   * _buttonHit is reset first, so closing the window without pressing OK or Cancel returns -1.
   * setModal(true) makes show block until the dialog is hidden.
   */
  public int showDialog() {
    _buttonHit = -1;
    setModal(true);
    pack();
    super.show();
    return _buttonHit;
  }

  /**
   * Hides the dialog, which ends the modal show, and records 0 for "OK"; any other command counts
   * as Cancel and records 2.
   */
  class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // This just sets the buttonHit (hid dialog). The values will be
      // retrieved.
      ExportTableDialog.this.setVisible(false);
      if (e.getActionCommand().equals("OK")) {
        ExportTableDialog.this._buttonHit = 0;
      } else {
        ExportTableDialog.this._buttonHit = 2;
      }
    }
  }

  class RadioListener implements ActionListener {
    // This just sets the export type and its picture. The value will be
    // retrieved later on..
    public void actionPerformed(ActionEvent e) {
      // Any command that is not HTML or CSV is treated as TSV.
      if (e.getActionCommand().equals(exportAsHTMLCommandString)) {
        _exportTypeSelection = 0;
        picture.setIcon(new ImageIcon(exportAsHTMLImage));
      } else if (e.getActionCommand().equals(exportAsCSVCommandString)) {
        _exportTypeSelection = 1;
        picture.setIcon(new ImageIcon(exportAsCSVImage));
      } else {
        _exportTypeSelection = 2;
        picture.setIcon(new ImageIcon(exportAsTSVImage));
      }
    }
  }

  /**
   * Reopens the dialog until it is closed without a button press (-1). OK prints the selected type
   * and Cancel simply shows it again, while closing the frame ends the program.
   */
  public static void main(String[] argv) {
    JFrame jFrame = new JFrame("PRINT");
    jFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    jFrame.setVisible(true);

    ExportTableDialog exportDialog = new ExportTableDialog(jFrame, "Export", true);
    boolean exit = false;
    while (!exit) {
      int buttonHit = exportDialog.showDialog();
      switch (buttonHit) {
        case -1:
          exit = true;
          break;

        default:
          break;
      }
      if (buttonHit == 0) {
        System.out.println(exportDialog.getExportTypeSelection());
      }
    }
  }
}
