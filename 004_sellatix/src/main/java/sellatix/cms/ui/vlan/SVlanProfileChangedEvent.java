package sellatix.cms.ui.vlan;

import sellatix.cms.model.INodeModelAndIndex;
import sellatix.cms.model.ISVlanProfile;

/**
 * Sent by a DisplayableSVlanProfile to its observers when the node profile behind one of its
 * sources changed: the source, a copy of the profile as the node now holds it, and the
 * ModelUpdateType to pass on afterwards (or null).
 */
public class SVlanProfileChangedEvent
{
    public final INodeModelAndIndex nmi;
    public final ISVlanProfile sourceProfile;
    public final Integer eventType;

    public SVlanProfileChangedEvent(INodeModelAndIndex nmi, ISVlanProfile sourceProfile, Integer eventType)
    {
        this.nmi = nmi;
        this.sourceProfile = sourceProfile;
        this.eventType = eventType;
    }

    public String toString()
    {
        return "SVlanProfileChangedEvent(" + (nmi == null ? "null" : nmi.nm.getName() + "#" + nmi.index) +
            ", " + sourceProfile + ", " + eventType + ")";
    }
}
