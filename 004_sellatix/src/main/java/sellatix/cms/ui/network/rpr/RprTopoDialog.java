/*
 * Shows a non-modal RPR topology window with an RprMap graph on top and an RprTabbedView of that
 * map below, split by a vertical JSplitPane, plus Refresh, Clear RPR Topology and Close buttons.
 * The window's bounds and divider position are read from Preferences under the "ctc.RprTopoDialog"
 * key when the dialog is built, and written back in dispose. As a result, the next dialog reopens
 * where the last one closed. Closing also disposes the map and the DataNetworkManager the dialog
 * was given.
 */
package sellatix.cms.ui.network.rpr;

import sellatix.cms.ncp.DataNetworkManager;
import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class RprTopoDialog extends UDialog implements ActionListener
{
  private static final SDebug db = new SDebug("RprTopoDialog");

  public final static String TITLE = "RPR Topology";

  // TOP PANEL
  private RprMap rprMap;

  // BOTTOM PANEL
  // - rpr data view
  private RprTabbedView rprTabbedView;

    /**
     * Set from the optional argument in initContentPane; disposed and set to null in dispose.
     */
    protected DataNetworkManager rprMgr;

  // BUTTONS
  private JButton okButton;
  private JButton refreshButton;
  private JButton clearRprButton;

  private JSplitPane mainSplitPane;

  // preference variables
  private static final String PREF = "ctc.RprTopoDialog";
  private static final String XPOS = "x";
  private static final String YPOS = "y";
  private static final String WIDTH = "w";
  private static final String HEIGHT = "h";
  /**
   * Used when no size is stored, and whenever reading the stored bounds throws.
   */
  private static final Dimension INIT_DIM = new Dimension(800, 600);
  private static final String SPLIT_LOC = "split";
  private static final int INIT_SPLIT_LOC = 300;
  
  /**
   * Each call builds a new dialog parented to the Frame holding comp; no dialog is reused.
   */
  public static RprTopoDialog instance(Component comp, DataNetworkManager rprMgr) {
    Frame f = JOptionPane.getFrameForComponent(comp);
    return new RprTopoDialog(f, rprMgr);
  }

  /**
   * Keeps the dialog at least 250 pixels tall: a resize below that is undone and the divider is
   * moved to the middle of the split pane. For example, dragging the height to 180 snaps back to
   * 250. The setSize call raises another resize event, but at 250 it passes the check.
   */
  class MyComponentAdapter extends ComponentAdapter
  {
    RprTopoDialog dlg;
    MyComponentAdapter(RprTopoDialog dlg)
    {
      this.dlg = dlg;
    }
    public void componentResized(ComponentEvent event)
    {
      if (dlg.getHeight() < 250) {
	dlg.setSize(dlg.getWidth(), 250);
	dlg.mainSplitPane.setDividerLocation(0.5);
      }
     }
  }

  private RprTopoDialog(Frame parent, DataNetworkManager rprMgr) {
    super(parent, TITLE, false, rprMgr);
    try {
      Preferences p = Preferences.instance();
      // A stored x of -1, which is also the default, means no position was saved, so only the size
      // is applied. Otherwise the full saved rectangle is restored.
      int xpos = p.getInt(PREF, XPOS, -1);
      int ypos = p.getInt(PREF, YPOS, 0);
      int width = p.getInt(PREF, WIDTH, INIT_DIM.width);
      int height = p.getInt(PREF, HEIGHT, INIT_DIM.height);
      if (xpos == -1)
	setSize(new Dimension(width, height));
      else
	setBounds(xpos, ypos, width, height);
    } catch (Exception x) {
      setSize(INIT_DIM);
    }
    addComponentListener(new MyComponentAdapter(this));
    // Relies on mainSplitPane, which initContentPane creates; the divider comes from the saved
    // split value or 300.
    updateSplitPane();
  }

    /**
     * The map is built first because both the tabbed view and the top pane come from it. The
     * minimum sizes of 200 and 100 pixels limit how far the divider can be dragged. The buttons
     * sit outside the split pane, so they stay visible at any divider position.
     */
    protected void initContentPane(JPanel contentPane, Object optionalArg) {
        this.rprMgr = (DataNetworkManager)optionalArg;
        rprMap = new RprMap(RprMapFactory.instance(), this);
        rprTabbedView = new RprTabbedView(rprMap);
        rprTabbedView.showAndCatchException();

        JPanel rprMapViewPanel = new JPanel(new BorderLayout());
	rprMapViewPanel.add(rprTabbedView, BorderLayout.CENTER); 
	
	mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setDividerSize(2);
     	JComponent mainPanel = getMainPanel();
        mainSplitPane.setTopComponent(mainPanel);
        mainSplitPane.setBottomComponent(rprMapViewPanel);
	mainPanel.setMinimumSize(new Dimension(100,200));
	rprMapViewPanel.setMinimumSize(new Dimension(100,100));

	contentPane.add(mainSplitPane, BorderLayout.CENTER);
	contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
    }
  
  private JComponent getMainPanel() {
    rprMap.getGraphWindow().setBorder(BorderFactory.createLoweredBevelBorder());
    return rprMap.getGraphWindow();
  }

    private JPanel getButtonPanel() {
        CSHelpButtonPane p = new CSHelpButtonPane(NetCSHelpConst.RprTopoDialog);
        p.addLeft(refreshButton = makeActionButton("Refresh"));
        p.addLeft(clearRprButton = makeActionButton("Clear RPR Topology"));
        p.addRight(okButton = makeActionButton("Close"));
        p.setMinimumSize(new Dimension(100,100));
        return p;
    }

    private JButton makeActionButton(String title) {
        JButton b = new JButton(title);
        b.addActionListener(this);
        return b;
    }

    protected void reloadRprState() {
        rprTabbedView.reloadRprState();
    }

    protected void reloadRprCircuits() {
        rprTabbedView.reloadRprCircuits();
    }

    protected void rprTopologyDeleted() {
        dispose();
    }


    // event handlers

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == okButton) {
            dispose();
        } else if (o == refreshButton) {
            rprMap.reloadRPR(false);
            reloadRprCircuits();
            reloadRprState();
        } else if (o == clearRprButton) {
            // Clearing reloads only the state view; the circuit view and the map's data are not
            // reloaded here.
            rprMap.clearRprTopo();
            reloadRprState();
        }
    }

    /**
     * Saves the bounds and divider position first, while the components are still in place, then
     * empties the panes and disposes the map and the manager. The null checks keep a later call
     * from disposing either one twice.
     */
    public void dispose() {
        Rectangle r = getBounds();
        Preferences p = Preferences.instance();
        p.setProperty(PREF, XPOS, Integer.toString(r.x));
        p.setProperty(PREF, YPOS, Integer.toString(r.y));
        p.setProperty(PREF, WIDTH, Integer.toString(r.width));
        p.setProperty(PREF, HEIGHT, Integer.toString(r.height));
        p.setProperty(PREF, SPLIT_LOC
                , Integer.toString(mainSplitPane.getDividerLocation()));
        getContentPane().removeAll();
        getRootPane().removeAll();
        removeAll();
        if (rprMap != null) {
            rprMap.dispose();
            rprMap = null;
        }
        if (rprMgr != null) {
            rprMgr.dispose();
            rprMgr = null;
        }
        super.dispose();
    }

    /**
     * Reads the stored divider location in pixels, defaulting to 300, and applies it to the split
     * pane.
     */
    public void updateSplitPane() {
        int loc = Preferences.instance().getInt(PREF, SPLIT_LOC, INIT_SPLIT_LOC);
        mainSplitPane.setDividerLocation(loc);
    }
}
