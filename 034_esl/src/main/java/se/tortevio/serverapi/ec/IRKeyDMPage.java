package se.tortevio.serverapi.ec;

import se.tortevio.basesupport.pojo.general.EnumDatabaseId;

public enum IRKeyDMPage implements EnumDatabaseId {
    PricePage, Page1, Page2, Page3, Page4, Page5, Page6, Page7;

    @Override
    public int getDatabaseId() {
        return ordinal();
    }
}
