package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SdhAu4LoNum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * 
 * This class extends <code>AbstractSdhCcdEndpointPanel</code> to add appropriate
 * labels and combo boxes to configure SDH AU4 circuits. Rather than use a
 * <code>CardLayout</code> and swap panels, all components are shown and hidden
 * by the visibility of their associated labels.
 */
public class SdhAu4CcdEndpointPanel extends AbstractSdhCcdEndpointPanel
{
	/** A label to show the VC4 text. */
	protected JLabel vc4LB;
	
	/** A combo box for VC4 selection. */
	protected JComboBox vc4CB;
	
	/** Components related to the VC3 selection. */
	protected List vc3LoParts;
	
	/**
	 * Creates the panel.
	 * @param title A string to show in debug messages.
	 * @param parent An <code>AbstractCircuitDialog</code> to notify of upcalls and requests.
	 * @param shelfPane A containing <code>CcdEndpointsPane</code> for message passing.
	 */
	public SdhAu4CcdEndpointPanel(String title, AbstractCircuitDialog parent, 
									CcdEndpointsPane shelfPane)
	{
		super(title, parent, shelfPane);
    }

	/**
	 * Overridden to call <code>resetLoNum</code> after the other resetting.
	 */
	protected void reset()
	{
		super.reset();
		resetLoNum();
	}
	
	/**
	 * Clears the LO data members.
	 */
	protected void resetLoNum()
	{
		loNum = null;
		vc11_12 = null;
		tug2 = null;
		vc3 = null;
	}

	/**
	 * Selects the combo box entries that match the given <code>loNum</code>.
	 * @param num An <code>ILoNum</code> to extract UI data from.
	 */
	protected void setLoComponents(ILoNum num)
	{
		if (num == null)
		{
		    db.fine("LoNum is null for 'setLoComponents'");
		    return;
		}
		
		// The cast assumes this panel only receives AU4 LO numbers; TUG2 and VC11/12 are set only
		// for non-VC3 numbers.
		SdhAu4LoNum au4Num = (SdhAu4LoNum)num;
		vc3CB.setSelectedItem(new Integer(au4Num.getVc3()));
		if (!au4Num.isVc3Num())
		{
			tug2CB.setSelectedItem(new Integer(au4Num.getTug2()));
			vc11_12CB.setSelectedItem(new Integer(au4Num.getVc11_12()));
		}
	}
	
	/**
	 * Creates the list of HO and LO components (labels and comboboxes) needed.
	 * @param constraints A GridBagConstraints object to align components with.
	 */
	protected void addComponents(GridBagConstraints constraints)
	{
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		// This REMAINDER height is overwritten at once by the next line, so each combo row is one
		// cell high.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		
		constraints.gridheight = 1;

		vc4LB = new JLabel("VC4:", SwingConstants.RIGHT);
		vc4CB = addCB(vc4LB, "vc4CB", constraints);
		
		vc3LB = new JLabel("VC3:", SwingConstants.RIGHT);
		vc3CB = addCB(vc3LB, "vc3CB", constraints);

		tug2LB = new JLabel("TUG2:", SwingConstants.RIGHT);
        tug2CB = addCB(tug2LB, "tug2CB", constraints);
        
        vc11_12LB = new JLabel("", SwingConstants.RIGHT);
        vc11_12CB = addCB(vc11_12LB, "vc11_12CB", constraints);
        
		// Only the VC4 box is an HO part; the LO parts are split so the VC3 row can be shown
		// without the TUG2 and VC11/12 rows.
		hoParts.add(vc4CB);
		
		vc3LoParts = new ArrayList();
		vc11_12LoParts = new ArrayList();
		vc3LoParts.add(vc3LB);
		vc3LoParts.add(vc3CB);

        vc11_12LoParts.add(tug2LB);
        vc11_12LoParts.add(tug2CB);
        vc11_12LoParts.add(vc11_12LB);
        vc11_12LoParts.add(vc11_12CB);

		loParts.addAll(vc3LoParts);
		loParts.addAll(vc11_12LoParts);
	}
	
