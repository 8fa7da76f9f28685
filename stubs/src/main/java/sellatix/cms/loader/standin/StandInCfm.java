/*
 * Stand-in for the layer 2 Ethernet card of a network element (a 10GE-XP, one of the XPL2 cards)
 * as far as its CFM (connectivity fault management) profiles go: the maintenance domains and MA
 * profiles stored on the card, which the node-type code of the element's ELE jar reads and
 * provisions. Part of the in-process stand-in node (see StandInNodeModel).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.DomainProfileInfo;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDomainProfileInfo;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEqType;
import sellatix.cms.model.IMAProfileInfo;
import sellatix.cms.model.MAProfileInfo;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ProvisionError;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The CFM profiles of the stand-in node's 10GE-XP card (slot 3), kept in memory by name, as
 * copies of what the client stores. Storing a domain or MA profile of a name the card holds
 * replaces it; an invalid one, or removing or modifying one the card does not hold, is refused.
 * The card tells its observers of each change.
 */
final class StandInCfm {

    static final int SLOT = 3, EQ_TYPE = IEqType.XP_10GE_LINE_CARD;
    static final String NAME = "10GE-XP";

    /** The enhanced MSTP ADM release the CFM profile screens look for on a node. */
    static boolean provides(Feature feature) {
        return feature == Feature.STS_OVER_MSTP_ADM_ENHANCED;
    }

    private final Map domains = new LinkedHashMap(); // domain name -> IDomainProfileInfo
    private final Map maProfiles = new LinkedHashMap(); // MA name -> IMAProfileInfo
    private final IEntityModel card;

    StandInCfm(IEntityModel card) {
        this.card = card;
        StandInModel.of(card)
            .set("isL2Switch", Boolean.TRUE)
            .set("getMaintenanceDomains", (StandInModel.Answer) args -> {
                synchronized (domains) {
                    return domains.values().toArray(new IDomainProfileInfo[0]);
                }
            })
            .set("createMaintenanceDomain", (StandInModel.Answer) args -> {
                IDomainProfileInfo d = (IDomainProfileInfo) args[0];
                if (!d.isValid())
                    throw new ProvisionError("The domain " + d.getDomainName() + " is not valid.");
                return put(domains, d.getDomainName(), new DomainProfileInfo(d.getDomainName(), d.getDomainLevel()));
            })
            .set("removeMaintenanceDomain", (StandInModel.Answer) args ->
                remove(domains, ((IDomainProfileInfo) args[0]).getDomainName()))
            .set("getAllMAProfiles", (StandInModel.Answer) args -> {
                synchronized (maProfiles) {
                    return maProfiles.values().toArray(new IMAProfileInfo[0]);
                }
            })
            .set("addMAProfile", (StandInModel.Answer) args -> put(maProfiles, ((IMAProfileInfo) args[0]).getMAName(), copy(args[0])))
            .set("modifyMAProfile", (StandInModel.Answer) args -> {
                remove(maProfiles, ((IMAProfileInfo) args[0]).getMAName());
                return put(maProfiles, ((IMAProfileInfo) args[1]).getMAName(), copy(args[1]));
            })
            .set("removeMAProfile", (StandInModel.Answer) args -> remove(maProfiles, ((IMAProfileInfo) args[0]).getMAName()));
    }

    private static IMAProfileInfo copy(Object profile) throws ProvisionError {
        IMAProfileInfo p = (IMAProfileInfo) profile;
        if (!p.isValid())
            throw new ProvisionError("The MA profile " + p.getMAName() + " is not valid.");
        return new MAProfileInfo(p.getMAName(), p.getVlanId(), p.getCCEnabled());
    }

    private Object put(Map profiles, String name, Object profile) {
        synchronized (profiles) {
            profiles.put(name, profile);
        }
        StandInModel.of(card).changed(ModelUpdateType.CHANGED);
        return null;
    }

    private Object remove(Map profiles, String name) throws ProvisionError {
        synchronized (profiles) {
            if (profiles.remove(name) == null)
                throw new ProvisionError("The card holds no profile " + name + ".");
        }
        StandInModel.of(card).changed(ModelUpdateType.CHANGED);
        return null;
    }
}
