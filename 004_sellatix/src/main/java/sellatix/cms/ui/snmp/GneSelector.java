package sellatix.cms.ui.snmp;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IIpConfig;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This class en-capsulates a generic node selector combo box. It allows
 * the user to select from the set of nodes that the module is managing.
 *
 *
 */
public class GneSelector
    extends UComboBox
    implements PopupMenuListener {
  /**
   * Debug output goes through this channel only while it is switched on.
   */
  private static SDebug db = new SDebug("GneSelector");

  // proxy configuration value identifying a GNE
  private static final int GNE_TYPE = 2;

  // List of all managed gnes
  private ArrayList gneList = new ArrayList();

  /**
   * Principal constructor.
   *
   */
  public GneSelector() {
    super();
    setRenderer(new GneCellRenderer());
    // The list is filled at construction and rebuilt each time the popup opens, so it stays in
    // step with the network.
    updateNodeList();
    addPopupMenuListener(this);
  }

  /**
   * Remove the node represented by the given NodeModel object from the list
   * of selectable nodes.
   *
   * @param nm The node model for the node to be removed from the selector.
   */
  public void removeNode(INodeModel nm) {
    // Removes the entry only from the combo box; gneList keeps it until the next updateNodeList.
    removeItem(nm);
  }

  // Implement the PopupMenuListener interface
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    updateNodeList();
  }
  public void popupMenuCanceled(PopupMenuEvent e) {}

  /**
   * Synchronize the list of selectable nodes with the SNMPv3 capable GNEs
   * among the network elements.
   */
  public synchronized void updateNodeList() {
    // Clearing and refilling can change the selection and fire item events to listeners; the
    // chosen GNE is selected again afterwards while it is still listed.
    Object selected = getSelectedItem();
    removeAllItems();
    gneList.clear();

    // The synchronized lock guards only this selector and does not stop changes to the network's
    // element collection during the loop.
    Iterator nw = Network.instance().getElements().iterator();

    try {
    for (; nw.hasNext(); ) {

      INodeModel nm = ((INetElement) nw.next()).getNodeModel();

      // A node is listed only when it supports SNMPv3, is initialized and has the GNE proxy
      // setting.
      if (Feature.provides(nm, Feature.SNMPV3)) {
        if (nm.isInited() && nm.getProxyConfiguration() == GNE_TYPE) {
          addItem(nm);
          gneList.add(nm);
        }
      }
    }
    } catch (Exception e) {if(db.on) db.println("Error while updating the GNE list");}
    if (selected != null && gneList.contains(selected)) {
      setSelectedItem(selected);
    }
  }

  /**
  * Get all Gnes
  *
  * @return ArrayList GNEs
  */
  public ArrayList getAllGnes() {
    return this.gneList;
  }


  /**
   * Nested class used to sort NodeModel objects by their host names.
   */
  private class GneComparator
      implements Comparator {
    public int compare(Object obj1, Object obj2) {
      INodeModel nm1 = (INodeModel) obj1;
      INodeModel nm2 = (INodeModel) obj2;
      // Throws if either host name is null.
      return (nm1.getHostName().compareTo(nm2.getHostName()));
    }
  }

  /**
   * Nested class that defines the renderer used to paint each item
   * in the list (in their collapsed state). This implementation displays the
   * IP address(es) for each NodeModel instance in the list.
   */
  public class GneCellRenderer
      implements ListCellRenderer, TableCellRenderer {

    // this renderer delegates to a DefaultListCellRenderer
    private DefaultListCellRenderer dlcr = new DefaultListCellRenderer();
    private DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      dlcr.getListCellRendererComponent(list, value, index, isSelected,
                                        cellHasFocus);
      if (value instanceof INodeModel) {
        dlcr.setText(getHostName( (INodeModel) value));
      }
      return dlcr;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {

      dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                         row, column);
      if (value instanceof INodeModel) {
        dtcr.setText(getHostName( (INodeModel) value));
      }
      return dtcr;
    }

    public String getHostName(INodeModel nm) {
      String hostName;
      if (nm == null) {
        hostName = "<null node>";
      }
      else {
      IIpConfig ipConfig = nm.getIpConfig();
      // The IpConfig must not be null for a non-null node.
      String v4addr = InetUtil.makeDottedString(ipConfig.getIpAddress(), false);
      if (ipConfig.getNodeMode()) {
        String v6addr = InetUtil.makeDottedString(ipConfig.getIpv6Address(), true);
        hostName = v4addr + '/' + v6addr;
      } else {
        hostName = v4addr;
      }
      }
      return hostName;
    }
  }
}
