/*
 * Keeps one process-wide toggle that expands a single FvMapGraph for key-stroke reading and later
 * restores it. add and execute choose the current graph, restoring any other graph held first.
 * pressed flips the toggle, calling keyStroke(true) on the graph or else restoring it. Restoring
 * calls keyStroke(false) and clears both the flag and the graph. getSelectedMapGraph exposes the
 * graph only while the toggle is on.
 */
package com.cisco.fv.grapher.util;

import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;

/**
 *
 * Class to handle special treatment of the Map UI, due to key-stroke interaction.
 */

public class FvStrokeHandle  {
    private static FvStrokeHandle _instance = null;
    
    private Boolean pressed = new Boolean(false);
    private Boolean userExit = new Boolean(false);
    
    
    private FvMapGraph fvMapGraph;
    
    private static IFvDebug debug = FunctDebug.instance().addChild("FvStrokeHandle","Make the expanded node Readeable"); 
    
    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static FvStrokeHandle getInstance() {
        if ( _instance == null ) {
            _instance = new FvStrokeHandle();
        }
        return _instance;
    }
    /**
     * Toggles the key-stroke state: expands the current node, or restores it if already expanded.
     */
    public void pressed() {
        // Until a graph has been chosen through add or execute, a press changes nothing, not even
        // userExit.
        if ( fvMapGraph == null )  {
           return;
        }
        if (debug.on()) {
            debug.println("pressed !!");    
        }

        // expand... if clicked know we are anywhere
        synchronized (pressed) {
            if ( ! pressed.booleanValue() ) {
                pressed = true;
                if ( fvMapGraph != null ) {
                    execute( fvMapGraph );    
                }         
            } else {
               restoreOriginalSituation();
            }
        }
        synchronized (userExit) {
            if ( userExit.booleanValue() ) userExit = false;
        }  
    }
  
    private void restoreOriginalSituation() {
        if ( fvMapGraph == null ) {
            if (debug.on()) {
                debug.println("Null node to restore" );    
            }            
            return;
        }
        if (debug.on()) {
            debug.println("restore" + fvMapGraph.getNodeName() );    
        } 
        fvMapGraph.keyStroke(false);
        pressed = false;
        fvMapGraph = null; 
    }
    
    public Boolean isPressed() {
        synchronized (pressed) {
            return pressed ? true : false;
        }
    }
    
    public void execute( FvMapGraph node ) {
       // Switching graphs while pressed restores the old graph, which also clears pressed, so the
       // new node is then only recorded, not expanded, and a further press is needed.
       if (fvMapGraph == null || fvMapGraph == node) {
           // All Ok, proceed 
       } else {
          //BUT, if key stroke , still, restore
          if (debug.on()) {
              debug.println("different node...first restore the previous");       
          }
          restoreOriginalSituation();
       }
       fvMapGraph = node;
       if ( pressed == true ) { 
        if (debug.on()) {
            debug.println("add and Run" + fvMapGraph.getNodeName() );    
        }            
          fvMapGraph.keyStroke( true );
       } else {
           // With pressed off, the new node is explicitly collapsed with keyStroke(false) before
           // being kept as the current graph.
           restoreOriginalSituation();
           fvMapGraph = node;  // As restore will anull it the second invoke
           if (debug.on()) {
               if ( fvMapGraph != null ) {
                   debug.println("Just add " + fvMapGraph.getNodeName() );
               }
           }
        }  
    }

    public void add( FvMapGraph node ) {
       if (fvMapGraph == null || fvMapGraph == node) {
           // All Ok, proceed 
       } else {
          //BUT, if key stroke , still, restore
          if (debug.on()) {
              debug.println("different node...first restore the previous");       
          }
          restoreOriginalSituation();
       }
       fvMapGraph = node; 
    }


    public FvMapGraph getSelectedMapGraph() {
        // Returns null whenever the toggle is off, even if a graph has been recorded.
        if(pressed.booleanValue()) {
            return fvMapGraph;
        } 
        return null;
    }
}
