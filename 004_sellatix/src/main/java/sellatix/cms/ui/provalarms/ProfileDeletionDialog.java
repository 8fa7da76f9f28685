/*
 * Deletion dialog that lets confirmExit run only when at least one profile is selected in the
 * JList taken from index 1 of the element list. instance resolves the owning Frame from any
 * component.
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

public class ProfileDeletionDialog extends UOptionDialog
{
    protected JList dataList;

    public static ProfileDeletionDialog instance(Component dlg, boolean sizeWithChildren,
                                                 String title, List elements)
    {
        Frame owner = JOptionPane.getFrameForComponent(dlg);
        return new ProfileDeletionDialog(owner, title, sizeWithChildren, elements);
    }

    ProfileDeletionDialog(java.awt.Frame owner, String title, boolean sizeWithChildren, List elements)
    {
        super(owner, title, sizeWithChildren, elements);
    }

    /**
     * The JList must sit at index 1 of the element list.
     */
    protected void setValuesFromList(List elements)
    {
        super.setValuesFromList(elements);
        dataList = (JList)elements.get(1);
    }

    /**
     * Only the OK button is checked; an empty selection shows an error and clears the option pane
     * value rather than calling confirmExit.
     */
    protected void checkOtherOptionValues(String btnValue)
    {
        if(btnValue.equals("OK"))
        {
            Object[] selectedProfiles =  dataList.getSelectedValues();
            if(selectedProfiles.length < 1)
            {
                ErrorMsg.displayError(this, NEMC.EID_PROFILE_TO_DELETE);
                jopane.setValue(null);
            }
            else
                 confirmExit();
        }
    }

    /**
     * Drops the list reference before the base class disposes.
     */
    public void dispose()
    {
        dataList = null;
        super.dispose();
    }
}
