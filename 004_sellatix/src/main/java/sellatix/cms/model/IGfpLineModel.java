package sellatix.cms.model;

/**
 * The line interface of a GFP (generic framing procedure) data port, like ILexLineModel. Its
 * callers only test interface models for it (CircuitMapUtil, CircuitMapPort).
 */
public interface IGfpLineModel extends IInterfaceModel {
}
