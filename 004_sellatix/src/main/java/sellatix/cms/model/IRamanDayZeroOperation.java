package sellatix.cms.model;

/**
 * Read off its implementations (RamanDayZeroAcpPane, RamanDayZeroCalPane, RamanDayZeroDialog) and its callers.
 */
public interface IRamanDayZeroOperation {
}
