/*
 * Modal dialog in which the user picks one of three print regions: the entire frame, the tabbed
 * view or the table contents. RadioListener maps each radio button's action command to region 0, 1
 * or 2 and swaps the preview image. ButtonListener hides the dialog and records which button
 * closed it. showDialog resets that result, blocks while the dialog is shown and returns it, and
 * getPrintRegionSelection then gives the region. The table-contents choice is disabled when there
 * is no controller, or when the controller has neither a displayed table nor an HTML report.
 */
package sellatix.cms.ui;

import sellatix.util.SDebug;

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

public class PrintRegionDialog extends JDialog implements IPrintRegion {

    
    /**
     * Labels shown on the three radio buttons.
     */
    private static final String screenString =  "Entire Frame";
    private static final String tableComponentString = "Tabbed View";
    private static final String tableContentString =  "Table Contents";

    /**
     * Action commands that RadioListener compares to choose the region number.
     */
    private static final String screenCommandString = "PRINT_WINDOW_FRAME";
    private static final String tableComponentCommandString = "PRINT_TABLE_COMPONENT";
    private static final String tableContentCommandString = "PRINT_TABLE_CONTENTS";
    
    /**
     * Preview images, one per region, loaded from classpath resources under /images.
     */
    private Image printScreenImage;
    private Image printTableComponentImage;
    private Image printTableContentImage;

    JLabel picture = null;

    /**
     * Result of the last showDialog: -1 until a button is pressed, then 0 for OK or 2 for Cancel.
     */
    int _buttonHit = -1;
    /**
     * 0 is the frame, 1 the tabbed view and 2 the table contents; it starts at 0 to match the
     * preselected frame button.
     */
    int _printRegionSelection = 0;
    
    protected JRadioButton screenButton = null;
    protected JRadioButton tableComponentButton = null;
    protected JRadioButton tableContentButton = null;
    
    
     /**
      * Builds a non-modal, untitled dialog with no owner and no controller, so the table-contents
      * choice comes up disabled.
      */
     public PrintRegionDialog() {
      this(null, "", false, null);
    }
    
    public int getPrintRegionSelection() {
     return _printRegionSelection;
    }
     
    
    public PrintRegionDialog(JFrame aFrame, String title, boolean modal, AbstractViewController controller) {
      super(aFrame, title, modal);
      
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // Images are fetched through the AWT toolkit from URLs resolved against the classpath root.
      printScreenImage = toolkit.getImage(this.getClass().getResource("/images/screen.gif"));
      printTableComponentImage = toolkit.getImage(this.getClass().getResource("/images/component.gif"));
      printTableContentImage = toolkit.getImage(this.getClass().getResource("/images/content.gif"));
     
     
      _buttonHit = -1;
      _printRegionSelection = 0;
            
      screenButton = new JRadioButton(screenString);
      screenButton.setMnemonic(KeyEvent.VK_F);
      screenButton.setActionCommand(screenCommandString);
      // Preselected to match the initial _printRegionSelection of 0.
      screenButton.setSelected(true);
      screenButton.setToolTipText("Print App Window.");
      
      tableComponentButton = new JRadioButton(tableComponentString);
      tableComponentButton.setMnemonic(KeyEvent.VK_V);
      tableComponentButton.setActionCommand(tableComponentCommandString);
      tableComponentButton.setToolTipText("Print Tabbed View");

      tableContentButton = new JRadioButton(tableContentString);
      tableContentButton.setMnemonic(KeyEvent.VK_T);
      tableContentButton.setActionCommand(tableContentCommandString);
      tableContentButton.setToolTipText("Print Table Contents");
      
      // The null check on controller comes first, so HandlerUtils is never handed a null
      // controller; contents printing needs either a displayed table or an HTML report.
      if (controller==null || 
          (HandlerUtils.getDisplayedTable(controller)==null && HandlerUtils.getDisplayedHtmlReport(controller)==null))
      {
          tableContentButton.setEnabled(false);
          db.fine("Disabling tableContentButton");
      }

      //Group the radio buttons.
      ButtonGroup group = new ButtonGroup();
      // The group keeps exactly one region selected, so the last RadioListener value matches the
      // visible choice.
      group.add(screenButton);
      group.add(tableComponentButton);
      group.add(tableContentButton);

      //Register a listener for the radio buttons.
      RadioListener myListener = new RadioListener();
      screenButton.addActionListener(myListener);
      tableComponentButton.addActionListener(myListener);
      tableContentButton.addActionListener(myListener);

      // Starts with the frame preview, matching the default selection.
      picture = new JLabel(new ImageIcon(printScreenImage));
      
      JPanel radioPanel = new JPanel();
      radioPanel.setLayout(new GridLayout(0, 1));
      radioPanel.add(screenButton);
      radioPanel.add(tableComponentButton);
      radioPanel.add(tableContentButton);
     
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridLayout(1,4));
        
