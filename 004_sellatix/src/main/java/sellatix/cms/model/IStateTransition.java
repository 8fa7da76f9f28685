package sellatix.cms.model;

/**
 * State transitions of a node model's initialisation. A node model whose initialisation ended
 * without a fault reports NO_EXCEPTION as its init failure; NodeModel.getInitFailureException
 * compares by message and answers null for it. Written from that caller.
 */
public interface IStateTransition {

    Exception NO_EXCEPTION = new Exception("No exception");
}
