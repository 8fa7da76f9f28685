package sellatix.cms.loader;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IProgressManager;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.IViewController;
import sellatix.util.KDebug;

import java.awt.Image;

/**
 * Hands out the node models, shelf views and renderers of the node types, through the node
 * factory of each node's element classes.
 */
public interface IElementFactory {

    IViewController createSVC(IViewController parent, INodeModel nodeModel, IUiToolkit uiToolkit);

    INodeModel createNodeModel(String addr, int ordinal, String user, String pass, String command, String name,
            IUiToolkit uitk, IProgressManager progressManager) throws Exception;

    INodeModel createNodeModel(INodeModel oldNode, KDebug db, String key, String neType, int ordinal) throws Exception;

    IEntityCellRenderer createEntityCellRenderer(INodeModel nodeModel, String entityKey);

    IEntityCellRenderer createEntityCellRenderer(IModuleModel peerModel);

    IEntityCellRenderer createEntityCellRenderer(INodeModel nodeModel);

    IEntityCellRenderer createEntityCellRenderer(IModuleModel peerModel, boolean showEmbeddedAcions);

    boolean isCardViewAvailable(IModuleModel peerModel);

    String getBuildInfo(INodeModel nodeModel);

    Image[] getIconSet(INodeModel nodeModel);

    String getConstString(INodeModel provider, Class elementClass, int id);

    void removeClassLoader(ClassLoader classLoader) throws Exception;

    boolean provides(Feature feature, String key, String familyName, String neType) throws Exception;

    Boolean isKnownDynamic(Feature feature, String key, String familyName, String neType) throws Exception;

    void setDynamic(Feature feature, boolean onOff, String key, String familyName, String neType) throws Exception;
}
