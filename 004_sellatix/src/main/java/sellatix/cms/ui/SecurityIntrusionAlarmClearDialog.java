/*
 * Shows a dialog that lists node models to choose from before clearing a security intrusion alarm,
 * with OK and Cancel buttons. instance packs the parent pane and the node list into an array. That
 * array is passed to the superclass as content data and unpacked in initContentPane, which builds
 * the selection pane and the buttons. Callers check ok() and read getSelectedList() once the
 * dialog closes. The node list and selection pane are static, so every instance shares them and
 * they outlive dispose.
 */
package sellatix.cms.ui;

import sellatix.util.SDebug;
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

public class SecurityIntrusionAlarmClearDialog extends UDialog implements ActionListener {
    public static final String TITLE = "Clear Security Intrusion Alarm";

    private JButton okButton;
    private JButton cancelButton;

    private Pane parent;
    private static List nodeModelList;

    private boolean ok = false;

    private static NodeSelectPane nodeSelPane;

    public static SecurityIntrusionAlarmClearDialog instance(Pane parent, List nodeModelList) {
        // Index 0 holds the parent and index 1 the list; initContentPane casts them in that order.
        Object[] contentData = new Object[2];
        contentData[0] = parent;
        contentData[1] = nodeModelList;
        Frame parentFrame =  JOptionPane.getFrameForComponent(parent);
        return new SecurityIntrusionAlarmClearDialog(parentFrame, TITLE, contentData);
    }

    private SecurityIntrusionAlarmClearDialog(Frame parentFrame,
                                              String title,
                                              Object contentData) {
        super(parentFrame, title, true, contentData);
    }

    protected void initContentPane(JPanel contentPane, Object contentData) {
        // Reset each time the content is built, so only a click on OK makes ok() return true.
        ok = false;
        Object[] contentDataOA = (Object[]) contentData;
        parent = (Pane) contentDataOA[0];
        setSize(new Dimension(400, 250));

        nodeModelList = (List) contentDataOA[1];
        nodeSelPane = new NodeSelectPane(nodeModelList);
        contentPane.add(nodeSelPane, BorderLayout.CENTER);
        contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
    }

    public List getSelectedList() {
        // With no selection pane built, the whole list passed in is returned.
        if (nodeSelPane != null) {
            return nodeSelPane.getSelectedList();
        } else {
            return nodeModelList;
        }
    }

    public void dispose() {
        parent = null;
        super.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only these two buttons register this listener, so any other source throws. Cancel leaves
        // ok false.
        if (source == okButton) {
            ok = true;
            dispose();
        } else if (source == cancelButton) {
            dispose();
        } else {
            throw new IllegalArgumentException("actionPerformed: unexpected source " + source);
        }
    }

    public boolean ok() {
        return ok;
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        okButton = makeActionButton("OK");
        panel.add(okButton);
        cancelButton = makeActionButton("Cancel");
        panel.add(cancelButton);

        return panel;
    }

    private JButton makeActionButton(String label) {
        JButton aButton = new JButton(label);
        // Each button routes its clicks to actionPerformed, which tells them apart by source.
        aButton.addActionListener(this);
        return aButton;
    }

    private static final SDebug db = new SDebug("SecurityIntrusionAlarmClearDialog");
}
