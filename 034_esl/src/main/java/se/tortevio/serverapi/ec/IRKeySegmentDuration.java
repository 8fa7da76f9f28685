package se.tortevio.serverapi.ec;

import se.tortevio.basesupport.pojo.general.EnumDatabaseId;

public enum IRKeySegmentDuration implements EnumDatabaseId {
    Secs_2, Secs_4, Secs_8, Secs_16;

    @Override
    public int getDatabaseId() {
        return ordinal();
    }
}
