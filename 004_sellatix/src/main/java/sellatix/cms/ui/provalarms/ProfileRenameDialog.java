/*
 * Rename dialog that takes a new profile name from a text field. When a ProvAlarmsPane is
 * supplied, the name is checked through profileExists before confirmExit is allowed.
 */
package sellatix.cms.ui.provalarms;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ProfileRenameDialog extends UOptionDialog
{
    protected JTextField tf;
    protected ProvAlarmsPane pap;

    public static ProfileRenameDialog instance(Component dlg, boolean sizeWithChildren,
                                               String title, List elements)
    {
        Frame owner = JOptionPane.getFrameForComponent(dlg);
        return new ProfileRenameDialog(owner, title, sizeWithChildren, elements);
    }

    ProfileRenameDialog(java.awt.Frame owner, String title, boolean sizeWithChildren, List elements)
    {
        super(owner, title, sizeWithChildren, elements);
    }

    /**
     * Index 1 must be the JTextField and index 2 the ProvAlarmsPane; the pane may be null, which
     * skips the profileExists check.
     */
    protected void setValuesFromList(List elements)
    {
        super.setValuesFromList(elements);
        tf = (JTextField)elements.get(1);
        pap = (ProvAlarmsPane)elements.get(2);
    }

    /**
     * A null or empty name is rejected. With a pane present, a null result from profileExists(s,
     * false) shows the too-many-copies error with the name. Any non-null result, or a missing
     * pane, lets confirmExit run.
     */
    protected void checkOtherOptionValues(String btnValue)
    {
        if(btnValue.equals("OK"))
        {
            String s = tf.getText();
            if(s != null && s.length() > 0)
            {
                String retType =(pap == null) ? null : pap.profileExists(s, false);
                if(pap != null && retType == null)
                {
                    ErrorMsg.displayError(this, NEMC.EID_TOO_MANY_COPIES_PARAM_1, s);
                    jopane.setValue(null);
                }
                else
                    confirmExit();
            }
            else
            {
                ErrorMsg.displayError(this, NEMC.EID_INVALID_PROFILE_NAME);
                jopane.setValue(null);
            }
        }
    }

    public void dispose()
    {
        tf = null;
        pap = null;
        super.dispose();
    }

    /**
     * Cancel goes straight to confirmExit.
     */
    protected void confirmCancel()
    { confirmExit(); }
}
