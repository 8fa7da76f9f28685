/*
 * Stand-in for the node factory of a network element (sellatix.cms.loader.NodeFactory, which the
 * element serves in its ELE jar and the client loads over HTTP). In-process: it makes
 * StandInNodeModel nodes and StandInEntityCellRenderer renderers; it has no shelf view, card view
 * or icons of its own.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.loader.INodeFactory;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.IViewController;
import sellatix.util.KDebug;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInNodeFactory implements INodeFactory {

    private static final StandInNodeFactory instance = new StandInNodeFactory();
    private final Map dynamic = new HashMap();
    /** The fibres between the stand-in nodes: each {hostA, slotA, hostB, slotB}. */
    private final List fibres = new ArrayList();

    /** Setting laying fibres at the start, e.g. 10.0.0.1/5=10.0.0.2/6,10.0.0.2/5=10.0.0.3/6. */
    public static final String FIBRES_PROPERTY = "ctc.standin.fibres";

    public static StandInNodeFactory getInstance() {
        return instance;
    }

    private StandInNodeFactory() {
        String setting = System.getProperty(FIBRES_PROPERTY, "");
        String[] fibres = setting.split(",");
        for (int i = 0; i < fibres.length; i++) {
            String[] ends = fibres[i].trim().split("[=/]");
            if (ends.length == 4)
                fibre(ends[0], Integer.parseInt(ends[1]), ends[2], Integer.parseInt(ends[3]));
        }
    }

    /**
     * Lays a fibre between the trunk ports (port 1 of an OC-48 card, slot 5 or 6) of two stand-in
     * nodes; the nodes' OSPF databases show it as a link.
     */
    public void fibre(String hostA, int slotA, String hostB, int slotB) {
        synchronized (fibres) {
            fibres.add(new Object[] { hostA, Integer.valueOf(slotA), hostB, Integer.valueOf(slotB) });
        }
    }

    /** The fibres, each {hostA, slotA, hostB, slotB}. */
    List getFibres() {
        synchronized (fibres) {
            return new ArrayList(fibres);
        }
    }

    /** The node at the host (the key) with the node id (the ordinal). */
    public INodeModel createNodeModel(INodeModel oldNode, KDebug db, String key, int ordinal) {
        if (db != null && db.on())
            db.println("stand-in node model for " + key);
        return new StandInNodeModel(key, ordinal);
    }

    public IViewController createSVC(IViewController parent, INodeModel nodeModel, IUiToolkit uiToolkit) {
        return null;
    }

    public IEntityCellRenderer createEntityCellRenderer() {
        return new StandInEntityCellRenderer();
    }

    public IEntityCellRenderer createEntityCellRenderer(String entityKey) {
        return new StandInEntityCellRenderer();
    }

    public IEntityCellRenderer createEntityCellRenderer(boolean showEmbeddedActions) {
        return new StandInEntityCellRenderer();
    }

    public boolean isCardViewAvailable(IModuleModel moduleModel) {
        return false;
    }

    public Image[] getIconSet() {
        return new Image[0];
    }

    public Image[] getIconSet(INodeModel nodeModel) {
        return getIconSet();
    }

    public String getConstString(Class elementClass, int id) {
        return String.valueOf(id);
    }

    public String getConstString(INodeModel provider, Class elementClass, int id) {
        return getConstString(elementClass, id);
    }

    /** The features of the stand-in node, unless switched by setDynamic. */
    public boolean provides(Feature feature) {
        Boolean b = isKnownDynamic(feature);
        return b != null ? b.booleanValue()
            : feature == Feature.FTG || feature == Feature.BRIDGE_AND_ROLL || feature == Feature.MULTI_OSPF_AREAS
                || feature == Feature.ENHANCED_STATE_MODEL
                || StandInSecurity.provides(feature) || StandInAlarmProfiles.provides(feature) || StandInSnmp.provides(feature)
                || feature == Feature.VLINK_PROVISIONING || feature == Feature.SERVER_TRAIL
                || feature == Feature.TCC2P_SECURITY_MODE
                || StandInRolls.provides(feature) || StandInUpsr.provides(feature)
                || StandInBlsr.provides(feature) || feature == Feature.OSPF_TLV
                || StandInOverhead.provides(feature)
                || StandInLoPaths.provides(feature)
                || StandInVcat.provides(feature) || StandInCfm.provides(feature);
    }

    public Boolean isKnownDynamic(Feature feature) {
        synchronized (dynamic) {
            return (Boolean) dynamic.get(feature);
        }
    }

    public void setDynamic(Feature feature, boolean onOff) {
        synchronized (dynamic) {
            dynamic.put(feature, Boolean.valueOf(onOff));
        }
    }
}
