package sellatix.cms.model;

/**
 * An interface model that hands out the path trace of its high-order path (J1). Read off its
 * callers (J1PathTrace, CircuitMapPort).
 */
public interface IHoPathTraceSupport {

    public IPathTraceModel getHoPathTraceModel();
}