	/**
	 * Overridden to populate the list, if necessary.
	 * @return A <code>List</code> of all LO labels and comboboxes that may need to
	 * be made visible or invisible.
	 */
	protected List getLoParts()
	{
		// Rebuilds the LO lists if loParts was emptied after addComponents; each sub-list is
		// refilled only when empty so components are not added twice.
		if (loParts.size() == 0)
		{
			if (vc3LoParts.size() == 0)
			{
				vc3LoParts.add(vc3LB);
				vc3LoParts.add(vc3CB);
			}
            if(vc11_12LoParts.size() == 0)
			{
	            vc11_12LoParts.add(tug2LB);
	            vc11_12LoParts.add(tug2CB);
	            vc11_12LoParts.add(vc11_12LB);
	            vc11_12LoParts.add(vc11_12CB);
			}
			loParts.addAll(vc3LoParts);
			loParts.addAll(vc11_12LoParts);
		}
		return loParts;
	}
	
	/**
	 * Extends setting data members to include the LO values.
	 */
	protected void setLoNumsFromEndpoint()
	{
		super.setLoNumsFromEndpoint();
		if(loNum == null)
		{
			vc11_12	= null;
			tug2 = null;
			vc3 = null;
		}
		else
		{
			// A VC3 number has no TUG2 or VC11/12, so those are cleared so old values do not
			// remain.
			vc3 = new Integer(((SdhAu4LoNum)loNum).getVc3()); 
			if(((SdhAu4LoNum)loNum).isVc3Num())
			{
				vc11_12	= null;
				tug2 = null;
			}
			else
			{
				tug2 = new Integer(((SdhAu4LoNum)loNum).getTug2());
				vc11_12	= new Integer(((SdhAu4LoNum)loNum).getVc11_12());
			}
		}
	}


    /**
     * Sets the LO combo boxes to the appropriate data members.
     */
    protected void selectLoComponentsFromEndpoint()
    {
        vc3CB.setSelectedItem(vc3);
        tug2CB.setSelectedItem(tug2);
        vc11_12CB.setSelectedItem(vc11_12);
    }
    
	/**
	 * Extends setting components from endpoint to include LO lists.
	 */
	protected void setLoComponentsFromEndpoint()
	{
		// Each list is reduced to the single stored value, or emptied when that value is null, so
		// only the endpoint's own value can be chosen.
		setCBList(vc3CB, vc3 != null ? Collections.singleton(vc3) : null);
		vc3CB.setSelectedItem(vc3);
		setCBList(tug2CB, tug2 != null ? Collections.singleton(tug2) : null);
		tug2CB.setSelectedItem(tug2);
		setCBList(vc11_12CB, vc11_12 != null ? Collections.singleton(vc11_12) : null);
		vc11_12CB.setSelectedItem(vc11_12);
	}

    /**
     * Overridden to call the VCAT-aware
     * <code>localRefresh</code> method.
     * @param entity The <code>IEntityModel</code> object to use as an endpoint, or null.
     */
    protected void setEntity(IEntityModel entity) throws AnnotatedException
    {
        super.setEntity(entity);

        IModuleModel moduleModel = getSlotModuleModel();

        boolean bSupportVCATCircuit = false;
        // Only equipment types 283, 284 and 285 outside auto-provision mode use the VCAT member
        // list; getSlotModuleModel must not return null here.
        if ((moduleModel.getEqType() == 283
                || moduleModel.getEqType() == 285
                || moduleModel.getEqType() == 284)
                && !moduleModel.isAutoProvisionMode())
            bSupportVCATCircuit = true;
        localRefresh(CircuitType.getCircuitType(getCircuitInfoType()), getCircuitInfoSize(), bSupportVCATCircuit);
    }
	
	/**
	 * Gets the combo box for VC4 selection.
	 * @return A <code>JComboBox</code> reference. 
	 */
	protected JComboBox getHoCB()
	{
		return vc4CB;
	}
	
