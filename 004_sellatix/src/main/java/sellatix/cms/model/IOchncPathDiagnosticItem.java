package sellatix.cms.model;

/**
 * Read off its implementations (OchncPathDiagnosticItemHolder) and its callers.
 */
public interface IOchncPathDiagnosticItem {

    public int getDiagState();

    public int getTargetPortIndex();
}
