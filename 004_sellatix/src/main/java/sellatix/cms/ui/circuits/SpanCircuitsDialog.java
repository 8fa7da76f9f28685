/*
 * Shows the circuits carried on one network link as a printable table in a dialog, with at most
 * one dialog per link label kept in a static map. instance returns the cached dialog or builds a
 * new one. The constructor picks a pane type from the link's class, restores the saved window
 * bounds, subscribes to six port protection events on the event bus and hands the link to the
 * pane. When an event names the link's source or destination port, the dialog hides and disposes
 * itself. dispose unsubscribes, destroys the pane, drops the map entry and saves the window bounds
 * under one preference key that all these dialogs share.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TablePrintRegionDialog;
import sellatix.util.BusEvent;
import sellatix.util.EventBus;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.ComponentPrinter;
import sellatix.util.gui.TableModelAdapter;
import sellatix.util.gui.TablePrintPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class SpanCircuitsDialog extends TablePrintPane implements Observer {
    public static final String CLOSE      = "Close";
    
    private JButton   closeButton;
    private AbstractPane pane;
    
    // preference keys for the window bounds
    private static final String PREF = "ctc.SpanCircuitsDialog";
    private static final String XPOS = "x";
    private static final String YPOS = "y";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";
    private static final Dimension INIT_DIM = new Dimension(500, 400);
    
    /**
     * Maps each link label to its open dialog. It is shared by every instance, and lookups and
     * removals synchronize on the map itself.
     */
    private static HashMap allSpanCircuitFrames = new HashMap();
    private String linkName;
    private	INetLink netLink;
    
    private static final SDebug db = new SDebug("SpanCircuitsDialog");
    
    public static SpanCircuitsDialog instance(JComponent parent,
                                              INetLink site, String label) {
    	SpanCircuitsDialog f;
    	String title = "Circuits on Span " + label;
    	// A second call with the same label returns the existing dialog, so each label has one
    	// window until dispose removes its entry.
    	synchronized(allSpanCircuitFrames) {
    		f = (SpanCircuitsDialog)allSpanCircuitFrames.get(label);
    		if (f == null) {
    			f = new SpanCircuitsDialog(title, site, label);
    		}
    	}
    	
    	allSpanCircuitFrames.put(label, f); // it is removed in dispose()
    	return f;
    }
    
    private SpanCircuitsDialog(String title, INetLink site, String label) {
    	super(null, title); 
    	this.linkName = label;
    	netLink = site;
    	initContentPane(site);
    	
    	// Register with the eventbus
    	EventBus.instance().addObserver(this,
    			"BLSR_CREATED_ON_PORT");
    	EventBus.instance().addObserver(this,
    			"BLSR_DELETED_ON_PORT");
    	EventBus.instance().addObserver(this,
    			"UNPROTECTED_LINE_CREATED_ON_PORT");
    	EventBus.instance().addObserver(this,
    			"UNPROTECTED_LINE_DELETED_ON_PORT");
    	EventBus.instance().addObserver(this,
    			"ONE_PLUS_ONE_CREATED_ON_PORT");
    	EventBus.instance().addObserver(this,
    			"ONE_PLUS_ONE_DELETED_ON_PORT");
    	
    	
    	// Must come after initContentPane, because getCircuitTable assigns pane; setLink casts and
    	// calls pane, which would be null before that.
    	setLink(site);
    }
    
    /**
     * Put the content pane in the dialog
     * @param netLink
     */
    protected void initContentPane(INetLink netLink) {
    	Container cp = getContentPane();
    	JComponent jc = getCircuitTable(netLink);
    	cp.add(jc, "Center");
    	
    	try {
    		Preferences prefs = Preferences.instance();
    		// An x of -1 means no position was saved, so only the size is applied and the window
    		// keeps its default location.
    		int x = prefs.getInt(PREF, XPOS, -1);
    		int y = prefs.getInt(PREF, YPOS, 0);
    		int w = prefs.getInt(PREF, WIDTH, INIT_DIM.width);
    		int h = prefs.getInt(PREF, HEIGHT, INIT_DIM.height);
    		
    		// non-SONET span circuits panes need more width than the INIT_DIM
    		if ((jc instanceof SpanCircuitsPane)
    				&& !AbstractCircuitDialog.isSonet()) {
    			int extra = 100;
    			int minwidth;
    			if (((SpanCircuitsPane)jc).supportsMultipleFramingTypes())
    				extra = 200;
    			minwidth = INIT_DIM.width + extra;
    			if (w<minwidth)
    				w = minwidth;
    		}
    		if (x == -1) {
    			setSize(new Dimension(w, h));
    		} else {
    			setBounds(x,y,w,h);
    		}
    	} catch (Exception e) {
    		setSize(INIT_DIM);
    	}
    }
    
    private JComponent getCircuitTable(INetLink netLink) {
    	JTable table;
    	// This class test must match the one in setLink, because setLink casts pane to the
    	// subclass it expects for that link type.
    	if ((netLink instanceof DwdmNetLink) || (netLink instanceof VirtualNetLink) || (netLink instanceof LmpDataLinkNetLink)) {
    		pane = new OchncSpanCircuitsPane();
    	}
    	else {
    		pane = new SpanCircuitsPane();
    	}
    	
        table = pane.getTable();
    	
    	// With a null table, setTable and initAdapter are skipped, so printing and the export
    	// adapter have no table to work from.
    	if (table != null) {
    		setTable(table);
    		initAdapter(table);
    	} else {
    		db.println("The Span Circuits Pane table is null!");
    	}
    	
    	return pane;
    }
    
    public void dispose() {
        
    	// Unsubscribes first, so later bus events do not reach a dialog whose pane is being
    	// destroyed.
    	EventBus.instance().deleteObserver(this);
    	
        if(pane != null)
        {
        	pane.destroy();
        	pane = null;
        }
       	
        // Removing the label lets the next instance call for this link build a new dialog.
        if (allSpanCircuitFrames != null) {
        	synchronized(allSpanCircuitFrames) {
        		allSpanCircuitFrames.remove(linkName);
        	}
        }
        
        // All span dialogs share the PREF key, so the last dialog disposed sets the position and
        // size used by the next one opened.
        Rectangle bs = getBounds();
        Preferences prefs = Preferences.instance();
        prefs.setProperty(PREF, XPOS, Integer.toString(bs.x));
        prefs.setProperty(PREF, YPOS, Integer.toString(bs.y));
        prefs.setProperty(PREF, WIDTH, Integer.toString(bs.width));
        prefs.setProperty(PREF, HEIGHT, Integer.toString(bs.height));
        
        this.getContentPane().removeAll();
        this.getRootPane().removeAll();
        removeAll();
        super.dispose();
    }
    
    // Make a request to repaint the current window area.
    public void hide() {
    	forceRepaint();
    	super.hide();
    	
    }
    // nudge the location to force a repaint
    private void forceRepaint() {
    	Point point = getLocation();
    	int x = point.x;
    	int y = point.y;
    	
    	// Moving the window one pixel and back makes it repaint the area it covers.
    	setLocation(x + 1, y + 1);
    	setLocation(x, y);
    }
    
    private void setLink(INetLink netLink) {
    	if ((netLink instanceof DwdmNetLink) || (netLink instanceof VirtualNetLink) || (netLink instanceof LmpDataLinkNetLink))
    		((OchncSpanCircuitsPane)pane).setLink(netLink);
    	else
    		((SpanCircuitsPane)pane).setLink(netLink);
    }
    
    protected Printable getPrintableObject() 
    {   
        //show dialog to ask for printable object
    	TablePrintRegionDialog dialog = new TablePrintRegionDialog(null, "PRINT", true, false, getTable());
    	dialog.pack();
    	// Region 0 prints the whole dialog and region 1 returns null. Any other region prints the
    	// table contents. Cancelling the dialog also returns null.
    	if ( dialog.showDialog() == JOptionPane.OK_OPTION )
    	{
         	switch(dialog.getPrintRegionSelection())
             	{
             	case 0:
                	return (new ComponentPrinter(this));
             	case 1:
            	 return null;
             	default:
             		return (getTableContentPrinter());
             	}
    	}
    	
    	return null;
    }
    
    protected void initAdapter(JTable myTable) {
        // Exports each cell as the text its renderer shows, not the raw model value, so printed
        // output matches the screen.
        class SpanCircuitTableAdapter extends TableModelAdapter {
            SpanCircuitTableAdapter(TableModel tm, JTable table) {
                super(tm, table);
            }
            
            public String getColumnName(int c) {
                return(myTable.getColumnName(c));
            }
            
            public Object getValueAt(int r, int c) {

                /* get the model string */
                
                Object val = myTable.getValueAt(r,c);
                // This is the fallback when the renderer gives nothing better: the value's
                // toString, or "<null>" for an empty cell.
                String returnName = ((val != null) ? val.toString() : "<null>");
                
                myTable.getCellRenderer(r,c);
                try {
                    Component res = myTable.getCellRenderer(r,c)
                            .getTableCellRendererComponent(myTable, val, false, false, r, c);
                    if( res instanceof JLabel ) {
                        JLabel lab = (JLabel)res;
                        if (lab.getText() != null) {
                        	returnName = lab.getText();
                        	// For the "Circuit" column, the circuit's state is read from the
                        	// label's background color and appended after a space. Other columns
                        	// end with a trailing space.
                        	returnName += " " + ((myTable.getColumnName(c).equals("Circuit")) ? CircuitColumnRenderer.getStateStringFromColor(lab.getBackground()) : "");
                        } else {
                            // A label with no text falls back to its icon's description, but only
                            // when the icon is an ImageIcon. Otherwise the toString fallback
                            // stays.
                            Icon icon = lab.getIcon();
                            if (icon != null && icon instanceof ImageIcon) {
                                String desc = ((ImageIcon)icon).getDescription();
                                returnName = desc;
                            }
                        }
                    }
                } catch (Exception e) {
                	// Renderer failures are logged, and the cell keeps the toString fallback.
                	db.printStackTrace(e);
                }
                return returnName;
            }
        }
        
        setAdapter(new SpanCircuitTableAdapter(myTable.getModel(), myTable));
   }
   
    /**
     * @see Observer#update(Observable, Object)
     */
    public void update(Observable from, Object arg) {
        
    	if(db.on) {
    		db.finest("from: " + from);
			db.finest("arg: " + arg);
        }
    	// Get the BusEvent source
    	if (arg instanceof BusEvent) {
    		BusEvent evt = (BusEvent) arg;
    		Object busEventSource = evt.getSource();
    		Object busEventEvent = evt.getEvent();
    		
    		if (db.on) { 
    			db.finest("busEventSource is: " + busEventSource);
        		db.finest("busEventEvent is: " + busEventEvent);
    		}
    		
    		// The event name arrives as the BusEvent source, and the payload is cast to
    		// IEntityModel with no type check.
    		if (busEventSource instanceof String) {
    			String event = (String) busEventSource;
    			if (event.equals("BLSR_CREATED_ON_PORT")
    					|| event.equals("BLSR_DELETED_ON_PORT")
    					|| event.equals("ONE_PLUS_ONE_CREATED_ON_PORT")
    					|| event.equals("ONE_PLUS_ONE_DELETED_ON_PORT")
    					|| event.equals("UNPROTECTED_LINE_CREATED_ON_PORT")
    					|| event.equals("UNPROTECTED_LINE_DELETED_ON_PORT")
    					) {
    				
    				boolean needToClose = false;
    				IEntityModel model = (IEntityModel) busEventEvent;
    				// The port's node is looked up again by id in the Network, then compared by
    				// equals with each end of this link.
    				INodeModel nodeModel = Network.instance().getNodeModel(model.getNodeModel().getNodeId());
    				int portId = model.getIndex();
    				
    				// The destination is checked only when the source node differs. If both ends
    				// sit on the same node, only the source port index is compared.
    				if (this.netLink.getSrc().getNodeModel().equals(nodeModel)) {
    					// Src node is the same, now check the port index
    					if (this.netLink.getSrcEntityIndex() == portId) {
    						// The port and the node are the same: close this window.
    						if (db.on) db.println("Hit!  The Src of this netlink is gone! Close window now!!!");
    						needToClose = true;
    					} else {
    						if (db.on) db.finest("Src node is same, but index is different.");
    					}
    				} else if (this.netLink.getDst().getNodeModel().equals(nodeModel)) {
    					// Dst node is the same, now check the port index
    					if (this.netLink.getDstEntityIndex() == portId) {
    						// The port and the node are the same: close this window.
    						if (db.on) db.println("Hit!  The Dst of this netlink is gone! Close window now!!!");
    						needToClose = true;
    					}  else {
    						if (db.on) db.finest("Dst node is same, but index is different.");
    					}
    				}
    				
    				if (needToClose) {
    					// Hiding and disposing are deferred to the Swing event thread instead of
    					// running inside the observer callback.
    					SwingUtilities.invokeLater(new Runnable() {
    						public void run() {
    							setVisible(false);
    							dispose();
    						}
    					});
    				}
    			} else {
    				if (db.on) db.finest("busEventSource is a String - but not what we expected: " + busEventSource);
    			}
    		} else {
    			if (db.on) db.finest("busEventSource is not a String");
    		}
    	}
    }
}
