/*
 * Highlights a circuit, an ordered list of path elements, on the graph and in node tables, and
 * keeps the highlight in step with the active state of one PSM interface. paint replaces the
 * current circuit: it clears the old one, copies the new elements, registers as observer on the
 * first PSM interface an element reports, then repaints. When that interface notifies a change in
 * its active state, a repaint is queued on the AWT thread. Separately, verified patch cords are
 * recoloured and their previous colours kept in a map, so clearActiveVerifiedPatchCords can
 * restore them.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.IFvDebug;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.view.fv.helper.FunctDebug;

import ilog.views.IlvLinkImage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class ViewCircuitPath implements IObserver
{
	private IFvDebug db = FunctDebug.instance().addChild("ViewCircuitPath", "Dump the info related to CircuitPath");
	
	
	/** the list of VisualObjs that represents a circuit*/
	private ArrayList<ViewCircuitPathElement> activeCircuitElements;
	
	/** the PSM interface observed for active state changes*/
	private IFvInterfaceModel psmInterface;
	
	/**
	 * Last known active state of the observed PSM interface; update repaints only when a fresh
	 * read differs from this value.
	 */
	private boolean workingIsActive;
	
	private ViewManagerToolKit vm;
	/**
	 * Maps each recoloured patch-cord link to the colour it had before paintVerifiedPatchCords
	 * changed it; an entry is removed only when that colour is restored.
	 */
	HashMap<IViewLink, Color> patchcordVerifiedLinks;
	
	/**
	 * Line width given back to cleared patch cords; paintVerifiedPatchCords overwrites it with the
	 * width read from each link it resizes, so after several links it holds the last one's width.
	 */
	private float originalWidth = 2f;
	
	public ViewCircuitPath(ViewManagerToolKit pk)
	{
		// Starts with no circuit, so clearActiveCircuit, updatePaint and showBalloonActiveCircuit
		// do nothing until paint runs.
		activeCircuitElements = null;
		this.vm = pk;
		patchcordVerifiedLinks = new HashMap<IViewLink, Color>();
	}
	
	public void paint(Collection<ViewCircuitPathElement> circuitPathVector)
	{
		// Clearing first detaches the old observer and sets psmInterface to null, which lets
		// registerPsmInterface pick up the new circuit's interface; without it the old interface
		// would stay observed.
		clearActiveCircuit();
		
		// Copies into a list owned here, so later changes to the caller's collection don't alter
		// the circuit; paintAddedObj appends to this copy.
		activeCircuitElements = new ArrayList<ViewCircuitPathElement>(circuitPathVector);
		registerPsmInterface();
		updatePaint();
	}
	
	/**
	 * add another element to the active circuit
	 * @param addElem
	 */
	public void paintAddedObj(ViewCircuitPathElement addElem)
	{
		// Needs a prior paint, since the list is created there; an added element does not trigger
		// PSM registration.
		activeCircuitElements.add(addElem);
		updatePaint();
	}
	
	/**
	 * Binds to at most one PSM interface: once psmInterface is set, the null check skips every
	 * remaining element.
	 */
	private void registerPsmInterface()
	{
		if(activeCircuitElements != null)
		{
			synchronized(activeCircuitElements)
			{
				for(int i = 0; i < this.activeCircuitElements.size(); i++)
				{
					ViewCircuitPathElement elem = activeCircuitElements.get(i);
					
					//register for status change only on the first PSM interface found
					if(psmInterface == null)
					{
						psmInterface = elem.getPsmInterface();
						if(psmInterface != null)
						{
							try
							{
								workingIsActive = psmInterface.isCurrentlyActive();
							}
							catch(NoSuchInterface ne)
							{
								// If the state cannot be read, the working side is assumed active,
								// and the same applies to the two catches below.
								workingIsActive = true;
							}
							catch(WrongInterfaceType ne)
							{
								workingIsActive = true;
							}
							catch(UnsupportedOperation ne) 
							{
								workingIsActive = true;
							}
							((IObservable)psmInterface).addObserver(this);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks every element as selected, and records each element's table cell in the first node
	 * found. Only that first node has its earlier selection cleared, and elements before it add no
	 * cell.
	 */
	private void updatePaint()
	{
		IFvNodeModel lastNode = null;
		if(this.activeCircuitElements != null)
		{
			synchronized(activeCircuitElements)
			{
				for(int i = 0; i < this.activeCircuitElements.size(); i++)
				{
					ViewCircuitPathElement elem = activeCircuitElements.get(i);
					
					if(lastNode == null)
					{
						lastNode = elem.getNode();
						if(lastNode != null)
						{
							lastNode.clearSelectedCircuitCells(); //clear the selected circuit cells in node's table 
						}
					}
					
					IViewLink link = elem.getLink();
					// setDebugInfo(true) picks the colour from the element's current active state,
					// so a repaint after a state change shows the switch between working and
					// standby.
					elem.setDebugInfo(true);
					if((link != null) && ((link instanceof IlvLinkImage)))
					{
						((IlvLinkImage) link).reDraw();
					}
					
					//Set the caption in the table that this element is currently 
					//in the circuit
					if (lastNode != null)
					{
						lastNode.addSelectedCircuitCell(elem.getTableCell());
					}
				}
			}
		}
		
		// Alarm masking is applied only when isOpenedFromNetFv returns true.
		if (vm.isOpenedFromNetFv())
		{
			maskAlarmForCircuit(true);
		}
	}
	
	/**
	 * Also removes this observer from the PSM interface and forgets it, so a later paint registers
	 * the interface of the new circuit.
	 */
	public void clearActiveCircuit()
	{
		// Detaches from the PSM interface first, so state changes on the old interface stop
		// triggering repaints.
		this.dispose();
		if(this.activeCircuitElements != null)
		{
			synchronized(activeCircuitElements)
			{
				for(ViewCircuitPathElement elem : activeCircuitElements)
				{	
					elem.setDebugInfo(false);
					IViewLink link = elem.getLink();
					if(link instanceof IlvLinkImage)
					{
						((IlvLinkImage) link).reDraw();
					}
				}
				
				// Alarm masking is undone only when there was a circuit to clear.
				maskAlarmForCircuit(false);
			}
		}
	}
	
	public void maskAlarmForCircuit(boolean activate)
	{
		if (vm != null)
		{
			vm.maskAlarmForCircuit(activate);
		}
	}
	
	/**
	 * The argument is ignored; the state is read again from psmInterface, not from obj, and
	 * nothing is repainted when it is unchanged.
	 */
	public void update(IObservable obj, Object arg)
	{
		if(db.on())
		{	
			db.println("ObjectChange = " + obj + "in ViewCircuitPath");
		}
		if(obj instanceof IFvInterfaceModel)
		{
			try
			{
				boolean newWorkingIsActive = psmInterface.isCurrentlyActive();
				if(newWorkingIsActive != workingIsActive)
				{
					workingIsActive = newWorkingIsActive;
					
					// updating in the AWT thread
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							updatePaint();
						}
					});
				}
			}
			catch(NoSuchInterface nsi)
			{
				FunctDebug.printStackTrace(nsi);
			}
			catch(WrongInterfaceType wit)
			{
				FunctDebug.printStackTrace(wit);
			}
			catch(UnsupportedOperation uo)
			{
				FunctDebug.printStackTrace(uo);
			}
		}
	}
	
	public void dispose()
	{
		if(psmInterface != null)
		{
			((IObservable)psmInterface).deleteObserver(this);
			psmInterface = null;
		}
	}
	
	
	public void clearActiveVerifiedPatchCords()
	{
		// Only IlvLinkImage keys are restored and removed; a key of any other type stays in the
		// map.
		Iterator it = patchcordVerifiedLinks.keySet().iterator();
		while (it.hasNext()) {
			IViewLink link = (IViewLink) it.next();

            if (link instanceof IlvLinkImage) {
                IlvLinkImage aux = (IlvLinkImage) link;
                Color color = patchcordVerifiedLinks.get(link);
                    aux.setForeground(color);
                    // Every link gets the single stored originalWidth back, not its own former
                    // width.
                    aux.setLineWidth(originalWidth);
                    aux.reDraw();

                    //Iterator.remove() has no problems
                    it.remove();
                }
        }
    }

    public void paintVerifiedPatchCords(HashMap<IViewLink, Integer> links, Color color, int width) {
        for (IViewLink link : links.keySet()) {
            if (link instanceof IlvLinkImage) {
                IlvLinkImage aux = (IlvLinkImage) link;
                // Copies the current colour before it is overwritten, so the map keeps the colour
                // from before the highlight.
                Color actualColor = new Color(((IlvLinkImage)link).getForeground().getRGB());
                aux.setForeground(color);
                
                //-1 = no change
                if (width != -1)
                {
                	// A width of -1 leaves both the link's width and originalWidth unchanged.
                	originalWidth = aux.getLineWidth();
                	aux.setLineWidth(width);
                }
                aux.reDraw();
                patchcordVerifiedLinks.put(link, actualColor);
            }
        }
    }
    
    /**
     * Elements without a node show their balloon but mark no table cell.
     */
    public void showBalloonActiveCircuit()
    {
    	// Unlike updatePaint, each element's cell goes to its own node, no node selection is
    	// cleared first, and alarm masking is not touched.
    	if(this.activeCircuitElements != null)
		{
			synchronized(activeCircuitElements)
			{
				for(ViewCircuitPathElement elem : activeCircuitElements)
				{	
					elem.setDebugInfo(true);
					elem.setBalloonVisible(true);
					if (elem.getNode() != null)
					{
						elem.getNode().addSelectedCircuitCell(elem.getTableCell());
					}
				}
			}
		}
    }
}