    /**
     * Forwards button and item events to the appropriate selection code, depending
     * on the event source. In general, each method sets the appropriate member
     * data, adjusts lower level components, and adjusts endpoints based on
     * these values.
     * @param event The associated action event.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == portCB)
        {
            SortablePortString newPort = (SortablePortString)portCB.getSelectedItem();
            if (isNull(newPort, "newPort")) return;
            if (db.on()) db.println(title
                                        +" actionPerformed: port "
                                        + port + " -> " + newPort);
            port = newPort;
            try
            {
            	setEntity((IEntityModel)portMap.get(port));
            }
            catch (AnnotatedException ae)
            {
            	if (db.on()) db.println(title + " actionPerformed(portCB): exception in setEntity");
            	clearEntity(ae, false);
            }
        }
        else if (source == vc4CB)
        {
            IHoNum newVc4 = (IHoNum)vc4CB.getSelectedItem();
            if (isNull(newVc4, "newVc4")) return;
            if (db.on()) db.println(title
                                        + " actionPerformed: vc4 " + hoNum + " -> "
                                        + newVc4);
            hoNum = newVc4;
            endpoint.setHoNum(hoNum);
            
            Object value = endpointMap.get(hoNum);
            if (isNull(value, "endpointMap value for VC4 "+hoNum.toString()))
            {
            	return;
            }
            else if (value instanceof INetCircuitEnd)
            {
            	// a single endpoint needs no further LO lists
            }
            else if (!(value instanceof SortedMap))
            {
            	if (db.on()) db.fine(title + " actionPerformed: endpointMap value "
            							+ "has wrong class: "+value.getClass().toString());
            	return;
            }
            else
            {
	            // Lower lists are cleared first so a stale TUG2 or VC11/12 choice from the
	            // previous VC4 cannot remain selected.
	            setCBList(tug2CB, null);
	    		setCBList(vc11_12CB, null);
	            vc3Map = (SortedMap)value;
	            setCBList(vc3CB, vc3Map.keySet());
				// With only one choice the item is selected and the box locked; the selection
				// fires this handler again for the next level down.
				if (vc3Map.size() == 1)
				{
					vc3CB.setSelectedItem(vc3Map.firstKey());
					vc3CB.setEnabled(false);
				}
            }
        }
        else if (source == vc3CB)
        {
            Integer newVc3 = (Integer)vc3CB.getSelectedItem();
            if (isNull(newVc3, "newVc3")) return;
            newVc3 = (Integer)getValidSelectedItem(vc3CB, newVc3);
            if (db.on()) db.println(title
                                        + " actionPerformed: vc3 " + vc3 + " -> "
                                        + newVc3);
            vc3 = newVc3;
            // Size 11 is the VC3 case: the VC3 choice alone completes the LO number, so no TUG2
            // list is built.
            if (getCircuitInfoSize() == 11)
            {
                loNum = HoLoFactory.createVc3LoNum(vc3);
                endpoint.setLoNum(loNum);
            }
            else
            {
                setCBList(vc11_12CB, null);
                // This relies on vc3Map having been set by a prior VC4 selection that reached a
                // nested map.
                tug2Map = (SortedMap)vc3Map.get(vc3);
                setCBList(tug2CB, tug2Map.keySet());
                if (tug2Map.size() == 1)
                {
                    tug2CB.setSelectedItem(tug2Map.firstKey());
                    tug2CB.setEnabled(false);
                }
            } 
        }
        else if (source == tug2CB)
        {
            Integer newTug2 = (Integer)tug2CB.getSelectedItem();
            if (isNull(newTug2, "newTug2")) return;
            newTug2 = (Integer)getValidSelectedItem(tug2CB, newTug2);
            if (db.on()) db.println(title
                    + " actionPerformed: tug2 " + tug2 + " -> "
                    + newTug2);
            tug2 = newTug2;
            vc11_12Map = (SortedMap)tug2Map.get(tug2);
            setCBList(vc11_12CB, vc11_12Map.keySet() );
            if (vc11_12Map.size() == 1)
            {
                vc11_12CB.setSelectedItem(vc11_12Map.firstKey());
                vc11_12CB.setEnabled(false);
            }
        }
        else if (source == vc11_12CB)
        {
            Integer newVc11_12 = (Integer)vc11_12CB.getSelectedItem();
            if (isNull(newVc11_12, "newVc11_12")) return;
            newVc11_12 = (Integer)getValidSelectedItem(vc11_12CB, newVc11_12);
            if (db.on()) db.println(title
                    + " actionPerformed: vc11_12 " + vc11_12 + " -> "
                    + newVc11_12);
            vc11_12 = newVc11_12;
            // Reaching here assumes vc3 and tug2 were already set by earlier selections; a null
            // one would throw when unboxed.
            loNum = HoLoFactory.createSdhAu4LoNum(getCircuitInfoSize(), vc3.intValue(), tug2.intValue(), vc11_12.intValue());
            endpoint.setLoNum(loNum);

        }
        // The superclass handling runs for every source, after the member data above has been
        // updated.
        super.actionPerformed(event);
    }
    
    /**
     * Checks if module model is a valid selection for a non-grouped port:
     * VC3 circuits use E3_DS3 cards, and circuit size 10 uses E1 cards.
     * @param moduleModel The current <code>IModuleModel</code> selected.
     * @return <code>true</code> if this is a non-grouped endpoint.
     */
    protected boolean useDs1EndpointAsPort(IModuleModel moduleModel)
    {
        if(super.useDs1EndpointAsPort(moduleModel))
            return true;

        // When there is a parent and port grouping is on, grouped ports never count as a single
        // port.
        if(parent != null && getPortGrouping())
            return false;

        // Without port grouping, size 11 treats an E3_DS3 card and size 10 an E1 card as a single
        // port.
        int size = getCircuitInfoSize();
        return moduleModel != null && 
            (size == 11 && isE3_DS3Card(moduleModel) || 
            size == 10 && isE1Card(moduleModel));
    }

