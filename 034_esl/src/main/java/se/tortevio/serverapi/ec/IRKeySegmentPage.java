package se.tortevio.serverapi.ec;

import se.tortevio.basesupport.pojo.general.EnumDatabaseId;

public enum IRKeySegmentPage implements EnumDatabaseId {
    PricePage, InfoPage1, InfoPage2, InfoPage3;

    @Override
    public int getDatabaseId() {
        return ordinal();
    }
}
