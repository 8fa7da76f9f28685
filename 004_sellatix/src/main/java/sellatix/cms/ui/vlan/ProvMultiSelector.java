package sellatix.cms.ui.vlan;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Node chooser of the SVLAN profile store and delete dialogs: the "to node(s)" radio button, the
 * list of the nodes in scope and "All" / "None" buttons.
 */
public class ProvMultiSelector extends ProfileSelector implements ActionListener
{
    private JButton allButton;
    private JButton noneButton;

    public ProvMultiSelector(JRadioButton modelBtn, Dimension selectionBoxDim, Dimension allOrNoneBtnDim)
    {
        super(modelBtn, selectionBoxDim);
        allButton = new JButton("All");
        noneButton = new JButton("None");
        allButton.setPreferredSize(allOrNoneBtnDim);
        noneButton.setPreferredSize(allOrNoneBtnDim);
        allButton.addActionListener(this);
        noneButton.addActionListener(this);

        JPanel buttons = new JPanel(new java.awt.GridLayout(0, 1, 0, 5));
        buttons.add(allButton);
        buttons.add(noneButton);
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gridbag.setConstraints(buttons, gbc);
        panel.add(buttons);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == allButton)
        {
            int n = nodeList.getModel().getSize();
            if (n > 0)
                nodeList.setSelectionInterval(0, n - 1);
        }
        else if (e.getSource() == noneButton)
        {
            nodeList.clearSelection();
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        allButton.setEnabled(enabled);
        noneButton.setEnabled(enabled);
    }
}
