/*
 * Singleton that paints the selected circuit on the network map on a background thread and later
 * clears it. paintCircuit starts run on a new thread unless that circuit is already shown or a
 * paint is running. run builds FVNetCircuitPathElements, highlights their links and keeps the
 * original colors, marks the span nodes as in the circuit and starts an FvNodeCircuitPath thread
 * for each open node. paintFinished(true) decrements the node-thread counter, and once the counter
 * reads zero it notifies observers, sets the alarm mask and enables the buttons again.
 * clearActiveCircuit undoes this, and update repaints nodes as the view manager delegate reports
 * changes to them.
 */
package com.cisco.fv.grapher.circuit;

import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.net.IFVCircuitSpan;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.util.SDebug;
import sellatix.util.UObservable;
import sellatix.util.view.fv.ViewGrapher;
import sellatix.util.view.fv.ViewManager;
import sellatix.util.view.fv.ViewPin;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.fv.FunctObserverArgument;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.alarms.FVPaintAlarm;
import com.cisco.fv.circuit.FvSelCircuitToolPane;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.power.PowerBallon;
import com.cisco.fv.power.SpanLossBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.graphic.composite.IlvCompositeGraphic;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FvNetworkCircuitPath extends UObservable implements Observer, Runnable
{
	/**
	 * The value of the node-thread counter at which paintFinished treats the whole paint as done.
	 */
	private static final int ALL_THREAD_END=0; 
	private static FvNetworkCircuitPath netCircuitPath;
	/**
	 * Colors returned by showSelectedCircuit, handed back to restoreLinkStates when the circuit is
	 * cleared.
	 */
	private HashMap<MapLink, Color> linksOriginalStates;

	/**
	 * -1 means no circuit is shown; otherwise it holds the id that paintCircuit will refuse to
	 * paint again.
	 */
	private int prevSelectedCircuitId;
	
	/**
	 * View managers registered through addNewOpenNode; clearActiveCircuit empties the list, and
	 * update drops the entry for a node reported with type 1.
	 */
	private LinkedList<ViewManager> openNodeVms;
	
	  private Thread threadPaint;
	  private IFVSelectedPowerModel activeCircuit, selectedCircuit;
	  private int circuitId;
	  /**
	  * true if thread is running to paint the circuit
	  */
	  private boolean threadWorking;
	  
	  private FVNetCircuitPathElements activeElements;
	  /**
	   * Count of node paint threads not yet finished, changed only under this object's lock.
	   */
	  private int allThreadFinish;
	  
	  /**
	   * Pins registered through addDestination; clearActiveCircuit resets their composite graphics
	   * and empties the list.
	   */
	  private LinkedList<ViewPin> sourceDestination = new LinkedList<ViewPin>();
	  
	  public static long circuitDbgtime;

	  private FvNetworkCircuitPath()
	  {
	    activeElements = null;
		openNodeVms=new LinkedList<ViewManager>();
		sourceDestination = new LinkedList<ViewPin>();
		prevSelectedCircuitId = -1;
		linksOriginalStates = new HashMap<MapLink, Color>();
	    // The tool pane observes this object and receives the type 5 notification sent from
	    // paintFinished.
	    addObserver( FvSelCircuitToolPane.getInstance() );
	  }

	  
	  
	// ---------------------------------------------------------------------------------------------------
	// DEBUG
	public static SDebug sd = new SDebug("FvNetworkCircuitPath");
	public static SDebug getSd()
	{
	  return sd;
	}
	// ---------------------------------------------------------------------------------------------------
	
	public static FvNetworkCircuitPath getInstance()
	{
	// The first call creates the instance and registers it with the delegate; after dispose nulls
	// the field, the next call builds a fresh one.
	if (netCircuitPath == null)
	{
	  netCircuitPath = new FvNetworkCircuitPath();
	  FunctViewManagerDelegate.getInstance().addObserver(netCircuitPath);
	}
	
	return netCircuitPath;
	}
	
	public void paintCircuit(IFVSelectedPowerModel selectedCircuit, int circuitId)
	{
	  boolean paint = true;
	  // Example: after circuit 7 is painted, a second call with 7 does nothing; once
	  // clearActiveCircuit or updateCircuits resets the id to -1, the same call paints again.
	  if ((prevSelectedCircuitId != -1) && (prevSelectedCircuitId == circuitId))
	  {
	    paint = false;
	  }
	  if (paint)
	  {
	    // A request that arrives while a paint is running is dropped, not queued; threadWorking is
	    // cleared in paintFinished, or in run when the circuit has no model.
	    if (!threadWorking)
	    {
	      if (sd.on()) sd.println("Paint start after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	      this.selectedCircuit = selectedCircuit;
	      this.circuitId = circuitId;
	      
	      String threadName = "Paint CircuitId "+circuitId;
	      // The flag is set before the thread starts, so a call that arrives meanwhile is already
	      // dropped.
	      threadWorking = true;
	      threadPaint = new Thread(this, threadName);
	      threadPaint.start();
	    }
	    else
	      if (sd.on()) sd.println("already Running");
	  }
	}
	
	/**
	 * Walks the circuit spans that touch the element as destination or source, treating any span
	 * state other than 1 at that end as active. It returns true as soon as two touching span ends
	 * disagree (states 0 then 1 give true); otherwise it returns their shared state, or true when
	 * no span touches the element.
	 */
	boolean isInActivePath(IFvNetElement nodeElem, List <IFvNetLink> spans, 
			               List <IFVCircuitSpan> circuitSpans)
	{
	  boolean isActive = true;
	  boolean firstTime = true;
	  
	  for (IFVCircuitSpan circuitSpan : circuitSpans)
	  {
	    if (circuitSpan.getIFvLink().getDestination() == nodeElem)
	    {
	      boolean boolIsActive = ((((NetCircuitSpan)circuitSpan).getSpanState(((NetCircuitSpan)circuitSpan).getDstNCN().getNodeModel())) != 1);
		   
	      if (isActive != boolIsActive)
	      {
	    	  if (!firstTime)
	    		  return true;
	      }
	      
	      isActive = boolIsActive;
	      firstTime = false;
	    }
	    
	    if (circuitSpan.getIFvLink().getSource() == nodeElem)
	    {
	      boolean boolIsActive = (((((NetCircuitSpan)circuitSpan).getSpanState(((NetCircuitSpan)circuitSpan).getSrcNCN().getNodeModel())) != 1));
		  
	      if (isActive != boolIsActive)
	      {
	        if(!firstTime)
	        	return true;
	      }
	      
	      isActive = boolIsActive;
	      firstTime = false;
	    }
	  }

	  return isActive;
	}
	
	public void clearActiveCircuit(FvNetworkMap netMap, boolean isForRefresh)
	{	
	  if (sd.on()) sd.println("Clear Enter after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	  
	  if(isForRefresh){
		  PowerBallon.getInstance().setForCircuit(false);
		  SpanLossBalloon.getInstance().setForCircuit(false);
	  }
	  if(openNodeVms != null  && openNodeVms.size()>0 )
		{
		  // The list is copied and emptied first; each copied view manager then has its circuit
		  // path cleared and its node's power marked as not calculated.
		  LinkedList<ViewManager> tempOpenVms = (LinkedList<ViewManager>)openNodeVms.clone();
		  
		  openNodeVms.clear();
			
		 for (int count = 0; count<tempOpenVms.size();count++){
		   ViewManager vm = tempOpenVms.get(count);
		   
		   vm.getCircuitsPathManager().clearActiveCircuit();
		   vm.getNode().setPowerCalculated(false);
		   if (sd.on()) sd.println("\t after cleared "+vm.getNode().getName()+" "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
		   }
		}

	  if (sd.on()) sd.println("\t after clearActiveCircuit"+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
		
	  if(sourceDestination==null || sourceDestination.size()==0){
		  //Do nothing
	  }
	  else{
		  // Each pin is removed as it is handled. Children 5 and 1 of its composite are set to
		  // null, through the graphic bag's applyToObject when the composite sits in a bag and
		  // directly otherwise. The pin's key is then dropped from its grapher's
		  // allSourceDestination.
		  while(sourceDestination.size()!=0){
			  ViewPin vPin = sourceDestination.removeFirst();
			  final IlvCompositeGraphic pCompo = vPin.pinCompo;
			  if(pCompo==null){
				  continue;
			  }
				
			  	IlvGraphicBag bag=pCompo.getGraphicBag();
			  	if (bag==null){
				  	vPin.pinCompo.setChildren(5, null);
					vPin.pinCompo.setChildren(1, null);
			  	}
			  	else{
				  	bag.applyToObject(vPin.pinCompo,
					        new IlvApplyObject() {
				  		public void apply(IlvGraphic g, Object arg)
				        {
				        ((IlvCompositeGraphic )g).setChildren(5,(IlvGraphic)arg);
				        ((IlvCompositeGraphic )g).setChildren(1,(IlvGraphic)arg);
				        }
				      },null,false);
			  	}
			  
				vPin.grapher.allSourceDestination.remove(vPin.getKey());
			}
			sourceDestination.clear();
	  }
	  if (sd.on()) sd.println("\t after Source/Destination"+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	  	  
	  // Link colors are restored from the saved map before that map is emptied, so a second clear
	  // restores nothing.
	  netMap.restoreLinkStates(this.linksOriginalStates);
	  this.linksOriginalStates.clear();
	  if (this.activeElements != null)
		  this.activeElements.setPowerBallon(false);
	  if (this.activeCircuit != null)
	  {
		  List <IFvNetNode> circuitNodes = this.activeCircuit.getSpanNodes();
		  for (int i=0; i < circuitNodes.size(); i++)
		  {
			  IFvNetNode ifvNetNode =  circuitNodes.get(i);
			  ifvNetNode.setInCircuit(false);
		  }
	  }
	  // Balloons are recalculated only for a refresh, the same case in which the circuit balloon
	  // mode was switched off above.
	  clearGraphTool(isForRefresh);
	  prevSelectedCircuitId = -1;
	  this.activeCircuit = null;
	  if (sd.on()) sd.println("Clear Exit after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	}
	
	
	private void clearGraphTool(boolean isForRefresh)
	{
	  FVPaintAlarm.getInstance().setAlarmMask(false);
	  if(isForRefresh){
		  FvNetworkMap.getInstance().calculatePowerBalloon();
		  FvNetworkMap.getInstance().calculateSpanLossBalloon();
	  }
	}
	
	
	/**
	 * Types 0 and 3 repaint an opened or updated node as part of the circuit unless hasMoreData
	 * returns 2. Type 1 repaints the node outside the circuit and drops its view manager from
	 * openNodeVms.
	 */
	public void update(Observable o, Object arg)
	{
	if (arg instanceof FunctObserverArgument)
	{
	  FunctObserverArgument ar = (FunctObserverArgument)arg;
	  int firstArg = ar.getType();
	  IFvNetNode node = ((FunctObserverArgument)arg).getNode();
	  FvNetworkMap netMap = FunctViewManagerDelegate.getInstance().getNetworkMap();
	  switch (firstArg)
	  {
	    case 0:
	    case 3:
	    	if (((FunctObserverArgument)arg).hasMoreData() != 2)
	    		updateNodeCircuits(true, node, netMap);
	    	break;
	    case 1:
	    	updateNodeCircuits(false, node, netMap );
	    	ViewGrapher graph = netMap.getTk(node).getGraph();
	    	if (graph != null)
	    	{
	    	  ViewManager vm = graph.getViewManager();
	    	  if (openNodeVms.contains(vm)) openNodeVms.remove(vm);
	    	}
	    	break;
	  }
	}
	}
	
	/**
	 * Repaints the circuit that is shown now. The id is reset first, so paintCircuit's repeat
	 * check lets it through; it is still dropped if a paint is running.
	 */
	public void updateCircuits(boolean isPaint)
	{
	  if ( (isPaint) && (prevSelectedCircuitId != -1) && (this.activeCircuit != null) )
	  {
	    int prevSelCircuitIdValue = prevSelectedCircuitId;
	    IFVSelectedPowerModel activeCircuitValue = this.activeCircuit;
	    if (activeCircuitValue instanceof com.cisco.fv.circuit.model.FvSelectedCircuitModel)
	      ((com.cisco.fv.circuit.model.FvSelectedCircuitModel)activeCircuitValue).addPortsForCircuitNodes();
	    prevSelectedCircuitId = -1;
	    paintCircuit(activeCircuitValue, prevSelCircuitIdValue);
	  }
	}

	//Multi thread Run			
	public void run(){
		
		// A copy of the open nodes is taken; nodes painted as in the circuit are taken out, and
		// the rest are painted as outside it.
		LinkedList <FunctNetMapNode> notInCircuit = (LinkedList<FunctNetMapNode>)FunctViewManagerDelegate.getInstance().getAllOpenNodes().clone();
	   
		if (sd.on()){
			sd.println("");
			sd.println("");
			sd.println("Circuit "+((INetCircuit)selectedCircuit.getCircuitModel()).getCircuitName());
			sd.println("Task started "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
		}
		if (sd.on()) sd.println("DEACTIVATE BUTTON");
		FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(false, false);
		
	  FvNetworkMap netMap = FunctViewManagerDelegate.getInstance().getNetworkMap();

	  // With no model there is nothing to paint, so the flag is cleared and the buttons are enabled again.
	  if (selectedCircuit.getCircuitModel() == null)
	  {
		  threadWorking = false;
		  FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(true, true);
		  return;
	  }

	  // This must come before setPowerBallon, because it creates activeElements and records the
	  // circuit as active.
	  prepareCircuitNetLink( netMap );
	  activeElements.setPowerBallon(true);

	  if (sd.on()) sd.println("\t end setPowerBallon after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	  // Place & Show power balloons among open NODES
	  placeSpanLossBalloon( netMap );
	  //Set the nodes associated with this circuit model to inCircuit
	  List <IFvNetNode> circuitNodes = this.selectedCircuit.getSpanNodes();
	  Thread nodeThread=null;
	  for (int i=0; i < circuitNodes.size(); i++)
	  {
	    IFvNetNode ifvNetNode =  circuitNodes.get(i);
	    ifvNetNode.setInCircuit(true);
	    
	    // Nodes that are not FV-active are marked as in the circuit but get no paint thread and
	    // stay in notInCircuit.
	    if(ifvNetNode.isFVActive())
	    {
	      nodeThread = new Thread(new FvNodeCircuitPath( this, ifvNetNode, netMap, true),"nodePaint"); 
	      nodeThread.start();

	    	//Nodes painted as part of the circuit are removed from the notInCircuit list
	    	for (FunctNetMapNode mapNode : notInCircuit)
	    	{
	    		if (mapNode.getNodeModel() == ifvNetNode)
	    		{
	    			// Leaving the loop right after the removal keeps the for-each from reading the
	    			// changed list again.
	    			notInCircuit.remove(mapNode);
	    			break;
	    		}
	    	}
	    }
	  }
	  
	  //The remaining open nodes are painted as not in the circuit
	  Iterator<FunctNetMapNode> it = notInCircuit.iterator();

       while (it.hasNext())
       {
    	   FunctNetMapNode mapNode = it.next();
	       nodeThread = new Thread(new FvNodeCircuitPath( this, mapNode.getNodeModel(), netMap, false),"nodePaint");
	       nodeThread.start();
      }

	  // Passing false checks the counter without decrementing it; if it is still above zero, a
	  // later paintFinished(true) call finishes the paint.
	  paintFinished(false);
	}
	
	public IFVSelectedPowerModel getSelectedCircuit(){
		   return selectedCircuit;
	 }
	
	 /**
	  * Acts only while a circuit is shown and the node is FV-active and in that circuit. It
	  * disables the buttons, adds the node's ports to the circuit model (which must be an
	  * FvSelectedCircuitModel) and starts a thread that paints the node as in the circuit.
	  */
	 private void updateNodeCircuits(boolean isActive, IFvNetNode node, FvNetworkMap netMap )
	 {
	    if (activeCircuit == null)
	      return;
	 
	    if (node.isFVActive() && node.isInCircuit())
	    {
			if (sd.on()) sd.println("DEACTIVATE BUTTON");
			FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(false, false);
	    	
	      ((com.cisco.fv.circuit.model.FvSelectedCircuitModel)activeCircuit).addPortsForCircuitNode(node);
	      Thread t = new Thread(new FvNodeCircuitPath( this, node, netMap, true),"nodePaint"); 
	      t.start();
	    }

	 }
	 
	/**
	 * Synchronized with the counter methods so the decrement and the zero check cannot interleave
	 * with other changes to the count.
	 */
	synchronized void paintFinished(boolean noDecrement){
		if(noDecrement){
			nodeThreadFinish();
			if (sd.on()) sd.println("Decremented Thread = "+this.allThreadFinish); 
		}
		 if(this.allThreadFinish==ALL_THREAD_END){
			// The type 5 argument has no node and tells observers such as the tool pane that the
			// whole circuit is painted.
			FunctObserverArgument finalCircuitPrepared = new FunctObserverArgument(null,5);
			setChanged();
			notifyObservers(finalCircuitPrepared);
			FVPaintAlarm.getInstance().setAlarmMask(true);
			
			threadWorking = false;
			if (sd.on()) sd.println("Paint finish after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
			if (sd.on()) sd.println("ACTIVATE BUTTON");
			FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(true, true);
		 }
	 }
	 
	 private void prepareCircuitNetLink( FvNetworkMap netMap )
	 {
	    // The circuit links and spans go to FVNetCircuitPathElements. The saved colors, the
	    // previous id and the active circuit are set here, so clearActiveCircuit can undo this
	    // paint.
	    List circuitNetLinks = this.selectedCircuit.getCircuitLink();
	    List <IFVCircuitSpan> circuitSpans = this.selectedCircuit.getCircuitSpans();
	    activeElements = new FVNetCircuitPathElements(circuitSpans,circuitNetLinks,selectedCircuit.isBidirectional());
	    if (sd.on()) sd.println("\t prepare Link start after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	    linksOriginalStates = netMap.showSelectedCircuit( activeElements);
	    prevSelectedCircuitId = circuitId;
	    activeCircuit = this.selectedCircuit;
	    if (sd.on()) sd.println("\t prepare Link finish after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	 }
	 
	/**
	 * Releases the singleton: the list fields are nulled, the delegate stops notifying it, and
	 * getInstance builds a new one on its next call.
	 */
	public void dispose()
	{
		this.prevSelectedCircuitId = -1;
		linksOriginalStates.clear();
		linksOriginalStates = null;
		openNodeVms.clear();
		openNodeVms = null;
		FunctViewManagerDelegate.getInstance().deleteObserver(netCircuitPath);
		netCircuitPath = null;
		sourceDestination.clear();
	}
	
	public void printDbgStr(String s){
		if (sd.on()) sd.println(s);
	}
	
    private void placeSpanLossBalloon( FvNetworkMap netMap )
    { 
		// Power display is switched off first; if span-loss power is visible, the power button
		// action is run again with true.
		boolean fForce = false;

		// turn power balloon off when starting a new circuit 
		netMap.showPower( fForce, 0 );
		if ((fForce = FunctViewManagerDelegate.getInstance().isSpanLossPowerVisible()))
		{
			FunctViewManagerDelegate.getInstance().powerButtonAction( fForce, 0 );
		}

		if (sd.on()) sd.println("\t\t spanLoss placed after "+(System.currentTimeMillis()-circuitDbgtime)+"mSec.");
	  
      return;
    }
    
	/**
	 * Synchronized like paintFinished, so concurrent callers do not lose updates to the count.
	 */
	public synchronized void nodeThreadStart(){
		// Synchronized with paintFinished, which decrements the count and tests it for zero.
		this.allThreadFinish+=1;
	}
	
	public synchronized void nodeThreadFinish(){
		this.allThreadFinish-=1;
	}
	
	public synchronized int getRunningNodeThread(){
		return allThreadFinish;
	}
	
	public void addDestination(ViewPin vPin){
		this.sourceDestination.add(vPin);
	}
	
	/**
	 * Returns false without adding anything when the view manager is already registered.
	 */
	public boolean addNewOpenNode(ViewManager vMngr){
		if(!this.openNodeVms.contains(vMngr)){
			this.openNodeVms.add(vMngr);
			return true;
		}
		else{
			return false;
		}
	}
}
