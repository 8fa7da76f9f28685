/*
 * Stand-in for the element factory's remote part: where sellatix.cms.loader.ElementFactory fetches
 * each element's node factory over HTTP (ELE jar per node type), this one hands every node to the
 * in-process StandInNodeFactory.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.loader.IElementFactory;
import sellatix.cms.loader.INodeFactory;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IProgressManager;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.IViewController;
import sellatix.util.KDebug;

import java.awt.Image;

public class StandInElementFactory implements IElementFactory {

    private static final StandInElementFactory instance = new StandInElementFactory();
    private final INodeFactory nodeFactory = StandInNodeFactory.getInstance();

    public static StandInElementFactory getInstance() {
        return instance;
    }

    public IViewController createSVC(IViewController parent, INodeModel nodeModel, IUiToolkit uiToolkit) {
        return nodeFactory.createSVC(parent, nodeModel, uiToolkit);
    }

    /** Logging in through the factory is the ELE's; the node model's own path is used instead. */
    public INodeModel createNodeModel(String addr, int ordinal, String user, String pass, String command, String name,
            IUiToolkit uitk, IProgressManager progressManager) throws Exception {
        return nodeFactory.createNodeModel(null, null, addr, ordinal);
    }

    public INodeModel createNodeModel(INodeModel oldNode, KDebug db, String key, String neType, int ordinal)
            throws Exception {
        return nodeFactory.createNodeModel(oldNode, db, key, ordinal);
    }

    public IEntityCellRenderer createEntityCellRenderer(INodeModel nodeModel, String entityKey) {
        return nodeFactory.createEntityCellRenderer(entityKey);
    }

    public IEntityCellRenderer createEntityCellRenderer(IModuleModel peerModel) {
        return nodeFactory.createEntityCellRenderer();
    }

    public IEntityCellRenderer createEntityCellRenderer(INodeModel nodeModel) {
        return nodeFactory.createEntityCellRenderer();
    }

    public IEntityCellRenderer createEntityCellRenderer(IModuleModel peerModel, boolean showEmbeddedAcions) {
        return nodeFactory.createEntityCellRenderer(showEmbeddedAcions);
    }

    public boolean isCardViewAvailable(IModuleModel peerModel) {
        return nodeFactory.isCardViewAvailable(peerModel);
    }

    public String getBuildInfo(INodeModel nodeModel) {
        return "stand-in node";
    }

    public Image[] getIconSet(INodeModel nodeModel) {
        return nodeFactory.getIconSet(nodeModel);
    }

    public String getConstString(INodeModel provider, Class elementClass, int id) {
        return nodeFactory.getConstString(provider, elementClass, id);
    }

    public void removeClassLoader(ClassLoader classLoader) {
    }

    public boolean provides(Feature feature, String key, String familyName, String neType) {
        return nodeFactory.provides(feature);
    }

    public Boolean isKnownDynamic(Feature feature, String key, String familyName, String neType) {
        return nodeFactory.isKnownDynamic(feature);
    }

    public void setDynamic(Feature feature, boolean onOff, String key, String familyName, String neType) {
        nodeFactory.setDynamic(feature, onOff);
    }
}
