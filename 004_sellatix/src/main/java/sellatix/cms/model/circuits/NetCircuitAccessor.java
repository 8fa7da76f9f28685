/*
 * Answers ICircuitAccessor queries by delegating to INetCircuit and its ends. Most getters catch
 * any exception, log its stack trace and return -1, null, an empty string or an empty iterator
 * instead. getCircuitServiceState, the link, ring and element checks, and the source and drop
 * counts have no such guard and let exceptions through. Port numbers come from getPortNumString,
 * which resolves a circuit end to its module and path before formatting. Link checks consult both
 * directions and any composite link.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;

public class NetCircuitAccessor implements ICircuitAccessor {

    /**
     * A failed read logs the trace and returns -1, the same value as
     * CircuitFilterCriteria.ANY_DEFAULT.
     */
    public int getCircuitType(INetCircuit cktSum) {
        try {
            return cktSum.getCircuitType();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public int getCircuitSize(INetCircuit cktSum) {
         try {
             return cktSum.getCircuitSize();
         } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
         }
    }

    public String getCircuitName(INetCircuit cktSum) {
        try {
            return cktSum.getCircuitName();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return null;
        }
    }

    public int getCircuitDirection(INetCircuit cktSum) {
        try {
            return cktSum.getCircuitDir();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public int getCircuitOptChannel(INetCircuit cktSum) {
        try {
            return cktSum.getCircuitOptChannel();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public int getCircuitStatus(INetCircuit cktSum) {
        try {
            return cktSum.getState();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    /**
     * Gets the circuit service state, mapping state 6 to 2 and state 5 to 1.
     */
    public int getCircuitServiceState(INetCircuit cktSum) {
        // Unlike the sibling getters this call is not wrapped, so a failure propagates; values
        // other than 5 and 6 pass through, e.g. 3 stays 3.
        int state = cktSum.getServiceState();
        if (state == 6) state = 2;
        if (state == 5) state = 1;
        return state;
    }

    public int getCircuitProtectionType(INetCircuit cktSum) {
        try {
            return cktSum.getProtType();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public String getSrcCktPort(INetCircuit cktSum) {
        // Only the primary source is consulted; getPrimarySource runs outside any try, while
        // failures inside getPortNumString give an empty string.
        return getPortNumString(cktSum.getPrimarySource());
    }

    public String getDstCktPort(NetCircuitDropInfo drop) {
        return getPortNumString(drop.getNetCktEnd());
    }

    private String getPortNumString(INetCircuitEnd cktEnd) {
        // Node drops have no port, so they get the same empty result and log entry as a null end.
        if (cktEnd == null || cktEnd.isNodeDrop()) {
            SDebug.root.severe("NetCircuitAccessor: getPortNumString cktEnd is null");
            return "";
        }
        try {
            IEntityModel entity = cktEnd.getEntityModel();
            IPortModel portModel = null;
            IModuleModel module = null;

            // The entity may be the module itself or something inside one; entity is non-null
            // whenever module is set, which the getNodeModel call below relies on.
            if (entity instanceof IModuleModel) {
                module = ((IModuleModel) entity);
            } else if (entity != null) {
                module = entity.getModuleModel();
            }
            if (module != null) {
                IHoNum ho = cktEnd.getHoNum();
                ILoNum lo = cktEnd.getLoNum();
                // With Feature.C310MA the path maps to a port model that PortHelper formats;
                // otherwise the module yields a plain number, e.g. 4 gives "4", while 0 or less
                // falls through to the checks below.
                if (Feature.provides(entity.getNodeModel(), Feature.C310MA))
                    portModel = module.getPortModelForPath(entity, lo, ho);
                else {
                    int portNume = module.getPortForPath(lo, ho);
                    if (portNume > 0)
                        return String.valueOf(portNume);
                }
            }
            // Fallback when no port was resolved from the path: an end on a port entity uses that
            // port directly; anything else gives an empty string.
            if (portModel == null && entity instanceof IPortModel) {
                portModel = (IPortModel) entity;
            }
            if (portModel == null) return "";
            return PortHelper.getPortNumString(portModel);
        } catch (Exception e) {
            KDebug.printStackTrace(e);
            return "";
        }
    }

    public Iterator getDstCktDrops(INetCircuit cktSum) {
        try {
            return cktSum.getDrops().iterator();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            // An empty iterator lets callers loop over drops without a null check.
            return new LinkedList().iterator();
        }
    }

    public int getSrcCktSlot(INetCircuit cktSum) {
        try {
            // A missing primary source or entity model throws inside the try and is reported as
            // -1.
            return cktSum.getPrimarySource().getSlotNumber();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public int getSrcCktShelf(INetCircuit cktSum) {
        try {
            return cktSum.getPrimarySource().getEntityModel().getShelfId();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public int getDstCktSlot(NetCircuitDropInfo drop) {
        try {
            return drop.getSlotNumber();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public int getDstCktShelf(NetCircuitDropInfo drop) {
        try {
            return drop.getEntityModel().getShelfId();
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return -1;
        }
    }

    public boolean useLink(INetCircuit cktSum, INetLink link) {
        boolean circuitUsesLink = circuitUseLink(cktSum, link);
        // Precondition: link must not be null. The circuit counts as using the link if it uses it
        // in either direction; the reverse is checked only when the first test fails.
        INetLink reverseLink = link.getReverseLink();
        if (reverseLink != null) {
        	circuitUsesLink = circuitUsesLink || circuitUseLink(cktSum, reverseLink);
        }
        return circuitUsesLink;
    }
    
    private boolean circuitUseLink(INetCircuit cktSum, INetLink link) {
        // When the link has a composite, the circuit is asked about the composite instead of the
        // link itself.
        CompositeNetLink composite = CompositeNetLink.getCompositeLink(link);
        if (composite != null) {
            return (cktSum.useLink(composite));
        }
        return (cktSum.useLink(link));
    }

    public boolean useBlsr(INetCircuit cktSum, BlsrRingModel ring) {
        // Stops at the first working span whose original or reverse link the circuit uses, each
        // checked in both directions by useLink; a ring with no working spans gives false.
        BlsrSpan[] spans = ring.getWorkingBlsrSpans();
        for (int i = 0; i < spans.length; i++) {
            if (useLink(cktSum, spans[i].getOriginalLink()) || useLink(cktSum, spans[i].getReverseLink())) {
                return true;
            }
        }
        return false;
    }

    public boolean useNetElement(INetCircuit cktSum, INetElement[] nes) {
        // True on the first element the circuit uses; an empty array gives false.
        for (int i = 0; i < nes.length; i++) {
            if (cktSum.doesCircuitUseNetElem(nes[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSingleSource(INetCircuit cktSum) {
        // Single and multiple are exclusive, and a circuit with no sources is neither: source
        // counts of 0, 1 and 3 give false/false, true/false and false/true.
        return (cktSum.getSources().size() == 1 ? true : false);
    }

    public boolean hasSingleDrop(INetCircuit cktSum) {
        return (cktSum.getDrops().size() == 1 ? true : false);
    }

    public boolean hasMultipleSources(INetCircuit cktSum) {
    	return (cktSum.getSources().size() > 1 ? true : false);
    }

    public boolean hasMultipleDrops(INetCircuit cktSum) {
        return (cktSum.getDrops().size() > 1 ? true : false);
    }

}
