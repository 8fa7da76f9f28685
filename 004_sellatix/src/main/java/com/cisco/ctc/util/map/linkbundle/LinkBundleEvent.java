package com.cisco.ctc.util.map.linkbundle;

import java.util.EventObject;

/**
 * Base class for events whose source is a link bundle.
 */
public abstract class LinkBundleEvent
        extends EventObject {

    //-----------------------------------------------------------------------
    public LinkBundleEvent(IlvLinkBundle linkBundle) {
        super(linkBundle);
    }
    
    //-----------------------------------------------------------------------
    public IlvLinkBundle getLinkBundle() {
        // Source is set from the constructor's bundle argument.
        return (IlvLinkBundle) getSource();
    }
}
