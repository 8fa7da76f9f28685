/*
 * Holds one map graph as the target of a toggle key action. add, and execute when handed a
 * different graph, first reset the previous one, then store the new one. Each action event flips
 * the pressed flag. The first press calls execute, which selects all sides of the stored graph.
 * The next press resets the flag and forgets the graph. getSelectedMapGraph returns the graph only
 * while pressed is true.
 */
package com.cisco.fv;

import sellatix.util.IFvDebug;

import com.cisco.fv.grapher.util.FvMapGraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Key stroke action that selects all the sides of the current map graph when pressed.
 */

public class FvStrokeSelectAllNode extends AbstractAction{
  private Boolean pressed;
  private Boolean userExit;
  private FvMapGraph fvMapGraph;
  private IFvDebug sd;
  
  public FvStrokeSelectAllNode(IFvDebug sd){
    this.sd = sd;
    pressed = new Boolean(false);
    userExit= new Boolean(false);
  }
  
  /**
   * Clears pressed and drops the graph, so later key presses are ignored until add supplies a
   * graph again; with no graph stored it only logs.
   */
  private void restoreOriginalSituation(){
    if(fvMapGraph == null){
      if(sd.on())
        sd.println("Null node to restore");
      return;
    }
    if(sd.on())
      sd.println("restore"+fvMapGraph.getNodeName());
    pressed = false;
    fvMapGraph = null ;
  }
  
  private void execute( FvMapGraph fvMapGraph_){
    if( (fvMapGraph != null)&&(fvMapGraph != fvMapGraph_ ) ){
      if(sd.on())
        sd.println("different node...first restore the previous");
      restoreOriginalSituation();
    }
    
    fvMapGraph = fvMapGraph_;
    
    // Reached with pressed true from actionPerformed; the else branch resets and then stores the
    // graph again, leaving it unselected.
    if(pressed){
      if(sd.on())
        sd.println("add and Run"+fvMapGraph.getNodeName());
      fvMapGraph.selectAllSides();
      
    }else{
      restoreOriginalSituation();
      fvMapGraph = fvMapGraph_;
      if( (sd.on()) && (fvMapGraph != null) )
        sd.println("Just add "+fvMapGraph.getNodeName());
    }
  }
  
  /**
   * Passing a graph other than the stored one resets pressed to false first, so a selection made
   * on the old graph is not carried over to the new one.
   */
  public void add(FvMapGraph fvMapGraph_){
    if( (fvMapGraph != null)&&(fvMapGraph != fvMapGraph_ ) ){
      if(sd.on())
        sd.println("different node...first restore the previous");
      restoreOriginalSituation();
    }
    fvMapGraph = fvMapGraph_;
  }
  
  public FvMapGraph getSelectedMapGraph(){
    if(pressed == true)
      return fvMapGraph;
    return null;
  }
  
  /**
   * With no graph stored nothing happens; otherwise a first press selects all sides and a second
   * press resets, leaving no graph until add is called again.
   */
  public void  actionPerformed(ActionEvent e) {
    if(fvMapGraph == null){
      // no node
      return;
    }
    
    if(sd.on()){
      sd.println("pressed !!");
    }
    
    synchronized (pressed) {
      if(pressed == false){
        pressed = true;
        if(fvMapGraph != null){
          execute(fvMapGraph);
        }
      }else{
        restoreOriginalSituation();
      }
    }
    synchronized (userExit) {
      if(userExit == true)
        userExit = false;
    }
    
  }
}
