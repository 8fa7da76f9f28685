package se.tortevio.commons.enums;

/** Dot-matrix or segment display. */
public enum EslDisplayType {
    DM, SEGMENT
}
