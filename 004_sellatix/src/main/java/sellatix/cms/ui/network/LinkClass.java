/*
 * Translates between a link's numeric physical type and the class name shown on the map, and lists
 * the classes offered for a view scope. getLinkClass reads the type from a link, getLinkType goes
 * back from a name, and getLinkClasses builds the name-to-type map for the TDM, DWDM or All scope.
 * SONET_DCC and SDH_DCC share the text DCC, so when going back from the name alone, the
 * terminology decides between types 1 and 2.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.topo.INetLink;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.TDMTerminology;

import java.util.TreeMap;

public class LinkClass {
	private LinkClass() {
	}

	public static final String SONET_DCC = "DCC";
	public static final String SDH_DCC = "DCC";
	public static final String GCC = "GCC";
	public static final String OTS = "OTS";
	public static final String PPC = "PPC";
	public static final String ST = "Server Trail";
	public static final String LMP_DATA_LINK = "LMP_DATA_LINK";

	public static String getLinkClass(Object linkObject) {
		if (linkObject instanceof INetLink) {
			INetLink link = (INetLink) linkObject;
			int linkType = link.getLinkModel().physicalLinkType();
			if (linkType == 5) {
				return OTS;
			} else if (linkType == 3) {
				IEntityModel entModel = ((LinkModel) link.getLinkModel()).getEndEntityModel(true);
				if (entModel instanceof IDwdmPortModel) {
					IDwdmPortModel dwdm = (IDwdmPortModel) entModel;
					try {
						if (dwdm.isSonetDccTermination()) {
							return SONET_DCC;
						} else {
							return GCC;
						}
					} catch (AbstractCmsObjectNotExistException e) {
						SDebug.root.warning("Cannot manage Link Class for " + entModel);
						SDebug.printStackTrace(e);
					}
				}
				if (link.isSdccLink()) {
					return SONET_DCC;
				} else {
					return GCC;
				}
			} else if (linkType == 6) {
				return PPC;
			} else if (linkType == 13) {
				return LMP_DATA_LINK;
			} else if (linkType == 12) {
				return ST;
			} else if (linkType == 1) {
				return SONET_DCC;
			} else if (linkType == 2) {
				return SDH_DCC;
			}
		}
		// Non-link objects and any type not listed give null.
		return null;
	}

    public static int getLinkType(String linkClass, TDMTerminology terminology) {
        if (linkClass.equals(OTS)) {
            return 5;
        } else if (linkClass.equals(GCC)) {
            return 3;
        } else if (linkClass.equals(PPC)) {
            return 6;
        } else if (linkClass.equals(LMP_DATA_LINK)) {
            return 13;
        } else if (linkClass.equals(ST)) {
            return 12;
        } else if (linkClass.equals(SONET_DCC)) {
            // Because DCC stands for both 1 and 2, a link of type 2 named by getLinkClass maps
            // back to 1 under SONET terminology.
            if (terminology instanceof SONETTDMTerminology) {
                return 1;
            } else {
                return 2;
            }
        }
        // Unknown names give -1.
        return -1;
    }
    
    public static TreeMap<String, Integer> getLinkClasses(String networkViewScope, TDMTerminology terminology) {
        TreeMap<String, Integer> linkClass = new TreeMap<String, Integer>();
        // Any scope other than TDM, DWDM or All yields an empty map; for All, PPC and
        // LMP_DATA_LINK are put twice with the same value, and the TreeMap orders the keys as DCC,
        // GCC, LMP_DATA_LINK, OTS, PPC, Server Trail.
        if (networkViewScope.equals("TDM") ||
            networkViewScope.equals("All")) {
            if (terminology instanceof SONETTDMTerminology) {
                linkClass.put(SONET_DCC, new Integer(1));
            } else {
                linkClass.put(SDH_DCC, new Integer(2));
            }
            linkClass.put(PPC, new Integer(6));
            linkClass.put(LMP_DATA_LINK, new Integer(13));
            linkClass.put(ST, new Integer(12));
        }
        if (networkViewScope.equals("DWDM") ||
            networkViewScope.equals("All")) {
            linkClass.put(GCC, new Integer(3));
            linkClass.put(OTS, new Integer(5));
            linkClass.put(PPC, new Integer(6));
            linkClass.put(LMP_DATA_LINK, new Integer(13));
        }
        return linkClass;
    }
}
