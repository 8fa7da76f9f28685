package sellatix.cms.loader;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.IViewController;
import sellatix.util.KDebug;

import java.awt.Image;

/**
 * The entry point of a node type's element classes (class sellatix.cms.loader.NodeFactory in the
 * element jar the node serves); ElementFactory keeps one per element class loader.
 */
public interface INodeFactory {

    INodeModel createNodeModel(INodeModel oldNode, KDebug db, String key, int ordinal) throws Exception;

    IViewController createSVC(IViewController parent, INodeModel nodeModel, IUiToolkit uiToolkit);

    IEntityCellRenderer createEntityCellRenderer();

    IEntityCellRenderer createEntityCellRenderer(String entityKey);

    IEntityCellRenderer createEntityCellRenderer(boolean showEmbeddedActions);

    boolean isCardViewAvailable(IModuleModel moduleModel);

    Image[] getIconSet();

    Image[] getIconSet(INodeModel nodeModel);

    String getConstString(Class elementClass, int id);

    String getConstString(INodeModel provider, Class elementClass, int id);

    boolean provides(Feature feature);

    Boolean isKnownDynamic(Feature feature);

    void setDynamic(Feature feature, boolean onOff);
}
