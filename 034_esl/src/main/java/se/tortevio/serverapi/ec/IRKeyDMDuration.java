package se.tortevio.serverapi.ec;

import se.tortevio.basesupport.pojo.general.EnumDatabaseId;

public enum IRKeyDMDuration implements EnumDatabaseId {
    Secs_2, Secs_4, Secs_8, Secs_16, Secs_32, Secs_64;

    @Override
    public int getDatabaseId() {
        return ordinal();
    }
}
