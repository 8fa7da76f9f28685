package se.tortevio.pricerlabel.service;

/** Waits for label requests the field generator sends; previews send none. */
public interface PLRequestWaiterer {
    void waitForRequest(String labelId);
}
