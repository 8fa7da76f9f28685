/*
 * Supplies the virtual link view with the links a PPC would create, rebuilt from its
 * PPCCreationInfo on every call to getVirtualLinks. It adds the main term's primary and secondary
 * models and, when protected, the protect term's, skipping any term that is not yet valid.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.ui.VirtualLinkDataSource;

import java.util.LinkedHashSet;
import java.util.Set;

class PPCDataSource extends VirtualLinkDataSource {

    private PPCCreationInfo info;

    public PPCDataSource(PPCCreationInfo info) {
        super(null, null);
        this.info = info;
    }

    @Override
    protected Set getVirtualLinks() {
        // A LinkedHashSet keeps the order main, main secondary, protect, protect secondary, and
        // drops models that compare equal.
        Set vlSet = new LinkedHashSet();

        PPCCreationInfo.TermInfo termInfo = info.getTerm();

        if (termInfo.isValid()) {
            vlSet.add(termInfo.toVLModel());
            if (info.hasSecPort())
                vlSet.add(termInfo.toSecVLModel());
        }
        if (info.isProtected()) {
            PPCCreationInfo.TermInfo protectInfo = info.getProtectTerm();

            if (protectInfo.isValid()) {
                vlSet.add(protectInfo.toVLModel());
                if (info.hasSecPort())
                    vlSet.add(protectInfo.toSecVLModel());
            }
        }

        return vlSet;
    }
}
