package sellatix.cms.model;

/**
 * Reversion of a protection group: its mode (REVERTIVE_MODE or NON_REVERTIVE_MODE; -1 where the
 * members disagree) and the time in seconds before it reverts. RevertiveBehavior holds the values.
 */
public interface IRevertiveBehavior {
    /** The mode codes, those of IReversionMode (a revertive port has mode 2). */
    int NON_REVERTIVE_MODE = IReversionMode.NON_REVERTIVE;
    int REVERTIVE_MODE = IReversionMode.REVERTIVE;

    IRevertiveBehavior duplicate();
    int getReversionMode();
    IReversionMode getReversionModeEnum();
    void setReversionMode(int reversionMode);
    void setReversionModeEnum(ReversionMode reversionMode);
    int getReversionTime();
    void setReversionTime(int reversionTime);
}
