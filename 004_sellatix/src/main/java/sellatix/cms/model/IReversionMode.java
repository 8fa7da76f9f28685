package sellatix.cms.model;

/**
 * A reversion mode as an enumeration; the codes are those of IRevertiveBehavior's modes.
 */
public interface IReversionMode {
    int NON_REVERTIVE = 1;
    int REVERTIVE = 2;

    int value();
}
