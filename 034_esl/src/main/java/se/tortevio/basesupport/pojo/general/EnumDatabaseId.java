package se.tortevio.basesupport.pojo.general;

/** An enum whose constants are stored by a database id. */
public interface EnumDatabaseId {
    int getDatabaseId();
}
