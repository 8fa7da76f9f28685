/*
 * Describes one DRI: type 1 holds two DriNodePairs, type 2 one pair, plus a secondary-PCA flag,
 * two required ring names and a list of TsiRingConstraint entries. findDriNodeType gives a node a
 * code from the DRI type and the node's place (first or later pair, primary or secondary), and
 * getDriRing and getOtherDriRing map that code to the first or second required ring.
 * addRequiredRings must run before any ring query, sanityCheck or prettyString, since these index
 * requiredRings directly. sanityCheck and findBlsrDriRings treat an empty ring name as not BLSR.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DriNodes 
{
	private int type;
	private List driNodePairs;
	private boolean isSecPca;
	/**
	 * Filled through addTsiRingConstraint, which skips entries already present by equals().
	 */
	private LinkedList tsiRingConstraints;
	/**
	 * Rebuilt by findBlsrDriRings; getPreferredBlsrRings returns whatever the last rebuild left.
	 */
	private LinkedList possibleBlsrRings;
	private LinkedList requiredRings;

	public DriNodes(int type, boolean isSecPca)
	{
		this.type = type;
		this.isSecPca = isSecPca;
		this.driNodePairs = new LinkedList();
		this.tsiRingConstraints = new LinkedList();
		this.possibleBlsrRings = new LinkedList();
		this.requiredRings = new LinkedList();
	}
	
	public boolean isSecPca()
	{
		return isSecPca;
	}
	
	public void addNodePair(DriNodePair driNodePair)
	{
		driNodePairs.add(driNodePair);
	}
	
	public void addRequiredRings(String ring1, String ring2)
	{
		// Clearing first keeps the list at exactly two names, index 0 the first ring and index 1
		// the second.
		requiredRings.clear();
		requiredRings.add(ring1);
		requiredRings.add(ring2);
	}

	public String getDriRing(INetElement ne)
	{
		// Example: in type 1 the first pair's secondary gives code 4 and so ring 0, and the second
		// pair's primary gives 3 and so ring 1; type 2 nodes always map to ring 0, and an unknown
		// node yields null.
		switch(findDriNodeType(ne))
		{
		case 2:
		case 4:
		case 6:
		case 7:
			return (String)requiredRings.get(0);
		
		case 3:
		case 5:
			return (String)requiredRings.get(1);
		
		default:
			return null;
		}
	}
	
	public String getOtherDriRing(INetElement ne)
	{
		// Gives the opposite ring to getDriRing for the same node, and null in the same cases.
		switch(findDriNodeType(ne))
		{
		case 2:
		case 4:
		case 6:
		case 7:
			return (String)requiredRings.get(1);
		
		case 3:
		case 5:
			return (String)requiredRings.get(0);
		
		default:
			return null;
		}
	}
	
	public String getFirstDriRing()
	{
		return (String)requiredRings.get(0);
	}
	
	public String getSecondDriRing()
	{
		return (String)requiredRings.get(1);
	}
	
        public void sanityCheck() throws NoRoute
        {
            // The both-empty test runs first, so two empty names report the UPSR message rather
            // than the same-ring one.
            if(getFirstDriRing().equals("") && getSecondDriRing().equals(""))
                throw new NoRoute("Both rings cannot be UPSR in DRI -" + prettyString());
                
            if(getFirstDriRing().equals(getSecondDriRing()))
                throw new NoRoute("Rings are same in DRI -" + prettyString());
        }
	
	/**
	 * Codes: 1 means not found or another type value; type 1 gives 2 or 4 for the first pair's
	 * primary or secondary and 3 or 5 for a later pair; type 2 gives 6 for primary and 7 for
	 * secondary.
	 */
	public int findDriNodeType(INetElement ne)
	{
		boolean isPrimary = true; /* true only while checking the first pair */
		for(Iterator iter = driNodePairs.iterator();iter.hasNext();)
		{
			DriNodePair driPair = (DriNodePair)iter.next();
			boolean isCurrentPrimary = ne.equals(driPair.getPrimary());
					
		    boolean isCurrentSecondary = ne.equals(driPair.getSecondary());
						   
			if(type == 1) 
			{
				if(isCurrentPrimary)
				{
				   if(isPrimary)
				       return 2;
				   else
				       return 3;
				}
				else if(isCurrentSecondary)
				{
				
				   if(isPrimary)
				       return 4;
				   else
				       return 5;
				}
			}
			else if(type == 2)
			{
			  if(isCurrentPrimary)
				return 6;
			  else if(isCurrentSecondary)
				return 7;
			}
		
			// Cleared after the first pair, so every later pair yields 3 or 5.
			isPrimary = false;
		}
		
		return 1;
		
	}
			
	public INetElement getPrimary()
	{
		// The first pair's primary, or null when no pair was added.
		if(driNodePairs.size() == 0)
		  return null;
		else
		  return ((DriNodePair)(driNodePairs.iterator().next())).getPrimary();
	}
	
	public List getNodePairs()
	{
		// Returns the internal list itself, so changes made by the caller change this DRI.
		return driNodePairs;
	}
	
	public boolean isNodeInDriNodes(INetElement ne)
	{
		 for(Iterator iter = driNodePairs.iterator(); iter.hasNext();)
		 {
			DriNodePair driNode = (DriNodePair)iter.next();
			if(driNode.isNodePrimaryOrSecondary(ne))
				return true;
		 }
		 return false;
	}
	
	
	public INetElement getPeerNode(INetElement ne)
	{
	    for(Iterator iter = driNodePairs.iterator(); iter.hasNext();)
            {
		DriNodePair driNode = (DriNodePair)iter.next();
		// Returns the other node of the pair that holds ne.
		if(driNode.getPrimary().equals(ne))
                    return driNode.getSecondary();
		    
                if(ne.equals(driNode.getSecondary()))
                    return driNode.getPrimary();
            }
	    return null;
	}
	
	public int getDriType()
	{
		return type;
	}
	

	public LinkedList getTsiRingConstraints()
	{
		return tsiRingConstraints;
	}

	public void clearTsiRingConstraints()
	{
		if(tsiRingConstraints != null)
			tsiRingConstraints.clear();
	}
	
	public void setTsiRingConstraints(LinkedList tsiRingConstraints)
	{
		// Replaces the reference, so later additions go into the caller's list.
		this.tsiRingConstraints = tsiRingConstraints;
	}

	 public TsiRingConstraint getTsiRingConstraint(String ringName)
	 {
		if(tsiRingConstraints.size() == 0)
			return null;
		for(Iterator iter = tsiRingConstraints.iterator(); iter.hasNext();)
		{
		   TsiRingConstraint ringCon =  (TsiRingConstraint) iter.next();
		   // Returns the first constraint whose ring name equals ringName, or null when none
		   // matches.
		   if(ringCon.getRingName().equals(ringName))
			return ringCon;
		   
		}
		return null;
	  }
	
	 public void addTsiRingConstraint(Object obj)
	 {
		// Objects of any other type are ignored without notice.
		if(obj instanceof TsiRingConstraint)
		{
		 TsiRingConstraint tsiCons = (TsiRingConstraint)obj;
		 if(tsiRingConstraints.contains(tsiCons) == false)
		 	tsiRingConstraints.add(tsiCons);
		}
	 }
	 

		


	public LinkedList findBlsrDriRings()
        {
		// Cleared on each call so the result reflects only the current non-empty ring names, first
		// ring before second.
		possibleBlsrRings.clear();
        			
        	if(!getFirstDriRing().equals("")) // It can be UPSR or PPCA
            	 possibleBlsrRings.add(getFirstDriRing());

        	if(!getSecondDriRing().equals("")) // It can be UPSR or PPCA
            	 possibleBlsrRings.add(getSecondDriRing());

		return possibleBlsrRings;

        }

	public LinkedList getPreferredBlsrRings()
	{
          return possibleBlsrRings;
	}

	

	/**
	 * Needs the ring names set and at least one pair, or two for type 1.
	 */
	public String prettyString()
	{
		String info = "";
	        TsiRingConstraint tsiCon = null;
		String tsiInfo = " TsiConstraint: ";
		
		if(tsiRingConstraints.size() != 0)
		{
			for(Iterator tsiIter = tsiRingConstraints.iterator(); tsiIter.hasNext();)
			{
				tsiCon = (TsiRingConstraint)tsiIter.next();
				tsiInfo += tsiCon.prettyString();
			}
		}
		else
			tsiInfo += " Empty";
		
		String ringInfo = " Ring1= "+ (String)requiredRings.get(0) + " Ring2= " + (String)requiredRings.get(1);
		
		
		DriNodePair driPair = (DriNodePair)driNodePairs.get(0);
		
		// Type 1 prints both pairs; any other type prints only the first.
		if(type == 1)
		{
			DriNodePair driPair1 = (DriNodePair)driNodePairs.get(1);
			info = "Type = " + type + ". P1:" + driPair.getPrimary().prettyString() + ". S1: " + driPair.getSecondary().prettyString() + 
					". P2: " + driPair1.getPrimary().prettyString() + ". S2: " + driPair1.getSecondary().prettyString() + ". isSecPca: " + isSecPca() +
					tsiInfo + ringInfo;
		}
		else
			info = "Type = " + type + ". P: " + driPair.getPrimary().prettyString() + ". S: " + driPair.getSecondary().prettyString() + 
		        ". isSecPca: " + isSecPca() + tsiInfo + ringInfo;

			 
			return info;
	}
	
}
