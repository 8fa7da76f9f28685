package com.cisco.fv.circuit;

import sellatix.cms.fv.net.IFvNetNode;
import sellatix.util.SDebug;

import com.cisco.fv.FunctObserverArgument;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.grapher.FunctNetMapNode;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class FvPatchCordVerify implements Observer {

	private SDebug db = new SDebug("FVPatchCordVerify");

	private LinkedList<FunctNetMapNode> openNodes;
	private boolean selected;
	private Boolean threadRunning = false;

	/**
	 * Runs showVerifiedPatchcords for a single node on its own thread, using the selected flag as
	 * it was when the task was created.
	 */
	class VerifyNodePatchCord implements Runnable{

		private FunctNetMapNode node;
		// autoboxed Boolean, so all workers lock on the same shared instance
		private Object threadRunning = true;
		private boolean selected;
		
		public VerifyNodePatchCord(FunctNetMapNode node, boolean selected) {
			this.node = node;
			this.selected = selected;
		}
		
		public void run() {
			synchronized(this.threadRunning){
				this.threadRunning = true;
				this.node.getNodeFv().showVerifiedPatchcords(this.selected);
				this.threadRunning = false;
			}
		}
		
	}
	
	/**
	 * Starts from the nodes that are open at construction time. Later, nodes are added or removed
	 * through verifyNodesPatchCord.
	 */
	public FvPatchCordVerify() {
		this.openNodes = FunctViewManagerDelegate.getInstance().getAllOpenNodes();
		FunctViewManagerDelegate.getInstance().addObserver(this);
	}

	public void update(Observable icm, Object arg) {
		if(db.on())
			db.print("Update of Circuit Received : ");
		
		if (arg instanceof FunctObserverArgument) {
			int type = ((FunctObserverArgument) arg).getType();
			
			if(db.on())
				db.print("The Power table need to be open = " + (type == 0));
			
			switch (type) {
			// Codes 0 and 1 open and close the power table. Code 3 reuses whether the node is
			// active as the open flag. Any other code is ignored.
			case 0: // power table opened
			case 1: // power table dismissed
				verifyNodesPatchCord(type == 0, ((FunctObserverArgument) arg).getNode());
				break;
			case 3: // power values updated
				// check if the node is open or close the related power table
				IFvNetNode node = ((FunctObserverArgument) arg).getNode();
				verifyNodesPatchCord(node.isFVActive(),node);
				break;
			}	
		}	
	}
	
	/**
	 * Redraws the patch cords of the matching open node on a new thread. A node that is closing
	 * leaves the selection cleared and is dropped from openNodes. Only the first match is handled.
	 */
	private void verifyNodesPatchCord(boolean open, IFvNetNode node) {
		
		LinkedList<FunctNetMapNode> ops = FunctViewManagerDelegate.getInstance().getAllOpenNodes();
		
		for (FunctNetMapNode functNetMapNode : ops) {
			
			if (functNetMapNode.getUserObject().equals(node)) {
				if(!openNodes.contains(functNetMapNode))
					openNodes.add(functNetMapNode);

				if(!open && this.selected)
					this.selected = false;
			
				Thread t = new Thread(new VerifyNodePatchCord(functNetMapNode, this.selected), "FvPatchCordVerify");
				t.start();
				
				if(!open)
					openNodes.remove(functNetMapNode);
			
				break;
			}
		}
	}

	/**
	 * Starts a thread for every open node to show or hide its verified
	 * patch cords.
	 * 
	 * @param selected
	 */
	public void verifyPatchCord(boolean selected) {
		this.selected = selected;
		// the circuit table is disabled while patch cords are shown
		FunctViewManagerDelegate.getInstance().circuitTableEnable(
			!selected);

		FunctNetMapNode node = null;
		for (int i = 0; i < this.openNodes.size(); i++) {
			node = this.openNodes.get(i);
			if (node.getNodeFv() != null){
				Thread t = new Thread(new VerifyNodePatchCord(node, selected), "FvPatchCordVerify");
				t.start();
			}
		}
	}
}