      JButton btnOK = new JButton("OK");
      JButton btnCancel = new JButton("Cancel");
        
      btnOK.setActionCommand("OK");
      btnOK.addActionListener(new ButtonListener());
      btnCancel.setActionCommand("Cancel");
      btnCancel.addActionListener(new ButtonListener());
      
      JLabel blankSpace = new JLabel("    ");
      buttonPanel.add(blankSpace);
      buttonPanel.add(blankSpace);
      buttonPanel.add(btnOK);
      buttonPanel.add(btnCancel);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBorder(new TitledBorder("Print Regions"));
      panel.add(radioPanel, BorderLayout.EAST);
      panel.add(picture, BorderLayout.CENTER);
      
      JPanel dialogContent = new JPanel();
      dialogContent.setLayout(new BorderLayout());
      dialogContent.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
      dialogContent.add(panel, BorderLayout.CENTER);
      dialogContent.add(buttonPanel, BorderLayout.SOUTH);
      
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(dialogContent);
      
    }

    /**
     * Resetting to -1 keeps a reused dialog from returning the previous press. Forcing modal makes
     * show() block until the dialog is hidden. For example, Cancel returns 2, while closing
     * through the window frame leaves -1.
     */
    public int showDialog() {
        _buttonHit = -1;
        this.setModal(true);
        this.pack();
        super.show();
        return _buttonHit;
    }
    
    // 0 = OK, 2 = Cancel; stays -1 if the dialog was closed otherwise
    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            // Any command other than "OK", which here can only be "Cancel", yields 2.
            if (e.getActionCommand().equals("OK")) {
                _buttonHit = 0;
            }else {
                _buttonHit = 2;
            }
        }
    }
   
    //Listens to the radio buttons.
    class RadioListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(screenCommandString)) {
          _printRegionSelection = 0;
          picture.setIcon(new ImageIcon(printScreenImage));
        } else if (e.getActionCommand().equals(tableComponentCommandString)) {
          _printRegionSelection = 1;
          picture.setIcon(new ImageIcon(printTableComponentImage));
        } else {
          _printRegionSelection = 2;
          picture.setIcon(new ImageIcon(printTableContentImage));
        }
      }
    }
  
    /**
     * Stand-alone harness with a null controller. It shows the dialog again and again, printing OK
     * or Cancel and, after OK, the region, until the dialog is closed without a button (-1).
     */
    public static void main(String args[]) {
        JFrame frame  = new JFrame("PRINT");
        frame.addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
               // Ends the JVM when the test frame is closed.
               System.exit(0);
           }
       });
        
        frame.setVisible(true);

        int result;
        PrintRegionDialog pr_dlg = new PrintRegionDialog(frame, "Print", true, null);
        boolean flag = false;
        while (!flag) {
              result = pr_dlg.showDialog();
              
              switch (result) {
                  case -1:
                     System.out.println("Closed");
                     flag = true;
                     break;
                 case 0:
                     System.out.println("OK");
                     break;
                 case 2:
                     System.out.println("Cancel");
                     break;
                 default:
                     break;
              }
         
              if (result == 0) {
                 System.out.println(pr_dlg.getPrintRegionSelection());
              }
        }
      }   
    
    
    /**
     * Debug logger; here it only notes when the contents choice is disabled.
     */
    private static final SDebug db = new SDebug("PrintRegionDialog");
}
