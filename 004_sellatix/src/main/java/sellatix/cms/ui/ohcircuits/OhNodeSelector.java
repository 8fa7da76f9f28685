/*
 * A combo box listing, sorted by name, the network nodes that can serve as endpoints of an
 * overhead circuit of a given type. updateNodeList walks every network element and keeps node
 * models that are initialized, have an NE type and provide AICI. It then drops some nodes by type
 * and refills the items from a name-ordered TreeSet.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NodeCellRenderer;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JComboBox;

public class OhNodeSelector extends JComboBox {

    /**
     * Rebuilt on every update; it holds the nodes that passed the filter, in name order.
     */
    protected TreeSet treeSet;

    /**
     * Compares by name only, so the TreeSet keeps just one of two nodes with equal names.
     */
    private class NodeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            INodeModel n1 = (INodeModel)o1;
            INodeModel n2 = (INodeModel)o2;

            String name1 = n1.getName();
            String name2 = n2.getName();
            return name1.compareTo(name2);
        }
    }

    public OhNodeSelector(int circuitType) {
        this(circuitType, null);
    }

    public OhNodeSelector(IOhCircuitInfo circuitInfo) {
        this(circuitInfo.getCircuitType(), circuitInfo);
    }

    /**
     * The renderer is set before the list is filled so the items are drawn with NodeCellRenderer.
     */
    public OhNodeSelector(int circuitType, IOhCircuitInfo circuitInfo) {

        setRenderer(new NodeCellRenderer());

        updateNodeList(circuitType, circuitInfo);
    }

    public void updateNodeList(IOhCircuitInfo circuitInfo) {
        updateNodeList(circuitInfo.getCircuitType(), circuitInfo);
    }

    /**
     * Replaces any existing items. Example: for type 6, a node whose NE type starts with "15327",
     * or one without ENHANCED_DCC, is skipped.
     */
    protected void updateNodeList(int circuitType, IOhCircuitInfo circuitInfo) {

         Iterator i = Network.instance().getElements().iterator();
        treeSet = new TreeSet(new NodeComparator());

        if (this.getItemCount()>0) this.removeAllItems();

        boolean isType4 = (circuitType == 4) ? true : false;
        boolean isType6 = (circuitType == 6) ? true : false;

        while (i.hasNext( )) {
            INodeModel nodeModel = ((INetElement)i.next( )).getNodeModel( );

            if (nodeModel!=null && nodeModel.isInited( ) && nodeModel.getNeType()!=null) {
                if (nodeModel.provides(Feature.AICI)) {
                    // 15600 nodes are dropped unless the circuit type is 4 or 6;
                    // type 6 also drops 15327 nodes and nodes without enhanced DCC
                    String type = nodeModel.getNeType();
                    boolean is15600 = type.startsWith("15600");
                    boolean isRG = type.startsWith("15327");
                    if ((!isType4 && !isType6 && is15600) ||
                        (isType6 && (isRG || !nodeModel.provides(Feature.ENHANCED_DCC)))) {
                        continue;
                    }
                    treeSet.add(nodeModel);
                }
            }
        }

        i = treeSet.iterator( );
        while (i.hasNext( )) {
            addItem((INodeModel)i.next( ));
        }

    }

}
