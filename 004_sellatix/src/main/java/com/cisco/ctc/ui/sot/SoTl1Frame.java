/*
 * Shows a single shared window that lists TL1 tunnel profiles and their live tunnels in a sortable
 * table, with buttons to create, edit and delete profiles and to open or close tunnels. init
 * builds the table and buttons and restores saved window geometry. actionPerformed reads the
 * selected row's TunnelEntry, acts on the pressed button, then reloads the data source.
 * syncButtons enables buttons from the selection and the tunnel state, and runs on every selection
 * change. dispose writes geometry and column widths back to Preferences, and setVisible loads
 * table data on show and unloads it on hide.
 */
package com.cisco.ctc.ui.sot;

import sellatix.cms.model.NetworkModel;
import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import com.cisco.sot.Tl1Tunnel;
import com.cisco.sot.Tl1TunnelAddr;
import com.cisco.sot.Tl1TunnelAddrBook;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * TL1 tunnel manager window
 */
public class SoTl1Frame extends JFrame
      implements ActionListener, ListSelectionListener
   {
   private static final String TITLE = "TL1 Tunnels";

   /**
    * Preferences section under which init reads and dispose writes the x, y, w and h window
    * geometry keys.
    */
   private static final String PROP_GEN_PATH = "ctc.sotl1.window";
   private static final String PROP_WINX = "x";
   private static final String PROP_WINY = "y";
   private static final String PROP_WINH = "h";
   private static final String PROP_WINW = "w";

   /**
    * Created on the first instance() call; later calls return this same frame, so the owner
    * argument only matters the first time.
    */
   private static SoTl1Frame _instance;

   private JButton createButton;
   private JButton editButton;
   private JButton deleteButton;

   private JButton connectButton;
   private JButton disconnectButton;

   private JButton closeButton;

   private static SDebug db = new SDebug("SoTl1Dialog");

   /**
    * Supplies the table rows; it is reloaded when the window is shown and after each button
    * action, and unloaded whenever the window is hidden.
    */
   private SoTl1DataSource    dataSource;
   private SortableRowTableModel tableModel;

   private UTable table;

   private static final String TL_TUNNEL_MODIFY_WARNING_TITLE =
                               "Modify Tunnel Profile";

   private SoTl1Frame()
      {
      }

   /**
    * The owner must not be null, because its icon image is copied onto this frame.
    */
   private SoTl1Frame(Frame owner)
      {
      super(TITLE);

      init(owner);
      setIconImage(owner.getIconImage());
      }

   /**
    * Synchronized so that two threads calling at once still create only one frame.
    */
   public static synchronized SoTl1Frame instance(Frame owner)
      {
      if (_instance == null)
         {
         _instance = new SoTl1Frame(owner);
         }

      return _instance;
      }

   private void init(Component owner)
      {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      // Closing from the title bar goes through the overridden dispose, so geometry and column
      // widths are saved however the window is closed.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt)
            {
            dispose();
            }
         });


      JPanel panel = new JPanel(new BorderLayout());


      // The renderers define the columns, and initTable ties the sortable model to the table.
      ColumnRenderer renderer[] = SoTl1ColumnRenderer.createTableRenderers();
      dataSource = new SoTl1DataSource();
      tableModel = new SortableRowTableModel(dataSource, renderer);
      table = new UTable(tableModel);
      tableModel.initTable(table);
      panel.add(new UScrollPane(table));

      CSHelpButtonPane buttonPane;
      buttonPane = new CSHelpButtonPane(NetCSHelpConst.SotTunnelPane);

      createButton = new JButton("Create...");
      createButton.addActionListener(this);
      buttonPane.addLeft(createButton);

      editButton = new JButton("Edit...");
      editButton.addActionListener(this);
      buttonPane.addLeft(editButton);

      deleteButton = new JButton("Delete");
      deleteButton.addActionListener(this);
      buttonPane.addLeft(deleteButton);



      // Spacer separating the profile buttons from the tunnel open and close buttons.
      buttonPane.addLeft(Box.createHorizontalStrut(20));


      connectButton = new JButton("Open Tunnel");
      connectButton.addActionListener(this);
      buttonPane.addLeft(connectButton);

      disconnectButton = new JButton("Close Tunnel");
      disconnectButton.addActionListener(this);
      buttonPane.addLeft(disconnectButton);

      closeButton = new JButton("Close");
      closeButton.addActionListener(this);
      buttonPane.addRight(closeButton);

      panel.add(buttonPane, BorderLayout.SOUTH);

      // set column widths
      TablePropertyMgr.getColumnPrefs(table, getClass().getName());
      getContentPane().add(panel);

      // pack sets the preferred size first; stored geometry below overrides it only when valid
      // values exist.
      this.pack();

      Preferences genPrefs = Preferences.instance();

      try
         {
         // With no stored value the empty-string default makes parseInt throw, so a first run
         // lands in the catch and centres the window on the owner instead.
         int x = Integer.parseInt(genPrefs.getProperty(PROP_GEN_PATH, PROP_WINX, ""));
         int y = Integer.parseInt(genPrefs.getProperty(PROP_GEN_PATH, PROP_WINY, ""));
         int w = Integer.parseInt(genPrefs.getProperty(PROP_GEN_PATH, PROP_WINW, ""));
         int h = Integer.parseInt(genPrefs.getProperty(PROP_GEN_PATH, PROP_WINH, ""));

         // A stored size of zero or less keeps the packed size, and a negative x or y keeps the
         // default location.
         if (w > 0 && h > 0)
            this.setSize(w, h);

         if (x >= 0 && y >= 0)
            this.setLocation(x, y);
         }
      catch (Exception e)
         {
         this.setLocationRelativeTo(owner);
         }

      // Single selection guarantees at most one TunnelEntry drives the buttons and actions.
      table.getSelectionModel().addListSelectionListener(this);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setRowSelectionAllowed(true);
      table.setColumnSelectionAllowed(false);

      // The table is still empty here, so this first sync disables all four row buttons.
      syncButtons();
      }


   public void actionPerformed(ActionEvent evt)
      {
      Object source = evt.getSource();
      int selectedRow = table.getSelectedRow();

      Tl1TunnelAddr addr = null;
      Tl1Tunnel tunnel = null;
      Object    addressedTunnel = null;

      if (selectedRow >= 0)
         {
         // Column 0 holds the whole TunnelEntry, which carries both the saved profile and the live
         // tunnel; the tunnel can be null.
         SoTl1DataSource.TunnelEntry tunnelEntry =
            (SoTl1DataSource.TunnelEntry)table.getValueAt(selectedRow, 0);
         addr = tunnelEntry.addr;
         tunnel = tunnelEntry.tunnel;
         }

      Tl1TunnelAddrBook addrBook = Tl1TunnelAddrBook.instance();

      try
         {
         if (source == createButton)
            {
            // Passing null opens an empty form; a null result means the user cancelled.
            Tl1TunnelAddr tl1TunnelAddr = new SoTl1Dialog(this).getTl1TunnelAddr(null);

            if (tl1TunnelAddr != null)
               {
               // When a matching profile already exists the user must confirm the overwrite;
               // answering No returns before the reload.
               if (addrBook.tunnelExists(tl1TunnelAddr))
                  {
                  if (!SellatixDialog.yesNoWarningDialog(this, ErrorMsg.getString(NEMC.WID_TL1_TUNNEL_MODIFY), TL_TUNNEL_MODIFY_WARNING_TITLE))
                     return;

                  }

               addrBook.setMruTunnel(tl1TunnelAddr);
               }
            }
         else if (source == deleteButton)
            {

            // Relies on a selected row, because syncButtons disables Delete when nothing is
            // selected; the true flag differs from the false flag used when editing.
            if (SellatixDialog.yesNoWarningDialog(this, "This tunnel profile will be permanently removed from your preferences.\n"+
                                           "Are you sure you want to delete this tunnel profile?", "Delete Tunnel Profile (" + addr.pneTid + ")"))
               addrBook.deleteTunnel(addr, true);

            }
         else if (source == editButton)
            {
            Tl1TunnelAddr tl1TunnelAddr = new SoTl1Dialog(this).getTl1TunnelAddr(addr);
            if (tl1TunnelAddr != null)
               {
               // The old entry is deleted before the edited one is stored, so a changed profile
               // replaces rather than duplicates it.
               addrBook.deleteTunnel(addr, false);
               addrBook.setMruTunnel(tl1TunnelAddr);
               }
            }

         else if (source == connectButton)
            {
            // The dialog returns the opened tunnel or null; on success the far end's IP is added
            // to the network model as a node.
            Tl1Tunnel tnl = new SoTl1Dialog(this).getTl1Tunnel(addr);
            if (tnl != null)
               addNode(tnl.getPneIp());
            }

         else if (source == disconnectButton)
            {

            // Only a row with a live tunnel can be closed, and only after the user confirms.
            if (tunnel != null && SellatixDialog.yesNoWarningDialog(this, "Closing a tunnel might cause some nodes to become unreachable.\n"+
                                                   "Are you sure you want to close this tunnel?", "Closing Tunnel to " + tunnel.getAddress().pneTid))
               {
               tunnel.close();
               }
            }
         else if (source == closeButton)
            {
            // Returns early because dispose already hides the window and unloads the data source,
            // so reloading here is skipped.
            this.dispose();
            return;
            }

         // Refreshes rows after any action so profile and tunnel state changes show up.
         dataSource.reload();
         }
      catch (Exception e)
         {
         // Any failure from dialogs, the address book or the tunnel is logged, and the window
         // stays open.
         db.printStackTrace(e);
         }
      }

   private void addNode(InetAddress address)
      {
      try
         {
         // The node is added by its dotted address string, with both remaining arguments left
         // null.
         NetworkModel.instance().addNetElement(address.getHostAddress(), null, null );
         }
      catch (UnknownHostException e)
         {
         ;
         }
      }


   /**
    * Saves location, size and column widths before hiding, and the hide also unloads the data
    * source through setVisible.
    */
   public void dispose()
      {
      Preferences genPrefs = Preferences.instance();
      Point p = getLocation();
      Dimension d = getSize();

      genPrefs.setProperty(PROP_GEN_PATH, PROP_WINX, Integer.toString(p.x));
      genPrefs.setProperty(PROP_GEN_PATH, PROP_WINY, Integer.toString(p.y));
      genPrefs.setProperty(PROP_GEN_PATH, PROP_WINH, Integer.toString(d.height));
      genPrefs.setProperty(PROP_GEN_PATH, PROP_WINW, Integer.toString(d.width));

      TablePropertyMgr.setColumnPrefs(table, getClass().getName());
      this.setVisible(false);
      super.dispose();
      }
   
   /**
    * Reloads the tunnel list when shown, unloads it when hidden.
    */
   public void setVisible(boolean visible)
      {
      if (visible)
         {
         // Reloads only when changing from hidden to visible, so showing an already visible window
         // keeps its selection; selecting row 0 fires valueChanged, which syncs the buttons.
         if (!isVisible())
            {
            dataSource.reload();
            if (table.getModel().getRowCount() > 0)
               table.getSelectionModel().setSelectionInterval(0, 0);
            }
         }
      else
         {
         dataSource.unload();
         }
      
      super.setVisible(visible);
      }
      
      
   public void valueChanged(ListSelectionEvent evt)
      {
      syncButtons();      
      }
      
   /**
    * Edit and Delete are disabled while the row is active. Open and Close are chosen by comparing
    * the state text with OPEN and OPENING, ignoring case: a state of "open" enables Close Tunnel
    * and disables Open Tunnel, and any other state does the reverse.
    */
   private void syncButtons()
      {
      SoTl1DataSource.TunnelEntry tnl = null;

      int selectedRow = table.getSelectedRow();

      if (selectedRow >= 0)
         {
         boolean rowActive = dataSource.isRowActive(selectedRow);
         editButton.setEnabled(!rowActive);
         deleteButton.setEnabled(!rowActive);

         tnl = (SoTl1DataSource.TunnelEntry)table.getValueAt(selectedRow, 0);

         String NOT_INITIALIZED = Tl1Tunnel.NOTINITED.toString();
         
         String state = tnl.getState();
         if ((state.compareToIgnoreCase(Tl1Tunnel.OPEN.toString()) == 0) ||
            (state.compareToIgnoreCase(Tl1Tunnel.OPENING.toString()) == 0))
            {
            disconnectButton.setEnabled(true);
            connectButton.setEnabled(false);
            }
         else
            {
            disconnectButton.setEnabled(false);
            connectButton.setEnabled(true);

            }

         }
      else
         {
         editButton.setEnabled(false);
         deleteButton.setEnabled(false);
         connectButton.setEnabled(false);
         disconnectButton.setEnabled(false);
         }
      }


   }
