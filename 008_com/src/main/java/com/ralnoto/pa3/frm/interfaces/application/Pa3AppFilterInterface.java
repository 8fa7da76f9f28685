package com.ralnoto.pa3.frm.interfaces.application;

/**
 * The host's filter component as a data view sees it.
 */
public interface Pa3AppFilterInterface
{
    void onFilterValidStatus(Boolean aIsValid);

    void onFilterUserInputStatus();

    boolean isActive();
}
