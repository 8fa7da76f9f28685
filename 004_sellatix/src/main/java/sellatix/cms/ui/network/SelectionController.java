package sellatix.cms.ui.network;

import sellatix.cms.model.NodeModel;
import sellatix.cms.ui.IVitalStatsPane;
import sellatix.cms.ui.ViewName;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import com.cisco.ctc.util.map.Link;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;

import java.util.HashSet;

/**
 * Keeps track of the selected map objects and loads the VitalStatsPane.
 * If there is only one object selected, it sets the VitalStatsPane to that object's vital stats. 
 * If there are multiple objects selected, then it clears the VitalStatsPane.
 */
public class SelectionController
{  
  private MapToolkit          mtk;
  private IVitalStatsPane vsp;
  /**
   * Holds the raw map objects passed to isSelected; a set, so selecting the same object twice
   * counts once.
   */
  private HashSet         selectedObjects = new HashSet();

  // step 0: initialization
  SelectionController(MapToolkit mtk, IVitalStatsPane vsp)
  {
    this.vsp = vsp;
    this.mtk = mtk;
  }
  
  // step 1: objects selected or deselected
  void isSelected(IVitalStatsPaneObject obj, boolean select)
  {
    if(select)
      selectedObjects.add(obj);
    else
      selectedObjects.remove(obj);
    // Recomputes on every change, so adding a second object or removing down to none clears the
    // pane.
    updateVitalStatsPane(getSelectedObject());
  }

  // step 2: updates VitalStatsPane for the object that is currently selected
  void updateVitalStatsPane(Object changedObj)
  {    
      IVitalStatsPaneObject obj = ((IVitalStatsPaneObject)getSelectedObject());
      if(obj==null){
          vsp.setText("");
          return;
      }
      // Skips the update when the changed object is not the single selected one, leaving the pane
      // text as it was.
      if(changedObj != obj)
          return;
      vsp.setText( obj.getVitalStatsString() );
    }

  // step 3: returns the selected view
  ViewName getSelectedView()
  {
    // Any exception from the lookup is swallowed and treated as no node selected.
    Node node = null;
    try{
      node = getSelectedNode();
    }catch(Exception e){

    }
    if(node != null)
    {
      if(node instanceof NetMapNode)
      {
        NodeModel objPM = (NodeModel) node.getUserObject();
        // A node view opens only when the model exists, is initialised and is connected; otherwise
        // a warning is shown and null is returned.
        if(objPM != null && objPM.isInited()&&objPM.getConnectionState())
          return new ViewName(objPM.getNodeId());
        else
          ErrorMsg.displayWarning(null, NEMC.WID_NODE_NOT_INITIALIZED_PARAM_1,
                                  objPM != null ? objPM.getName() : node.getName());
      }
      else if(node instanceof NetDomainNode)
        return new ViewName(node.getName());
    }
    return null;
  }

  // helper functions
  Object getSelectedObject()
  {
    // Zero or several selected objects both yield null; callers treat that as no single selection.
    if(selectedObjects.size() != 1)
      return null;
    return selectedObjects.iterator().next();
  }

  Node getSelectedNode()
  {
    Object selectedObj = getSelectedObject();
    if(selectedObj != null && selectedObj instanceof Node)
      return (Node) selectedObj;
    return null;
  }

  Link getSelectedLink()
  {
    Object selectedObj = getSelectedObject();
    if(selectedObj != null && selectedObj instanceof Link)
      return (Link) selectedObj;
    return null;
  }
}
