package com.ralnoto.pa3.frm.interfaces.database;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.util.List;

/**
 * Paged, filtered view of the data keys of one log, handed to the data views.
 */
public interface Pa3DataSourceInterface extends Iterable<Pa3DataKey>
{
    long getNumberOfDataKeys();

    Pa3DataKey getDataKey(int aIndex, boolean aShouldDecode);

    Pa3DataKey getDataKeyById(long aId, boolean aShouldDecode);

    int getDataKeyIndex(Pa3TimeStamp aTimeStamp);

    int getDataKeyIndex(Pa3TimeStamp aTimeStamp, long aParentId);

    int getCountDataKeys(long aParentId);

    int searchForString(Pa3DataSourceNotificationSearchInterface aSearchClient, String aSearchString);

    boolean cancelSearchActivity(int aSearchHandle);

    Pa3Constants.PA3_STATUS updateUserFilterExpression(Pa3DataSourceNotificationFilterInterface aFilterClient, Pa3FilterExpression aFilterExpression);

    Pa3Constants.PA3_STATUS updateUserFilterExpression(Pa3FilterExpression aFilterExpression);

    void cancelFilteringActivity();

    String decodeDataBlock(Pa3CodedDataBlock aCodedBlock);

    void setParentList(List<Long> aParentIds);

    List<Pa3KeyDescriptor> getAvailableKeyDescriptors();

    void setUserDataIdList(List<Long> aUserDataIds, boolean aIsExcludeMode);

    void addUserDataId(long aUserDataId);

    void removeUserDataIdList(List<Long> aUserDataIds);
}
