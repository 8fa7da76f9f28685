/*
 * Turns a double-click on an event row into a view jump through the AbstractViewController passed
 * to the constructor. It takes the EventInfo from the row, maps its node to the node's most
 * current id and, when the node has several shelves, picks the event's shelf. It then asks
 * ViewNameFactory for the event's view. If that jump raises AbstractInvalidViewException, it jumps
 * to a view built from the node and shelf pair.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.ui.AbstractInvalidViewException;
import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.ViewName;
import sellatix.cms.ui.ViewNameFactory;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class EventPanelController implements IEventPanelController {
    private AbstractViewController avc;
    
    public EventPanelController(AbstractViewController avc) {
        this.avc = avc;
    }
    
    public void mouseClicked(MouseEvent e, JTable table, AbstractTableModel model) {
        ViewName vn;
        if (e.getClickCount() == 2) {
            int row = table.rowAtPoint(e.getPoint());
            // rowAtPoint returns -1 when the click is not over a row, for example below the last
            // row, so such clicks are ignored.
            if (row != -1) {
                // This relies on the table model returning the whole EventInfo for column 0 of
                // each row.
                EventInfo ei = (EventInfo)model.getValueAt(row, 0);
                
                try {
                    int node = NetworkModel.instance().
                            getMostCurrentNodeId(ei.getNodeId());
                    // The shelf stays 0 unless the node supports the multishelf feature, is set up
                    // as multishelf, and the event is not a multishelf-view condition. Only then
                    // is the event's own shelf id used in the fallback view.
                    int shelf = 0;
                    INodeModel nm = NetworkModel.instance().getNodeModel(node);
                    if (Feature.provides(nm, Feature.MULTISHELF)) {                        
                        if (nm.isMultishelf() 
                                && !ei.isMultishelfViewCondition()) {
                            shelf = ei.getShelfId();
                        }
                    }
                    
                    vn = new ViewNameFactory().getViewName(ei, node);

                    avc.tryJumpView(vn);
                    
                    try {
                        avc.jumpView(vn, true); 
                    } catch (AbstractInvalidViewException e2) {
                        // fall back to forcing the node/shelf view
                        vn = new ViewName(new int[]{node, shelf});
                        avc.jumpView(vn, true);
                        
                    }
                    

                } catch (Exception e2){
                }
            }
        }
    }
}
