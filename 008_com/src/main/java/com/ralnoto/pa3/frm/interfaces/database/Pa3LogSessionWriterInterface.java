package com.ralnoto.pa3.frm.interfaces.database;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3DictionaryItem;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import javax.persistence.EntityExistsException;

/**
 * Writer an import module uses to store a log into the data store.
 */
public interface Pa3LogSessionWriterInterface
{
    void closeLogSession();

    Pa3Constants.PA3_STATUS createKeyDescriptor(Pa3KeyDescriptor aKeyDescriptor);

    void setBatchSize(int aBatchSize);

    Pa3Constants.PA3_STATUS writeDataKey(Pa3DataKey aDataKey);

    Pa3Constants.PA3_STATUS updateDataKey(Long aId, Pa3DataKey aDataKey);

    Pa3Constants.PA3_STATUS removeDataKey(Long aId);

    Pa3Constants.PA3_STATUS writeDictionaryItem(Pa3DictionaryItem aDicItem);

    <T> void writeConfigurationItem(String aKey, T aValue) throws EntityExistsException;
}