    /**
     * Refreshes the panel for the given circuit type and size, without
     * VCAT member handling.
     * @param circuitType A new <code>ICircuitType</code> to request and check.
     * @param size The circuit size.
     */
    protected void localRefresh(ICircuitType circuitType, int size)
    {
    	localRefresh(circuitType, size, false);
    }
    
    /**
     * An extended version of
     * <code>localRefresh(ICircuitType circuitType, int size)</code> that
     * accounts for the VCAT drop point management when <code>
     * bSupportVCATCircuit</code> is <code>true</code>. In that case only the
     * member endpoint list panel is shown, and the VC4 and LO rows are hidden.
     * @param circuitType A new <code>ICircuitType</code> to request and check.
     * @param circuitSize The circuit size.
     * @param bSupportVCATCircuit A <code>boolean</code> to indicate if this 
     * endpoint panel is a member of VCAT drop points.
     */
    protected void localRefresh(ICircuitType circuitType, int circuitSize, boolean bSupportVCATCircuit)
    {        
    	// VCAT member handling needs both the flag and a VCAT circuit type; otherwise the normal
    	// VC4/LO rows are shown.
    	if (bSupportVCATCircuit && circuitType.isVcatCircuitType())
    	{
    	    /** just display the member endpoint list panel
            */
    	    retrieveMemberListData();

    	    // turn on the member endpoint list panel        
    	    holoRowPanel.setVisible(true);
    	    vc4LB.setVisible(false);
    	    vc4CB.setVisible(false);
    	    vc3LB.setVisible(false);
    	    vc3CB.setVisible(false);
    	    tug2LB.setVisible(false);
    	    tug2CB.setVisible(false);
    	    vc11_12LB.setVisible(false);
    	    vc11_12CB.setVisible(false);
    	}
    	else
    	{
    		/** if not a VCAT drop points list
    		 */
    		if(holoRowPanel != null)
            	holoRowPanel.setVisible(false);
	        vc4LB.setVisible(true);
	        vc4CB.setVisible(true);

	        if (circuitType.isLoCircuitType() 
	            || circuitType.isLoVcatCircuitType())
	        {
	            setComponentsVisible(vc3LoParts, true);
	            // Size 11 uses only the VC3 row, so TUG2 and VC11/12 values are dropped to keep
	            // them from leaking into a later LO number.
	            if (circuitSize == 11)
	            {
	                vc11_12 = null;
	                tug2 = null;
	                vc3LB.setText("VC3:");
	                setComponentsVisible(vc11_12LoParts, false);
	            }
	            else
	            {
	                // For other sizes the first LO row is labelled TUG3, and the last row reads
	                // VC11 for size 9 and VC12 otherwise.
	                vc3LB.setText("TUG3:");
	                setComponentsVisible(vc11_12LoParts, true);
	                if(circuitSize == 9)
	                {
	                    vc11_12LB.setText("VC11:");
	                }
	                else{
	                    vc11_12LB.setText("VC12:");
	                }
	                
	            }
	        }
	        else
	        {
	            // Non-LO circuits carry no LO number, so the endpoint and all LO members are
	            // cleared together.
	            endpoint.setLoNum(null);
	            vc11_12 = null;
	            tug2 = null;
	            vc3 = null;
	            setComponentsVisible(loParts, false);
	        }
    	}
    }
    
	/**
	 * Extends setting data members to include LO drop point values.
	 */
	protected void setLoNumsFromDropPoints()
	{
		// loNum must already hold an SdhAu4LoNum; a null or other type fails here.
		SdhAu4LoNum au4Num = (SdhAu4LoNum)loNum;
		vc3 = new Integer(au4Num.getVc3()); 
		if(!au4Num.isVc3Num())
		{
			tug2 = new Integer(au4Num.getTug2());
			vc11_12	= new Integer(au4Num.getVc11_12());
		}
		else
		{
			vc11_12	= null;
			tug2 = null;
		}
		
	}

