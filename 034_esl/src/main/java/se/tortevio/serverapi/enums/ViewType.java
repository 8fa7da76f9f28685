package se.tortevio.serverapi.enums;

/** Kinds of views (pages) of an ESL model. */
public enum ViewType {
    PRICE, INFO, OVERLAY, LED
}
