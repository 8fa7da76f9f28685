/*
 * Dialog for storing profiles, with a radio button choosing whether the target is nodes; only that
 * choice needs validation. The node selector and the button come from indexes 1 and 2 of the
 * element list. checkOtherOptionValues also launches the ProfileStoreDialog help topic when the
 * help button is pressed.
 */
package sellatix.cms.ui.provalarms;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ProfileStoreDialog extends UOptionDialog
{
    protected ProvNodeSelector nsc;
    protected JRadioButton toNodeBtn;

    public static ProfileStoreDialog instance(Component dlg, boolean sizeWithChildren,
                                              String title, List elements)
    {
        Frame owner = JOptionPane.getFrameForComponent(dlg);
        return new ProfileStoreDialog(owner, title, sizeWithChildren, elements);
    }

    ProfileStoreDialog(java.awt.Frame owner, String title, boolean sizeWithChildren, List elements)
    {
        super(owner, title, sizeWithChildren, elements);
    }

    protected void setValuesFromList(List elements)
    {
        super.setValuesFromList(elements);
        nsc = (ProvNodeSelector)elements.get(1);
        toNodeBtn = (JRadioButton)elements.get(2);
    }

    /**
     * With the to-node button selected, OK needs at least one selected node; otherwise the error
     * is shown and the option pane value is cleared. With the other choice, OK confirms at once.
     */
    protected void checkOtherOptionValues(String btnValue)
    {
        if(btnValue.equals("OK"))
        {
            if(toNodeBtn.isSelected())
            {
                if(nsc.getNodeList().isSelectionEmpty())
                {
                    ErrorMsg.displayError(this, NEMC.EID_NO_NODES_SELECTED);
                    jopane.setValue(null);
                }
                else
                    confirmExit();
            }
            else
                confirmExit();
        }
        else if(btnValue.equals(CSHelpButton.getCaption()))
        {
            CSHelpButton helpButton = new CSHelpButton();
            helpButton.launchHelp(this, NetCSHelpConst.ProfileStoreDialog);
        }
    }

    /**
     * Supplies this dialog's operation name through the overridden getCancelString.
     */
    protected String getCancelString()
    { return "Storing Profiles"; }

    public void dispose()
    {
        nsc = null;
        toNodeBtn = null;
        super.dispose();
    }
}
