package sellatix.cms.model;

/**
 * An interface model that hands out the path trace of its low-order path (J2). Read off its
 * callers (J1PathTrace, J2PathTrace, CircuitMapPort).
 */
public interface ILoPathTraceSupport {

    public IPathTraceModel getLoPathTraceModel();
}
