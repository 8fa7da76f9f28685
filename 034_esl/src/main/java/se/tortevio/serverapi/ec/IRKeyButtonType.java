package se.tortevio.serverapi.ec;

import se.tortevio.basesupport.pojo.general.EnumDatabaseId;

public enum IRKeyButtonType implements EnumDatabaseId {
    Segment, DM, DM_SmartTAG;

    @Override
    public int getDatabaseId() {
        return ordinal();
    }
}
