package sellatix.cms.ui.vlan;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.FilePropertyEditor;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Option dialog behind StoreDialog and LoadDialog; elements hold the option pane at index 0, the
 * model selector at 1, the model radio button at 2 and the file editor at 3. OK needs a model
 * selection when the model button is chosen, else a valid file.
 */
public class ProfileStoreDialog extends UOptionDialog
{
    protected IModelSelector ms;
    protected JRadioButton toModelBtn;
    protected FilePropertyEditor fpe;
    private boolean deleteMode;
    private boolean load;
    private EID noSelectionEid = NEMC.EID_NO_NODES_SELECTED;

    public static ProfileStoreDialog instance(Component dlg, boolean sizeWithChildren,
                                              String title, List elements, IModelSelector ms, boolean deleteMode)
    {
        Frame owner = JOptionPane.getFrameForComponent(dlg);
        ProfileStoreDialog d = new ProfileStoreDialog(owner, title, sizeWithChildren, elements);
        d.ms = ms;
        d.deleteMode = deleteMode;
        return d;
    }

    /** The load variant: an empty model selection reports noSelectionEid. */
    static ProfileStoreDialog loadInstance(Component dlg, boolean sizeWithChildren,
                                           String title, List elements, IModelSelector ms, EID noSelectionEid)
    {
        ProfileStoreDialog d = instance(dlg, sizeWithChildren, title, elements, ms, false);
        d.load = true;
        if (noSelectionEid != null)
            d.noSelectionEid = noSelectionEid;
        return d;
    }

    ProfileStoreDialog(Frame owner, String title, boolean sizeWithChildren, List elements)
    {
        super(owner, title, sizeWithChildren, elements);
    }

    protected void setValuesFromList(List elements)
    {
        super.setValuesFromList(elements);
        toModelBtn = (JRadioButton)elements.get(2);
        fpe = (FilePropertyEditor)elements.get(3);
    }

    protected void checkOtherOptionValues(String btnValue)
    {
        if (btnValue.equals("OK"))
        {
            if (toModelBtn.isSelected())
            {
                if (ms.getNumSelectedModels() == 0)
                {
                    ErrorMsg.displayError(this, noSelectionEid);
                    jopane.setValue(null);
                }
                else
                    confirmExit();
            }
            else if (!fpe.onValidate())
                jopane.setValue(null);
            else
                confirmExit();
        }
        else if (btnValue.equals(CSHelpButton.getCaption()))
        {
            CSHelpButton helpButton = new CSHelpButton();
            helpButton.launchHelp(this, load ? NetCSHelpConst.ProfileLoadDialog : NetCSHelpConst.ProfileStoreDialog);
        }
    }

    protected String getCancelString()
    {
        return load ? "Loading Profiles" : deleteMode ? "Deleting Profiles" : "Storing Profiles";
    }

    public void dispose()
    {
        ms = null;
        toModelBtn = null;
        fpe = null;
        super.dispose();
    }
}
