package com.ralnoto.pa3.frm.interfaces.database;

import com.ralnoto.pa3.frm.models.Pa3FilterExpression;

import java.util.List;

/**
 * A data view's session on the open log: creates and releases its data sources.
 */
public interface Pa3DataAccessSessionInterface
{
    Pa3DataSourceInterface createDataSource(String aNamespace, List<String> aKeyDescriptors, Pa3FilterExpression aUserFilter, int aBatchSize);

    void releaseDataSource(Pa3DataSourceInterface aDataSource);

    List<String> getFilterTermDictionary(String aFilterString);

    Pa3DictionaryInterface getDictionaryInterface();

    <T> T getConfigurationItem(String aKey, Class<T> aClazz);

    void release();
}
