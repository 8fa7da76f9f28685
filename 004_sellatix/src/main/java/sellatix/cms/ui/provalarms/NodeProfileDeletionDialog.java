/*
 * Deletion dialog that requires at least one node and at least one profile to be selected before
 * confirming. instance resolves the owning Frame from any component. setValuesFromList takes the
 * two JLists from the element list given to the base UOptionDialog, and checkOtherOptionValues
 * checks their selections when OK is pressed.
 */
package sellatix.cms.ui.provalarms;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;

public class NodeProfileDeletionDialog extends UOptionDialog
{
    protected JList allNodeNamesList;
    protected JList allProfileNamesList;

    public static NodeProfileDeletionDialog instance(Component dlg, boolean sizeWithChildren,
                                                     String title, List elements)
    {
        Frame owner = JOptionPane.getFrameForComponent(dlg);
        return new NodeProfileDeletionDialog(owner, title, sizeWithChildren, elements);
    }

    NodeProfileDeletionDialog(java.awt.Frame owner, String title, boolean sizeWithChildren, List elements)
    {
        super(owner, title, sizeWithChildren, elements);
    }

    /**
     * The element list must hold the node list at index 1 and the profile list at index 2;
     * otherwise the casts fail.
     */
    protected void setValuesFromList(List elements)
    {
        super.setValuesFromList(elements);
        allNodeNamesList = (JList)elements.get(1);
        allProfileNamesList = (JList)elements.get(2);
    }

    /**
     * When both selections are empty, the profile error is the one shown. On any error the option
     * pane value is cleared instead of calling confirmExit; buttons other than OK are ignored.
     */
    protected void checkOtherOptionValues(String btnValue)
    {
        if(btnValue.equals("OK"))
        {
            Object[] selectedNodes = allNodeNamesList.getSelectedValues();

            Object[] selectedProfiles = allProfileNamesList.getSelectedValues();

            if((selectedProfiles.length == 0) || (selectedNodes.length == 0))
            {
                if(selectedProfiles.length == 0)
                   ErrorMsg.displayError(this, NEMC.EID_INVALID_PROFILE_SELECTION);
                else
                   ErrorMsg.displayError(this, NEMC.EID_INVALID_NODE_SELECTION);
                jopane.setValue(null);
            }
            else
                confirmExit();
        }
    }

    /**
     * Drops the list references before the base class disposes.
     */
    public void dispose()
    {
        allNodeNamesList = null;
        allProfileNamesList = null;
        super.dispose();
    }
}
