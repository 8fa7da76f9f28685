package com.cisco.ctc.ui.sot;

import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import com.cisco.sot.Tl1Tunnel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Columns of the TL1 tunnel window; every cell holds the row's SoTl1DataSource.TunnelEntry and
 * each renderer shows its own field of it.
 */
public class SoTl1ColumnRenderer extends AbstractColumnRenderer {

   public static final int TARGET  = 0;
   public static final int GATEWAY = 1;
   public static final int PORT    = 2;
   public static final int ENCODING = 3;
   public static final int STATE   = 4;
   public static final int SOCKETS = 5;
   public static final int RETRIES = 6;
   public static final int RX      = 7;
   public static final int TX      = 8;
   private static final int COLUMN_NO = 9;

   private static final String[] NAMES = { "Target Node", "Gateway Node", "Port", "Encoding", "Tunnel State",
      "Sockets", "Retries", "Rx Bytes", "Tx Bytes" };
   private static final int[] WIDTHS = { 120, 120, 50, 80, 100, 60, 60, 80, 80 };

   private static final EmptyBorder emptyBorder = new EmptyBorder(0, 2, 0, 2);

   private final DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
   private final int mode;

   public SoTl1ColumnRenderer(int mode, String name, int width, boolean makeSortable, int aa) {
      super(name, width, makeSortable, aa);
      this.mode = mode;
      tcr.setBorder(emptyBorder);
      tcr.setHorizontalAlignment(aa);
   }

   public static ColumnRenderer[] createTableRenderers() {
      ColumnRenderer[] renderers = new ColumnRenderer[COLUMN_NO];
      for (int i = 0; i < COLUMN_NO; i++)
         renderers[i] = new SoTl1ColumnRenderer(i, NAMES[i], WIDTHS[i], true,
            i <= STATE ? SwingConstants.LEFT : SwingConstants.RIGHT);
      return renderers;
   }

   /** The text this column shows for the entry; the tunnel counters are empty while no tunnel is open. */
   String text(SoTl1DataSource.TunnelEntry entry) {
      Tl1Tunnel tunnel = entry.tunnel;
      switch (mode) {
      case TARGET:
         return entry.addr.pneTid;
      case GATEWAY:
         return entry.addr.gneTid != null && entry.addr.gneTid.length() > 0 ? entry.addr.gneTid : entry.addr.host;
      case PORT:
         return Integer.toString(entry.addr.getPort());
      case ENCODING:
         return entry.addr.getEncoding();
      case STATE:
         return entry.getState();
      case SOCKETS:
         return tunnel == null ? "" : Integer.toString(tunnel.getSocketCount());
      case RETRIES:
         return tunnel == null ? "" : Integer.toString(tunnel.getRetries());
      case RX:
         return tunnel == null ? "" : Long.toString(tunnel.getRx());
      case TX:
         return tunnel == null ? "" : Long.toString(tunnel.getTx());
      default:
         return "???";
      }
   }

   public Component getTableCellRendererComponent(JTable t, Object obj, boolean isSelected,
         boolean hasFocus, int row, int col) {
      String fmt = obj instanceof SoTl1DataSource.TunnelEntry ? text((SoTl1DataSource.TunnelEntry) obj) : "";
      return tcr.getTableCellRendererComponent(t, fmt, isSelected, hasFocus, row, col);
   }

   public int compareColumn(Object o1, Object o2, int modelIndex) {
      String s1 = text((SoTl1DataSource.TunnelEntry) o1);
      String s2 = text((SoTl1DataSource.TunnelEntry) o2);
      if (mode > STATE || mode == PORT) {
         long l1 = s1.length() == 0 ? -1 : Long.parseLong(s1);
         long l2 = s2.length() == 0 ? -1 : Long.parseLong(s2);
         return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
      }
      return s1.compareToIgnoreCase(s2);
   }
}
