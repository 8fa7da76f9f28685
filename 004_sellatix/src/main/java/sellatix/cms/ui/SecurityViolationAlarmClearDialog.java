package sellatix.cms.ui;

import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that lets the user choose which nodes get the security violation alarm clear.
 */
public class SecurityViolationAlarmClearDialog extends UDialog implements ActionListener
 {
    /** Title of the Security Violation alarm clearing dialog. */
    public static final String TITLE = "Clear Security Violation Alarm";

    /** OK Button. */
    private JButton    okButton;

    /** Cancel Button. */
    private JButton    cancelButton;

    /** Pane to return to after the dialog is dismissed. */
    private Pane       parent;

    /** The list of NodeModels upon which the operation is performed. */
    private static List nodeModelList;

    /** Pane where nodes are selectable. */
    private static NodeSelectPane nodeSelPane;

    /** True if OK was pressed. */
    private boolean    ok = false;

    /**
     * Static SecurityViolationAlarmClearDialog creation method.
     *
     * Create a SecurityViolationAlarmClearDialog, after setting up an Object
     * array, to combine the parent and the list into a single parameter.
     */
    public static SecurityViolationAlarmClearDialog instance(Pane   parent,
                                                             List   nmList)
    {
        // UDialog passes one params object to initContentPane during construction, so the parent
        // and node list are packed into an array: index 0 is the pane and index 1 the list.
        Object[] params = new Object[2];

        params[0] = parent;
        params[1] = nmList;
        Frame frame = JOptionPane.getFrameForComponent(parent);
        return new SecurityViolationAlarmClearDialog(frame, TITLE, params);
    } /* instance */

    /**
     * Constructor is private.  Use instance() method.
     */
    private SecurityViolationAlarmClearDialog(Frame frame,
                                              String title,
                                              Object params)
    {
        super(frame, title, true, params);
    } /* constructor */

    protected void initContentPane(JPanel panel, Object params)
    {
        // Runs from inside the superclass constructor, before field initializers of this class
        // take effect, so ok is set here explicitly.
        ok = false;
        Object[] paramArray = (Object[])params;
        parent = (Pane)paramArray[0];
        setSize(new Dimension(400, 250));
        nodeModelList = (List)paramArray[1];
        nodeSelPane = new NodeSelectPane(nodeModelList);
        panel.add(nodeSelPane, BorderLayout.CENTER);
        panel.add(getButtonPanel(), BorderLayout.SOUTH);
    } /* initContentPane */

    /**
     * Get the list of selected nodes.
     *
     * @return  the list of NodeModels of selected nodes.
     */
    public List getSelectedList()
    {
        // Falls back to the whole list if the selection pane was never built.
        if(nodeSelPane != null)
            return nodeSelPane.getSelectedList();
        else
            return nodeModelList;
    } /* getSelectedList */

    /** Clean up. */
    public void dispose()
    {
        parent = null;
        super.dispose();
    } /* dispose */

    /** Handle the user's input, update whatever needs to be updated. */
    public void actionPerformed(ActionEvent e)
    {
        Object    src = e.getSource();

        // ok is set before dispose so callers that read ok() after show() returns see the choice.
        if(src == okButton)
            try {
                ok = true;
                dispose();
            } catch(Exception ee) {
                db.printStackTrace(ee);
                SellatixDialog.errorDialog(this, ee, "Error");
            }
        else if(src == cancelButton)
            dispose();
        else
            throw new IllegalArgumentException("actionPerformed: unexpected" +
                                               " source " + src);
    } /* actionPerformed */

    /** Return indication of whether ok or cancel was pressed. */
    public boolean ok()
    {
        return ok;
    } /* ok */

    /** Generate the panel of OK and Cancel buttons. */
    private JPanel getButtonPanel()
    {
        JPanel    panel = new JPanel();

        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        okButton    = makeActionButton("OK");
        cancelButton    = makeActionButton("Cancel");
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    } /* getButtonPanel */

    /** Generate a button with ActionListener and given title. */
    private JButton makeActionButton(String title)
    {
        JButton        button = new JButton(title);
        button.addActionListener(this);
        return button;
    } /* makeActionButton */

/* Debugging stuff. */
    private static final SDebug db =
        new SDebug("SecurityViolationAlarmClearDialog");
}
