/*
 * Carries a change of sublink selection in a link bundle: the sublink concerned, a type with
 * constants for selected and deselected, and flags for a series of changes. The bundle is kept in
 * its own field, so getLinkBundle keeps returning it even after setSource replaces the event's
 * source.
 */
package com.cisco.ctc.util.map.linkbundle;

import ilog.views.IlvLinkImage;

public final class LinkBundleSelectionChangedEvent extends LinkBundleEvent {
    private IlvLinkImage _sublink;
    private boolean _isAdjusting = false;
    private IlvLinkBundle _linkBundle;
    private boolean _lastOfSerieOfEvents = false;
    /**
     * Zero until setType is called, a value that matches neither constant.
     */
    private int _type;
    public static final int SUBLINK_SELECTED = 1;
    public static final int SUBLINK_DESELECTED = 2;

    //-----------------------------------------------------------------------
    public LinkBundleSelectionChangedEvent(IlvLinkBundle linkBundle, IlvLinkImage sublink){
        super(linkBundle);
        _linkBundle = linkBundle;
        _sublink = sublink;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    @Override
    public IlvLinkBundle getLinkBundle() {
        return _linkBundle;
    }
    
    public IlvLinkImage getSublink(){
        return _sublink;
    }
    
    public void setSublink(IlvLinkImage sublink){
        _sublink = sublink;
    }
    
    public boolean isAdjusting(){
        return _isAdjusting;
    }
    
    public void setAdjusting(boolean isAdj){
        _isAdjusting = isAdj;
    }

    public boolean isAdjustmentEnd(){
        return _lastOfSerieOfEvents;
    }
    
    public void setAdjustmentEnd(boolean end){
        _lastOfSerieOfEvents = end;
    }

    public final int getType(){
        return _type;
    }
    
    public void setType(int type){
        _type = type;
    }

}
