/*
 * Shows a modal dialog that warns that activating new software resets each card, and lets the user
 * choose whether activation of the ML cards is delayed. The constructor builds a text-and-checkbox
 * panel and a single OK button panel, then shows the dialog, and that call blocks the caller until
 * the dialog is disposed. The checkbox starts from the node's default delayed-upgrade setting.
 * Pressing OK writes the checkbox state back to the node's delayed-upgrade model when the node
 * provides the ML version-up feature. After the constructor returns, callers ask isOk whether OK
 * was pressed.
 */
package sellatix.cms.ui.download;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Delayed Upgrade pane 
 */
public class DelayedUpgradeDialog extends JDialog implements ActionListener {
    private final static String TITLE	= "Software Activation";
    private final static String OK	= "OK";
    private final static int MARGIN	= 5;	

    private JButton okButton;		
    private JCheckBox chkDelayedUpgrade;   	
    private INodeModel nodeModel;
    /**
     * Only the OK branch of actionPerformed sets this; closing the window leaves it false, which
     * is how isOk tells acceptance from dismissal.
     */
    private boolean ok = false;
    private final static SDebug db = new SDebug("DelayedUpgradeDialog");

    public DelayedUpgradeDialog(Component parent, INodeModel nm)	{
        // The dialog is modal and owned by the parent's frame, so the setVisible(true) at the end
        // of this constructor does not return until dispose is called.
        super(JOptionPane.getFrameForComponent(parent), TITLE, true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // Must be assigned before getChoicePanel runs, because that method reads the node's
        // default delayed-upgrade value.
        nodeModel = nm;
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(getChoicePanel(), BorderLayout.CENTER);
        cp.add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);

        // Called last, after pack and positioning, because a visible modal dialog blocks here
        // until it is closed.
        setVisible(true);
    }

    //....................................................................................
    //***  INSTRUCTIONS PANEL AREA  ***
    private JPanel getChoicePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));		

        JLabel statement = new JLabel("   Activation to the new version will reset each card in the node.\n" +
                "   The reset will affect traffic on the ML cards.   If needed, you can\n" +
                "   delay any ML card activation, for example, to coordinate the\n" +
                "   upgrade of an RPR ring.\n \n   If you delay ML card activation, you must manually reset these\n" +
                "   cards to complete the activation.  You will not be able to provision\n" +
                "   the node until the activation is complete.\n \n");

        // A plain JLabel ignores the embedded newlines, so this UI is set for the line breaks to
        // take effect; the lines holding only a space give blank lines between paragraphs.
        statement.setUI(new MultiLineLabelUI());
        statement.setIcon(SellatixDialog.INFO_ICON);
        statement.setVerticalTextPosition(JLabel.TOP);
        statement.setHorizontalTextPosition(JLabel.RIGHT);

        boolean delayedUpgrade = nodeModel.getDelayedUpgradeModel().getDefaultDelayedUpgrades();
        
        if (db.on())
        	db.println("DefaultDelayedUpgrades="+delayedUpgrade);
        
        chkDelayedUpgrade = new JCheckBox("Delay automatic activation on the ML cards");

        // The checkbox mirrors the node default, so pressing OK without touching it stores that
        // same default back.
        if (delayedUpgrade) // Default value, so the user is not required to do anything
        	chkDelayedUpgrade.setSelected(true);
        else
        	chkDelayedUpgrade.setSelected(false);
         
        panel.add(statement, BorderLayout.NORTH);

        panel.add(chkDelayedUpgrade, BorderLayout.SOUTH);
        return panel;		
    }
    //------------------------------------------------------------------------------------------
    private JPanel getButtonPanel() {
        JPanel bPanel = new JPanel();
        bPanel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));

        bPanel.add(okButton = makeActionButton(OK));

        return bPanel;
    }
    // -------------------------------------------------------------------------------------------
    private JButton makeActionButton(String name) {
        JButton button = new JButton(name);
        button.addActionListener(this);
        return button;
    }

    /** 
     * Event Handler
     */
    public void actionPerformed(ActionEvent ev) {
        // The flag is set before the write, so isOk reports true even when the node lacks the
        // feature or the write throws; an exception is only printed and the dialog still closes.
        if (ev.getSource() == okButton) { 	//OK Activation Button
            ok = true;
            try {
                if (nodeModel.provides(Feature.ML_VERSION_UP))
                	nodeModel.getDelayedUpgradeModel().setEnableDelayedUpgrade(chkDelayedUpgrade.isSelected());
                else
                	if (db.on()) db.println("Error: node="+nodeModel.getName() + " doesn't support ML_VERSION_UP"); 
            }
            catch (Exception e) {
                e.printStackTrace();
            }   
        }
        // Reached for every event; only the OK button is registered with this listener, so any
        // action closes the dialog.
        dispose();
    }

    boolean isOk() {
        return ok;
    }
}
