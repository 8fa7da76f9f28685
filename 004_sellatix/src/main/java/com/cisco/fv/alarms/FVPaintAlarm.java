package com.cisco.fv.alarms;

import sellatix.cms.fv.IFVNodeAlarmed;
import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.event.EventInfo;
import sellatix.util.IFvDebug;
import sellatix.util.view.fv.ViewManagerToolKit;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.ctc.util.map.MapNode;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class FVPaintAlarm implements Runnable{
  
  /**
   * The lazily created instance is not guarded, so creation from several threads can make more
   * than one.
   */
  private static FVPaintAlarm instance;
  /**
   * A Boolean to know if the thread is running
   */
  private Boolean threadRuning;
  /**
   * The thread to paint the alam
   */
  private Thread alarmThread;
  
  private HashMap<Integer, NodeAlarmedCard> alarmedObject;
  
  /**
   * The alarm Snapshot used to obtain the alarms.
   */
  private FvCircuitAlarmStore alarmStore;
  
  /**
   * What to do...paint or not
   */
  private Boolean alarmMask;
  
  private IFvDebug sd;
  
  private static boolean dispose;
  
  /**
   * Creates the class that paints the alarm for NFV
   */
  
  public FVPaintAlarm(){
    super();
    threadRuning = false;
    alarmedObject = new HashMap<Integer, NodeAlarmedCard>(); 
    sd = FunctDebug.instance().addChild("FVPaintAlarm", "Dump the alam paint for NFV");
    dispose = false;
  }
  
  /**
   * Only sets a flag; cleanup happens on the next setAlarmMask call, which then returns without
   * painting.
   */
  public static void dispose(){
    dispose = true;
  }
  
  private void internalDispose(){
    instance = null;
    // Marking the thread as running blocks any new paint thread on this instance.
    threadRuning = true;
    alarmThread = null;
    alarmStore = null;
  }
  
  public static FVPaintAlarm getInstance(){
    if(instance == null)
      instance = new FVPaintAlarm();
    return instance;
  }
  
  /**
   * <pre>
   * threadRuning is for mutual exclusivity.
   * </pre>
   */
  public void run () {
    // Locks the painter itself, so runs are kept apart.
    synchronized(this){
      threadRuning = true;
      populateAlarmUnits();
      threadRuning = false;
      // Painting runs after the flag is reset, so a new thread may start while this one still
      // applies the mask.
      applyMask();
    }
    
    if(sd.on())
      sd.println("Exit Thread");
    
  }
  
  public void addAlarmStore( FvCircuitAlarmStore alarmStorePer){
    alarmStore = alarmStorePer;
  }
  
  public void setAlarmMask(boolean mask){
    if(dispose){
      internalDispose();
      return;
    }
    
    // A call made while a thread runs is dropped, and its mask value is lost.
    if(threadRuning != true){
      if(sd.on()){
        sd.println("");
        sd.println("Run Thread");
      }
      alarmMask = mask;
      alarmThread = new Thread( this , "FVPaintAlarm");
      alarmThread.start();
    }else
      if(sd.on())
        sd.println("Thread already running");
  }
  
  private void applyMask(){
    FvNetworkMap map = FvNetworkMap.getInstance();
    if(map == null)
      return;
    
    MapNode [] mapNode = map.getMapNodes();
    
    for(int i = 0; i < mapNode.length; i++ ){
      
      FunctNetMapNode nodeMap = (FunctNetMapNode) mapNode[i];
      // With the mask on, FV-active nodes get card and port colours and every node gets an icon
      // colour; with it off, alarm colours are cleared.
      if(alarmMask == true){
        
        IFvNetNode nodeModel = nodeMap.getNodeModel();
        NodeAlarmedCard cardAlarm = alarmedObject.get(nodeModel.getNodeId());
        
        if(nodeModel.isFVActive())
          colorNodeUnits(nodeMap, cardAlarm);
        
        colorNodeIcon(nodeMap, cardAlarm);
        
      }else{
        if(sd.on())
          sd.println(nodeMap.getNodeModel().getName()+ " clear alm");
        nodeMap.maskAlarm(false, -1);
        IFvNetNode nodeModel = nodeMap.getNodeModel();
        if( (!nodeModel.isInCircuit()) && (nodeModel.isFVActive()) ){
          nodeMap.getNodeFv().maskAlarmForCircuit(false);
        }
      }
    }
    
    // The table is rebuilt from the store on every run, so it is emptied once painting ends.
    alarmedObject.clear();
  }
  
  private void colorNodeUnits(FunctNetMapNode nodeMap, NodeAlarmedCard cardAlarm){
    ViewManagerToolKit view;
    view    = nodeMap.getNodeFv();
    IFVNodeAlarmed fvAlarm = null;
    if(cardAlarm != null)
      fvAlarm = cardAlarm.getAlarms();
    
    view.showCircuitCardAlarm(true, fvAlarm);
    view.showCircuitPortAlarm(true, fvAlarm);
  }
  
  private void colorNodeIcon(FunctNetMapNode nodeMap, NodeAlarmedCard cardAlarm){
    Integer severity;
    IFvNetNode nodeModel = nodeMap.getNodeModel();
    
    if(cardAlarm == null){
      severity = 0;
    }else{
      // Looks up the node id as the component index, as stored by the node-level entry in
      // populateAlarmUnits.
      severity = cardAlarm.getAlarms().getSeverity(nodeModel.getNodeId());
      // A node with alarms but no node-level entry keeps its current icon.
      if(severity == null)
        return;
      
      // Shifts store severity down by one to the paint range: 0 none, 1 minor, 2 major, 3
      // critical.
      severity--;
    }
    
    nodeMap.maskAlarm(!nodeModel.isInCircuit(), severity);
    if(sd.on()){
      String state;
      switch (severity){
      case 0:
        state = "NO_ALARM";
        break;
      case 1:
        state = "MINOR_STATE";
        break;
      case 2:
        state = "MAJOR_STATE";
        break;
      case 3:
        state = "CRITICAL_STATE";
        break;
      default:
        state = "ERROR IN SEVERITY";
        break;
      }
      
      sd.println(nodeModel.getName()+ " painr sev"+state);
    }
  }
  
  /**
   * Populates the balloon of a circuit node.
   * Populate the balloon with the elements that have to be alarmed.
   */
  private void populateAlarmUnits( ){
    
    if(sd.on()){
      sd.println("Enter populateBalloon");
    }
    // Set alarms according to alarm store
    if (alarmStore == null) //there are no alarms (yet)
      return;
    
    Collection alarms = alarmStore.getAllObjects ();
    FvNetworkMap instance = FvNetworkMap.getInstance();
    
    Iterator itr = alarms.iterator();
    while(itr.hasNext()){
      EventInfo eventInfo = (EventInfo) itr.next();
      int nodeId = eventInfo.getNodeId();
      IFvNetNode nodeModelConnection = 
        instance.getNetworkModel().findIFvNetElem(nodeId).getNetworkNode();
      FunctNetMapNode fnNode = (FunctNetMapNode) instance.getMapNode(nodeModelConnection);
      
      if(nodeModelConnection.isFVActive() ){
        try{
          int index = eventInfo.getIndex();
          IEntityModel entityModel = ((NodeModel)nodeModelConnection).getEntityTable().getEntityModelByIndex(index);
          
          if( entityModel instanceof IFvCardModel ){
            IFvCardModel cardModel = (IFvCardModel) entityModel;
            // Card alarms carry parent zero; port alarms use the card index as component and the
            // port index as parent.
            addElement(cardModel.getIndex(), 0, eventInfo, fnNode);
          }else if ( entityModel instanceof IFvPortModel ){
            IFvPortModel portModel = (IFvPortModel) entityModel;
            addElement(portModel.getCardModel().getIndex(),
                entityModel.getEntityIndex(), eventInfo,  fnNode);
          }
        }catch( AbstractCmsNoSuchEntityException caste ){
          // if it get here...is a port
          try{
            IFvInterfaceModel intfMdl = nodeModelConnection.getInterfaceModelByIndex(eventInfo.getIndex());
            // Alarms with no matching card, port or interface skip the node-level entry too.
            if(intfMdl == null)
              continue;
            IFvPortModel portModel = intfMdl.getThePortModel();
            addElement(portModel.getCardModel().getIndex(),
                portModel.getEntityIndex(), eventInfo, fnNode);
          }catch(AbstractCmsNoSuchEntityException caste2){
            if(sd.on())
              sd.println("AbstractCmsNoSuchEntityException");
            continue;
          }catch( InvalidNodeId error ){
            if(sd.on())
              sd.println("InvalidNodeId");
            continue;
          }
        }
        
      }
      // Every alarm reaching here also marks the node itself, using the node id as component
      // index.
      addElement( eventInfo.getNodeId(), 0, eventInfo, fnNode );
    }
    if( sd.on())
      sd.println("Exit populateBalloon");
  }
  
  /**
   * Add an alarm to a node into the hash. If the node has not been added will add a new node
   * Else, add the alarm to the node.
   * @param cardIndex the index of the card to paint alarm
   * @param portIndex The port that holds a small icon to represent port problems
   * @param eventInfo the information of the event that caused it
   * @param nodeMap The node of the alarm
   */
  private void addElement( int cardIndex, int portIndex, EventInfo eventInfo, FunctNetMapNode nodeMap ){
    int severity = eventInfo.getSeverity();
    String cause = eventInfo.getCondDesc();
    int nodeId   = eventInfo.getNodeId();
    
    // 'C' marks a cleared alarm
    if(eventInfo.getState() != 'C'){
      // One entry per node id; later alarms for that node build up in its FVNodeAlarmed.
      if (alarmedObject.containsKey(nodeId))
        alarmedObject.get(nodeId).addAlarm(cardIndex, portIndex, cause, severity);
      else{
        NodeAlarmedCard nAlarm = new NodeAlarmedCard(nodeMap, cardIndex, portIndex, cause, severity);
        alarmedObject.put(nodeId, nAlarm);
      }
    }
  }  
  
  private class NodeAlarmedCard{
    
    private FVNodeAlarmed fvAlarm;
    private FunctNetMapNode node;
    
    /**
     * Creates a NodeAlaramed card. This list keeps track of all the cards in a node and its components
     * and the amount of alarms it has.
     * 
     * @param node MapNode that needs to be created
     * @param componentIdx Index of the node we are putting an alarm. Either card or port
     * @param parentIdx Parent index. Can be zero if there is none. An example is a port with no
     *                  alarm but who has a parent: its card.
     * @param cause  A string saying wath happened
     * @param severity  Severity of the error.
     */
    
    public NodeAlarmedCard(FunctNetMapNode node, int componentIdx, int parentIdx, String cause, int severity){
      this.node = node;
      fvAlarm = new FVNodeAlarmed(componentIdx, parentIdx, cause, severity);
      if(sd.on())
        sd.println("Created "+node.getNodeModel().getName()+ "Sev = "+severity);
    }
    
    /**
     * Add an alarm to this list and its components/ If it is an component that contains an alarm
     * in this list, just add the new cause to the list and its severity. It will keep track of the
     * counter.
     * 
     * @param componentIdx Index of the node we are putting an alarm. Either card or port
     * @param parentIdx Parent index. Can be zero if there is none. An example is a port with no
     *                  alarm but who has a parent: its card.
     * @param cause  A string saying wath happened
     * @param severity  Severity of the error.
     */
    
    public void addAlarm(Integer componentIdx, int parentIdx, String cause, int severity){
      fvAlarm.addAlarm(componentIdx, parentIdx, cause, severity);
      if(sd.on())
        sd.println("Added Element "+componentIdx+ " in node "+node.getNodeModel().getName()+
            "Sev = "+severity);
    }
    
    public IFVNodeAlarmed getAlarms(){
      return fvAlarm;
    }
    
    public IFvNetNode getNodeModel(){
      return (IFvNetNode) node.getUserObject();
    }
    
    public FunctNetMapNode getNodeMap(){
      return node;
    }
    
  }

public void clearAlarms() {
}

}// FVPaintAlarm