    /**
     * Turns UI components on or off depending on port grouping settings.
     * @param bPortGrouping A <code>boolean</code> used to select port rep. 
     */
    protected void setPortGroupingUI(boolean bPortGrouping)
    {
        if (bPortGrouping)
        {
            portLB.setVisible(false);
            portCB.setVisible(false);
            // With port grouping the port row is hidden and the VC4 row is reused to choose the
            // port group.
            vc4LB.setText("Port Group:");
        }
        else
        {
            portLB.setVisible(true);
            portCB.setVisible(true);
            vc4LB.setText("VC4:");
        }
    }
    
	/**
	 * Puts an <code>ILoNum</code> into the target map, which may or may not 
	 * already hold data meant to segment the list into components.
	 * @param target A <code>SortedMap</code> (or subclass) containing the whole list, or a segmented list.
	 * @param endpoint The entry to store in the target; its <code>ILoNum</code> will be put / sorted.
	 */
	protected void putInLoMap(SortedMap target, INetCircuitEnd endpoint)
	{
		// Only circuit types 5 and 13 are accepted here; any other type fails fast instead of
		// building a map the LO combo boxes cannot read.
		if ((getCircuitInfoType() != 5)
				&& (getCircuitInfoType() != 13))
			throw new IllegalArgumentException(
				"The circuit type should be VC_LO_CIRCUIT.");

		SdhAu4LoNum num = (SdhAu4LoNum)endpoint.getLoNum();
		if (num != null)
		{
			Integer vc3 = new Integer(num.getVc3());

			// An endpoint whose LO number belongs to another circuit size is rejected rather than
			// mixed into this tree.
			if(num.getCorrespondingCircuitSize() != getCircuitInfoSize())
			{
				throw new IllegalArgumentException(
						"The circuit size does not match.");
			}
			
			if(num.isVc3Num())
			{
				target.put(vc3, endpoint);
			}
			else
			{
                Integer tug2 = new Integer(num.getTug2());
                Integer vc11_12 = new Integer(num.getVc11_12());
				
				SortedMap vc3Map = (SortedMap)target.get(vc3);
				if (vc3Map == null)
				{
					// The nested map is created on first use and stored before being filled, so
					// later endpoints with the same VC3 and TUG2 share it.
					target.put(vc3, vc3Map = new TreeMap());
				}
				
	            SortedMap tug2Map = (SortedMap)vc3Map.get(tug2);
	            if (tug2Map == null)
	            {
	                vc3Map.put(tug2, tug2Map = new TreeMap());
	            }
	            
	            // A second endpoint with the same VC3, TUG2 and VC11/12 replaces the first one.
	            tug2Map.put(vc11_12, endpoint);
			}
        }
	}

	/**
	 * Returns true if a non-segmented list has an <code>ILoNum</code> (used for drop points).
	 * @param target A <code>SortedMap</code> or a subclass holding INetCircuitEnd objects.
	 * @param n An <code>ILoNum</code> to find in target.
	 * @return <code>true</code> if the <code>ILoNum</code> is used in the target map.
	 */
	protected boolean inLoMap(SortedMap target, ILoNum n)
	{
		if(target == null)
		{
			return false;
		}
		
		SdhAu4LoNum num = (SdhAu4LoNum)n;
		Integer vc3 = new Integer(num.getVc3());
		if(num.isVc3Num())
		{
			// A VC3 number matches any non-null value under its key, nested or not.
			return target.get(vc3) != null;
		}

		SortedMap vc3Map = (SortedMap)target.get(vc3);
		if (vc3Map == null)
		{
		    return false;
		}
		Integer tug2 = new Integer(num.getTug2());
		Integer vc11_12 = new Integer(num.getVc11_12());
		
		SortedMap tug2Map = (SortedMap)vc3Map.get(tug2);
		if (tug2Map == null)
		{
		    return false;
		}
		return tug2Map.containsKey(vc11_12);
	}

