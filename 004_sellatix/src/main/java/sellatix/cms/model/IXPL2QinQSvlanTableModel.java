package sellatix.cms.model;

/**
 * The QinQ SVLAN table of a layer-2 card; callers only hand it on with the QinQ settings.
 */
public interface IXPL2QinQSvlanTableModel {
}
