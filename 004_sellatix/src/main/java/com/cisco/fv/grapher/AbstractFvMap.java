/*
 * Map view that adds two confirmed commands, resetting and saving node positions, and a
 * fit-to-content view action. Each command shows a yes/no dialog over the graph window's frame,
 * using a prompt built here and the command string. Only a yes answer starts a background thread
 * that is handed that frame. fitView rescales and redraws only when a graph is present.
 */
package com.cisco.fv.grapher;

import sellatix.cms.fv.net.IFvMapPersist;
import sellatix.util.IFvDebug;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.fv.grapher.util.FvMapToolkit;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class AbstractFvMap extends FvMapToolkit {
	
	public String CMD_SAVE_NODE_POSITION = "Save Node Position";
	public String CMD_NODE_RESET_POS      = "Reset Node Position";
	/**
	 * Text placed after "Only " in the save prompt.
	 */
	protected String onWhichNode = "";
	protected String mapUnit  = "node";

	private static IFvDebug dbg;
	
	public AbstractFvMap(IFvDebug dbg,IMapFactory mapFactory,IFvMapPersist fvMapPersist) {
		// The debug object must be an SDebug, or the cast throws ClassCastException.
		super((SDebug) dbg,mapFactory,fvMapPersist);
	}
	
    /**
     * Returns a fixed message whatever the flag, ending with a question whether to continue.
     */
    public String getResetNodePrompt(boolean hasNodesDemand) {
        String s = "This operation will reset ";
        String s2 = "";
        s = s + s2;
        s = s + "";
        s = s + " to ";
        s = s + "its";
        s = s + " previously saved ";
        s = s + "position";
        s = s + ".\nIf no positions have been saved from the Network View, default positions will be used.";
        s = s + "\nIs it OK to continue?";
        return s;
    }	
    
    protected String getSaveNodePrompt() {
    	String str = "";
    	String node = "";
    	str = "" + onWhichNode;
		str += node;
		// With onWhichNode "nodes" this reads "Only nodes where you are a Superuser" followed by a
		// new line and the save question.
		return "Only " + str + " where you are a Superuser\nwill be allowed to save.  Is it OK to continue?";
    }
    
    /**
     * The method is synchronized on this map, so two callers cannot run the confirmation at the
     * same time; the started thread runs outside that lock.
     */
    protected synchronized void doResetNodePosition() {
    	
        if (!SellatixDialog.yesNoDialog(
    			JOptionPane.getFrameForComponent(this.getGraphWindow()),
    			getResetNodePrompt(false),
    			CMD_NODE_RESET_POS)) {
    		return;
    	}
      // The work runs on its own thread, so the caller returns right after the dialog.
      new GetLocThread(JOptionPane.getFrameForComponent(this.getGraphWindow())).start();
    }

    protected synchronized void doSaveNodePositions() {
    	
    	if (!SellatixDialog.yesNoDialog(
    			JOptionPane.getFrameForComponent(this.getGraphWindow()),
    			getSaveNodePrompt(),
    			CMD_SAVE_NODE_POSITION)) {
    		return;
    	}
      new SaveLocThread(JOptionPane.getFrameForComponent(this.getGraphWindow())).start();
    } 
    
     class GetLocThread extends Thread {
        
        private Frame parent;


        public GetLocThread(Frame parent) {
            this.parent = parent;
        }

        public void run() {
            int nb = getMapNodes().length;
        }

    }

    class SaveLocThread extends Thread {
         
        private Frame parent;
        private String message = "";

        public SaveLocThread(Frame parent) {
            this.parent = parent;
        }

        
    }
    
    public void fitView() {
    	// Without a graph there is nothing to fit, so nothing is done.
    	if(getGraph() != null) {
    		super.fitTransformerToContent();
        	super.invalidateView();
        	// The transform is fitted first, then the view is invalidated and redrawn, so the new
        	// transform is what gets drawn.
        	super.reDrawViews();
    	}
	}

}
