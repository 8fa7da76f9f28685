/*
 * Risk group for one slot of a network element, identified by element, shelf, slot and direction;
 * equal values match in hash sets, which is how buildSrgList keeps duplicates out.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

public class SlotSrg implements ISrg {

	 private INetElement ne;
	 private int shelf;
	 private int slot;
	 private boolean originating;
	 
	 public SlotSrg(INetElement ne, int shelf, int slot, boolean originating) {
	        this.ne = ne;
	        this.shelf = shelf;
	        this.slot = slot;
	        this.originating = originating;
	    }
	    
	 public INetElement getNe() {
	        return ne;
	    }
	    
	 public int getShelf() {
	        return shelf;
	    }
	    
	 public int getSlot() {
	        return slot;
	    }

	 public boolean getDirection() {
	        return originating;
	    }

	 public int hashCode() {
	        // Sums the fields, so shelf 1 slot 2 and shelf 2 slot 1 share a hash; equals still
	        // tells them apart.
	        return (getNe().getNodeId() + getShelf() + getSlot() + (getDirection() ? 1 : 0)) ;
	    }
	    
	    public boolean equals(Object obj) {
	        if (obj instanceof SlotSrg) {
	            SlotSrg ssrg = (SlotSrg) obj;
	            if (getNe().equals(ssrg.getNe()) && getShelf() == ssrg.getShelf() && getSlot() == ssrg.getSlot() && getDirection() == ssrg.getDirection()) {
	                return true;
	            }
	        }
	        return false;
	    }
	    
	    public String prettyString() {
	        String s = "Slot SRG: " + ne.prettyString() + " ";
	        s+= shelf + " ";
	        // The slot is printed in hex, and the direction is not shown.
	        s+= Integer.toHexString(slot);
	        return s;
	    }

}
