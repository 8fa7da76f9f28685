/*
 * Shows a circuit edit tab that lists each coordinated-maintenance port carrying the circuit being
 * edited, with one row for each matching connection. The inner data source walks the circuit's
 * nodes after filterDuplicateNodes. It keeps the nodes for which doesSupportSRLGAndCoMFeature
 * holds, and for each entity index in a node's coord-maint list it adds a row for every connection
 * whose circuit id equals this circuit's. The source observes each kept node and rebuilds every
 * row on any node-model notification. Cells render as read-only text, and sorting compares that
 * same text. destroy releases the table model and detaches the source from the nodes before
 * dropping its references.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.ppc.CombosCellRenderer;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.InetUtil;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CoordMaintPortsPane extends NetworkProvPane {
  private INetCircuit ckt;
  private SortableRowTableModel model;
  private CoordMaintPortsDataSource source;
  private IPoDWDMUtility dwdmUtil;

  private static final String SHELF_STRING = "Shelf ";
  private static final String SLOT_STRING = "Slot ";
  private static final String PORT_STRING = "Port ";
  private static final char SEPARATOR = '/';

  /**
   * Order must match NODE_NAME, NODE_IP and PORT_IN_MAINT; its length sets how many renderers
   * createColumnRenderers builds.
   */
  public static final String[] columnNames = { "Node", "Node IP", "Port"
  };

  public static final int NODE_NAME = 0;
  public static final int NODE_IP = 1;
  public static final int PORT_IN_MAINT = 2;

  public CoordMaintPortsPane(String label, CircuitEditTabbedView parent) {
    super(label, parent);
    // Any exception during setup shows a generic initialization error instead of propagating to
    // the caller.
    try {
      ckt = ( (NetCircuitModel) parent.getUiModel()).getNetCircuit();
      dwdmUtil = IPoDWDMUtility.instance();
      source = new CoordMaintPortsDataSource(ckt);
      ColumnRenderer[] cr = createColumnRenderers();
      model = new SortableRowTableModel(source, cr, CoordMaintPortsRowObject.class);
      table = new UTable(model);
      model.initTable(table);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      add(new UScrollPane(table), BorderLayout.CENTER);
    }
    catch (Exception e) {
      ErrorMsg.displayError(null, NEMC.EID_INITIALIZATION_ERROR);
    }
  }

  /**
   * Overriden!!!
   */
  public boolean hasSubTabs() {
    return true;
  }

  private ColumnRenderer[] createColumnRenderers() {
    ColumnRenderer[] crs = new ColumnRenderer[ columnNames.length];
    for (int i = 0; i < crs.length; ++i) {
      crs[i] = createColumnRenderer(i);
    }
    return crs;
  }

  /**
   * An index outside the three column constants falls through the switch and returns null.
   */
  private ColumnRenderer createColumnRenderer(int col) {
    ColumnRenderer cr = null;
    switch (col) {
      case NODE_NAME:
        // All three columns are sortable and left-aligned; only the width differs (120, 120 and
        // 300).
        cr = new SideColumnRenderer(col, 120, true,
                                    SwingConstants.LEFT);
        break;

      case NODE_IP:
        cr = new SideColumnRenderer(col, 120, true,
                                    SwingConstants.LEFT);
        break;

      case PORT_IN_MAINT:
        cr = new SideColumnRenderer(col, 300, true,
                                    SwingConstants.LEFT);
        break;

    }
    return cr;
  }

  private class SideColumnRenderer
      extends AbstractColumnRenderer {

    public SideColumnRenderer(int col, int width,
                              boolean sortable, int align) {
      super(columnNames[col], width, sortable, align);
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected, boolean hasFocus,
        int row, int col) {
      String s = getColumnContents( (CoordMaintPortsRowObject) value, col);
      // A fresh DefaultTableCellRenderer is made for each call, so the text gets the standard look
      // for selection and focus.
      return new DefaultTableCellRenderer()
          .getTableCellRendererComponent(table, s,
                                         isSelected, hasFocus,
                                         row, col);
    }

    private String getColumnContents(CoordMaintPortsRowObject po, int col) {
      StringBuffer sBuffer = new StringBuffer();
      String s = null;

      switch (col) {
        case NODE_NAME:
          sBuffer.append(po.getNodeName());
          break;

        case NODE_IP:
          sBuffer.append(po.getNodeIp());
          break;

        // Builds text of the form "Shelf <id>/Slot <slot>/Port <port>".
        case PORT_IN_MAINT:
          s = po.getPort();
          sBuffer.append(SHELF_STRING);
          sBuffer.append(po.getShelfId());
          sBuffer.append(SEPARATOR);

          s = po.getSlot();
          // Compares the first four characters of the slot text with "Slot", ignoring case. For
          // example, "3" becomes "Slot 3". A slot text shorter than four characters never matches,
          // so it always gets the prefix.
          if (!s.regionMatches(true, 0, SLOT_STRING, 0, 4)) {
            sBuffer.append(SLOT_STRING);
            sBuffer.append(s);
          }
          else {
            // Only the leading word and one following space are swapped for SLOT_STRING.
            sBuffer.append(SLOT_STRING);
            // The character at index 4 is skipped only if it is a space, so both "SLOT 3" and
            // "slot3" become "Slot 3".
            sBuffer.append(s.substring(s.startsWith(" ", 4) ? 5 : 4));
          }

          sBuffer.append(SEPARATOR);

          sBuffer.append(PORT_STRING);
          s = po.getPort();
          sBuffer.append(s);
          break;

      }

      return sBuffer.toString();
    }

    /**
     * Plain lexical String comparison, so "Port 10" sorts before "Port 2", and IP addresses are
     * ordered by character, not by number.
     */
    public int compareColumn(Object o1, Object o2, int idx) {
      CoordMaintPortsRowObject ro1 = (CoordMaintPortsRowObject) o1;
      CoordMaintPortsRowObject ro2 = (CoordMaintPortsRowObject) o2;
      String s1 = getColumnContents(ro1, idx);
      String s2 = getColumnContents(ro2, idx);

      return s1.compareTo(s2);
    }
  }

  /**
   * Detaches the source from every node on the circuit, not only from the kept ones, and then
   * deleteAll detaches it from each row's node before the references are dropped.
   */
  public void destroy() {
    if(db.on()) {
      db.println("dispose");
    }
    model.release();
    model = null;
    for (Object o : ckt.getCircuitNodes()) {
      INodeModel nm = ((NetCircuitNode) o).getNodeModel();
      if (nm != null) {
        nm.deleteObserver(source);
      }
    }
    source.deleteAll();
    source = null;

    synchronized (this) {
      ckt = null;
    }
    super.destroy();
  }

  private class CoordMaintPortsDataSource
      extends AbstractRowDataSource
      implements IObserver {
    /**
     * Cleared and rebuilt in full on each refresh.
     */
    private ArrayList<CoordMaintPortsRowObject> rows = new ArrayList();
    private SDebug sdb = new SDebug("CoordMaintPortsDataSource");
    private INetCircuit ckt;

    public CoordMaintPortsDataSource(INetCircuit m) {
      ckt = m;
      refresh();
    }

    /**
     * Any notification from an INodeModel triggers a full rebuild; failures are only logged.
     */
    public void update(IObservable source, Object arg) {
      try {
        if (source instanceof INodeModel) {
          refresh();
        }
      }
      catch (Exception e) {
        if (sdb.on()) {
          sdb.println("update(): exception" + e);
        }
      }
    }

    public void refresh() {
      INodeModel nm = null;
      String nodeName = null, nodeIp = null;
      IEntityModel mm;

      if (sdb.on()) {
        sdb.println("Refreshing the data source.");
      }

      // Removes the observer from the nodes of the current rows; each kept node is registered
      // again below.
      deleteAll();
      List cNodes = ckt.getCircuitNodes();
      List list = dwdmUtil.filterDuplicateNodes(cNodes);
      for (int j = 0; j < list.size(); j++) {
        try {
          nm = ((NetCircuitNode)list.get(j)).getNodeModel();
          if (dwdmUtil.doesSupportSRLGAndCoMFeature(nm)) {
            nodeName = nm.getName();
            nodeIp = InetUtil.makeDottedString(nm.getIpConfig().
                                               getIpAddress());
            int[] coordMaintList = nm.getCoordMaintList();
            // Registered even when the node has no coord-maint list or no matching connection, so
            // later changes on that node still rebuild the table.
            nm.addObserver(this);

            if (coordMaintList != null) {
                for (int k = 0; k < coordMaintList.length; k++) {
                  mm = nm.getEntityTable().getEntityModelByIndex(coordMaintList[ k]);
                  List<IConnectionModel> ckts = (List<IConnectionModel>) mm.getConnectionsList();
                  for (IConnectionModel cm : ckts) {
                    // Ids are compared with equals, so they match by value.
                    if (((Object) cm.getCircuitId()).equals(ckt.getCircuitId())) {
                      // One row for each matching connection, so an entity that carries the
                      // circuit on two connections gives two rows.
                      rows.add(new CoordMaintPortsRowObject(nm,
                          nodeName,
                          nodeIp,
                          mm.getShelfId(),
                          CombosCellRenderer.toString(mm.getModuleModel()),
                          CombosCellRenderer.toString(mm, true, false)));
                    }
                  }
                }
              }

          }
        }
        catch (Exception e) {
            // A node that throws is skipped and the loop goes on; nodeName may still hold an
            // earlier node's name if the failure came before it was set.
            if (db.on()) {
              db.println("Error occurred. Skipping Node: " + nodeName);
              KDebug.printStackTrace(e);
            }
        }
      }

      // Fires a change after every refresh, even when no row was added.
      changed();
    }

    public int getRowCount() {
      return rows.size();
    }

    /**
     * An out-of-range row returns null instead of throwing.
     */
    public Object getObjectAtRow(int row) {
      try {
        return rows.get(row);
      }
      catch (Exception e) {
        return null;
      }
    }

    /**
     * Returns the live list, not a copy.
     */
    public Collection<CoordMaintPortsRowObject> getAllObjects() {
      return rows;
    }

    public void changed() {
      fireDataSourceChanged();
    }

    private void deleteAll() {
      CoordMaintPortsRowObject po = null;
      for (int j = 0; j < rows.size(); j++) {
        po = rows.get(j);
        po.getNodeModel().deleteObserver(this);
      }
      rows.clear();
    }
  }

  /**
   * Holds the values captured at refresh time; rows are replaced, never updated, when a node
   * changes.
   */
  private class CoordMaintPortsRowObject {
    private INodeModel nodeModel;
    private String nodeName;
    private String nodeIp;
    private int shelfId;
    private String slot;
    private String port;

    CoordMaintPortsRowObject(INodeModel nm, String nodeName, String nodeIp,
                             int s, String slot, String port) {
      this.nodeModel = nm;
      this.nodeName = nodeName;
      this.nodeIp = nodeIp;
      this.shelfId = s;
      this.slot = slot;
      this.port = port;
    }

    public INodeModel getNodeModel() {
      return nodeModel;
    }

    public String getNodeName() {
      return nodeName;
    }

    public String getNodeIp() {
      return nodeIp;
    }

    public int getShelfId() {
      return shelfId;
    }

    public String getSlot() {
      return slot;
    }

    public String getPort() {
      return port;
    }
  }

}
