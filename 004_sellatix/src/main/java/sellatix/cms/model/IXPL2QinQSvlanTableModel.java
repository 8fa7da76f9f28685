package sellatix.cms.model;

/**
 * The QinQ SVLAN table of a layer-2 card; callers only hand it on with the QinQ settings.
 */
public interface IXPL2QinQSvlanTableModel {

    /** True when the table holds at least one SVLAN entry coming from the network. */
    public boolean hasSvlanEntryFromNet();
}
