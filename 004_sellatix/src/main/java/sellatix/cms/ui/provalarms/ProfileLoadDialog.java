/*
 * Dialog for loading profiles either from a node or from a file, with a radio button choosing the
 * source. setValuesFromList pulls the node/profile selector, the from-node button and the file
 * editor from indexes 1 to 3 of the element list. When OK is pressed, checkOtherOptionValues
 * validates whichever source is selected; for the help button it opens this dialog's help topic.
 */
package sellatix.cms.ui.provalarms;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.FilePropertyEditor;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ProfileLoadDialog extends UOptionDialog
{
    protected ProvNodeProfileSelector npsc;
    protected FilePropertyEditor fpe;
    protected JRadioButton fromNodeBtn;

    public static ProfileLoadDialog instance(Component dlg, boolean sizeWithChildren,
                                             String title, List elements)
    {
        Frame owner = JOptionPane.getFrameForComponent(dlg);
        return new ProfileLoadDialog(owner, title, sizeWithChildren, elements);
    }
    ProfileLoadDialog(java.awt.Frame owner, String title, boolean sizeWithChildren, List elements)
    {
        super(owner, title, sizeWithChildren, elements);
    }

    protected void setValuesFromList(List elements)
    {
        super.setValuesFromList(elements);
        npsc = (ProvNodeProfileSelector)elements.get(1);
        fromNodeBtn = (JRadioButton)elements.get(2);
        fpe = (FilePropertyEditor)elements.get(3);
    }
    /**
     * Node source needs a selection in both the node list and the available-profiles list. File
     * source relies on the editor's own onValidate, with no extra message here. Any failure clears
     * the option pane value instead of calling confirmExit.
     */
    protected void checkOtherOptionValues(String btnValue)
    {
        if (btnValue.equals("OK"))
        {
            if(fromNodeBtn.isSelected())
            {
                if(npsc.getNodeList().isSelectionEmpty() ||
                   npsc.getAvailableProfiles().isSelectionEmpty())
                {
                    ErrorMsg.displayError(this, NEMC.EID_NO_PROFILES_WERE_SELECTED);
                    jopane.setValue(null);
                }
                else
                    confirmExit();
            }
            else
            {
                if(!fpe.onValidate())
                    jopane.setValue(null);
                else
                    confirmExit();
            }
        }
        else if(btnValue.equals(CSHelpButton.getCaption()))
        {
            // Help does not call confirmExit; it only launches the ProfileLoadDialog help topic.
            CSHelpButton helpButton = new CSHelpButton();
            helpButton.launchHelp(this, NetCSHelpConst.ProfileLoadDialog);
        }
    }

    /**
     * Supplies this dialog's operation name through the overridden getCancelString.
     */
    protected String getCancelString()
    { return "Loading Profiles"; }

    public void dispose()
    {
        npsc = null;
        fromNodeBtn = null;
        fpe = null;
        super.dispose();
    }
}