	/**
	 * Returns the first ILoNum in the map, which may be segmented; target must
	 * have at least one <code>INetCircuitEnd</code>, or an exception will be
	 * thrown.
	 * @param target A <code>SortedMap</code> holding one or more other
	 *        maps, or <code>INetCircuitEnd</code> objects.
	 * @param circuitSize The circuit size used to build the <code>ILoNum</code>.
	 */
	protected ILoNum getFirstLoFromLoMap(SortedMap target, int circuitSize)
	{
		// Throws if target is empty; the value under the first VC3 key decides whether the number
		// is a VC3 number or a nested one.
		Integer vc3 = (Integer)target.firstKey();
		// In a nested tree the first entry is found by taking firstKey at each level, e.g. keys
		// {1:{2:{3:..}}} give vc3 1, tug2 2, vc11_12 3.
		if(target.get(vc3) instanceof SortedMap)
		{
			SortedMap vc3Map = (SortedMap)target.get(vc3);
			Integer tug2 = (Integer)vc3Map.firstKey();
			SortedMap tug2Map = (SortedMap)vc3Map.get(tug2);
			Integer vc11_12 = (Integer)tug2Map.firstKey();
			return HoLoFactory.createSdhAu4LoNum(circuitSize,vc3.intValue(), tug2.intValue(), vc11_12.intValue());
		}
		else
		{
			return HoLoFactory.createVc3LoNum(vc3);
		}
	}

	/**
	 * This panel is being reused or destroyed, so lose action listeners and data.
	 */
	public void recycle()
	{
		super.recycle();
		
		// Maps are dropped and listeners removed so a reused panel does not react to or keep data
		// from an earlier endpoint.
		vc11_12Map = null;
		tug2Map = null;
		vc3Map = null;
		
		if (vc4CB != null)
		{
			vc4CB.removeActionListener(this);
		}
		if (vc3CB != null)
		{
			vc3CB.removeActionListener(this);
		}
		if (tug2CB != null)
        {
			tug2CB.removeActionListener(this);
        }
		if (vc11_12CB != null)
        {
			vc11_12CB.removeActionListener(this);
        }
	}




    /**
     * Returns true if all fields, including HO and LO values, have been chosen.
     * @return <code>true</code> if all required fields have values.
     */
    protected boolean fullySelected()
    {
    	// Member HO/LO numbers are set before the check, even when the superclass then reports
    	// incomplete.
    	setMemberHoLoNums();

        if(!super.fullySelected())
        {
            return false;
        }
        else
        {
            // check lo num for VC LO circuit types
        	int circuitType = getCircuitInfoType();
        	
            // The LO check applies only to types 5 and 13, and is skipped for Ethernet and the
            // manual-mode card case.
            if (((circuitType == 5)
                    || (circuitType == 13))
            						&& !isEther && !isEntityMaunualModeCe2Card())
            {
                if(vc3CB.getSelectedItem() == null)
                {
                    return false;
                }
                else if (getCircuitInfoSize() != 11)
                {
                    if(vc11_12CB.getSelectedItem() == null)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
     }

	/**
	 * Overridden to print the VC4 and LO numbers as well.
	 * @param prefix A <code>String</code> to use to start print lines with.
	 */
	protected void debugEndpoint(String prefix)
	{
		super.debugEndpoint(prefix);
		if (db.on())
		{
			if (endpoint.getHoNum() != null)
			{
				db.println(prefix + "vc4 = " + endpoint.getHoNum().toString());
			}
			if ((SdhAu4LoNum)endpoint.getLoNum() != null)
			{
				SdhAu4LoNum num = (SdhAu4LoNum)endpoint.getLoNum();
				db.println(prefix + num.prettyString());
			}
		}
	}
	
    /**
     * Gets the next HoLoNum. For certain equipment types the next value is
     * the given one with a group offset of 1; otherwise the superclass
     * calculation is used.
     * @param loNum A starting HoLoNum with which to search.
     * @param entity An endpoint <code>IEntityModel</code> whose equipment type is checked.
     * @return An <code>IHoLoNum</code> of the next sequential HoLoNum, which can be checked for
     * validity.
     */
    protected IHoLoNum getNextHoLoNum(IHoLoNum loNum, IEntityModel entity)
    {
        // Equipment types 83, 64, 108 and 109 step by a group offset of 1 from the given number
        // instead of the superclass rule.
        if((entity.getEqType() == 83)
           || (entity.getEqType() == 64)
           || (entity.getEqType() == 108)
           || (entity.getEqType() == 109))
        {
            return HoLoFactory.addGroupOffset(HoLoFactory.createHoLoNum(loNum),1);
        }
        else
        {
            return super.getNextHoLoNum(loNum, entity);
        }

    }
    
}
