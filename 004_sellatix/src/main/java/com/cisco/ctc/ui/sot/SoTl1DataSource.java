package com.cisco.ctc.ui.sot;

import sellatix.util.gui.row.AbstractRowDataSource;

import com.cisco.sot.Tl1Tunnel;
import com.cisco.sot.Tl1TunnelAddr;
import com.cisco.sot.Tl1TunnelAddrBook;
import com.cisco.sot.Tl1TunnelFactory;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Rows of the TL1 tunnel window: one per tunnel profile of the address book, with the open
 * tunnel of that profile if there is one. A row is updated when its tunnel reports a change.
 */
public class SoTl1DataSource extends AbstractRowDataSource implements Observer {

   /** One tunnel profile and its tunnel (null while none is open for it). */
   public static class TunnelEntry {
      public final Tl1TunnelAddr addr;
      public final Tl1Tunnel tunnel;

      TunnelEntry(Tl1TunnelAddr addr, Tl1Tunnel tunnel) {
         this.addr = addr;
         this.tunnel = tunnel;
      }

      /** The tunnel's state, NOT INITED while no tunnel is open for the profile. */
      public String getState() {
         return (tunnel == null ? Tl1Tunnel.NOTINITED : tunnel.getState()).toString();
      }
   }

   private final ArrayList<TunnelEntry> rows = new ArrayList<TunnelEntry>();

   /**
    * Reads the profiles again from the address book and the open tunnels from the factory.
    */
   public synchronized void reload() {
      unobserve();
      Tl1TunnelAddr[] addrs = Tl1TunnelAddrBook.instance().getTunnels();
      for (int i = 0; i < addrs.length; i++) {
         Tl1Tunnel tunnel = Tl1TunnelFactory.instance().getTunnel(addrs[i]);
         if (tunnel != null)
            tunnel.addObserver(this);
         rows.add(new TunnelEntry(addrs[i], tunnel));
      }
      fireDataSourceChanged();
   }

   /**
    * Drops the rows and stops watching their tunnels.
    */
   public synchronized void unload() {
      unobserve();
      fireDataSourceChanged();
   }

   private void unobserve() {
      for (TunnelEntry entry : rows) {
         if (entry.tunnel != null)
            entry.tunnel.deleteObserver(this);
      }
      rows.clear();
   }

   /**
    * A row is active while its tunnel is not closed: it may not be edited or deleted then.
    */
   public synchronized boolean isRowActive(int row) {
      Tl1Tunnel tunnel = rows.get(row).tunnel;
      return tunnel != null && tunnel.getState() != Tl1Tunnel.CLOSED
         && tunnel.getState() != Tl1Tunnel.NOTINITED;
   }

   public void update(Observable o, Object arg) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            synchronized (SoTl1DataSource.this) {
               for (int i = 0; i < rows.size(); i++) {
                  if (rows.get(i).tunnel == o)
                     fireRowsUpdated(i, i);
               }
            }
         }
      });
   }

   public synchronized int getRowCount() {
      return rows.size();
   }

   public synchronized Object getObjectAtRow(int row) {
      return rows.get(row);
   }

   public Class getRowObjectClass() {
      return TunnelEntry.class;
   }

}
