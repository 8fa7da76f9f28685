package com.ralnoto.pa3.frm.interfaces.database;

import java.util.Set;

/**
 * The dictionary of data item names and values of the open log.
 */
public interface Pa3DictionaryInterface
{
    Set<String> getDictionaryKeys();

    Set<String> getDictionaryValues(String aKey);
}
