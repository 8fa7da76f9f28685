package se.tortevio.pricerlabel.service;

/** Waits for nothing. */
public class PLRequestWaitererNoOp implements PLRequestWaiterer {
    @Override
    public void waitForRequest(String labelId) {
    }
}
