package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

/**
 * Name/Value pair.
 *
 */
public class NameValue  extends GenericInfo {

    /**
     * Only keys are declared; values are read through the GenericInfo accessors.
     */
    public static final String NAME_KEY = "NAME";

    public static final String DESC_KEY = "DESC";

    public static final String VALUE_KEY = "VALUE";

}
