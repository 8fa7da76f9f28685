package sellatix.cms.ui.vlan;

import sellatix.cms.model.IModel;

import java.util.Collection;

/**
 * The model (node) chooser part of the load and store dialogs.
 */
public interface IModelSelector
{
    void setEnabled(boolean enabled);

    Collection<IModel> getSelectedModels();

    int getNumSelectedModels();
}
