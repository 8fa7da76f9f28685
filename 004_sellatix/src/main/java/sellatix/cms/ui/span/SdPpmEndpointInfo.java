/*
 * Endpoint info whose sides are PPM sides. Choosing a new card type first sets upgradeType 5 on
 * the working side and, when present, the protect side, then records the selection through the
 * base class.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.LinkModel;

// endpoint info for PPM upgrades
class SdPpmEndpointInfo extends SdEndpointInfo {
    SdPpmEndpointInfo(LinkModel linkModel, boolean wasSwappedAtSource) throws Exception {
        super(linkModel, wasSwappedAtSource);
    }

    protected SdEndpointSide createEndpointSide(int repIdx) throws Exception {
        return new SdPpmEndpointSide(this, repIdx);
    }

    public void setNewCardType(int cType, int newPortType) throws Exception {
        workingSide.upgradeType = 5;
        if (protectSide != null) {
            protectSide.upgradeType = 5;
        }
        super.setNewCardType(cType, newPortType);
    } // setNewCardType
}
