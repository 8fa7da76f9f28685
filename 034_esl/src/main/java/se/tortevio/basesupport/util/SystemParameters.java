package se.tortevio.basesupport.util;

/** Server system parameters the client reads. */
public enum SystemParameters {
    SHOW_VIEW_SMARTTAG_ENABLE
}
