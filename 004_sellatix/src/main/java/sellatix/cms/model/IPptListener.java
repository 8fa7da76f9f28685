package sellatix.cms.model;

import java.util.List;

/**
 * Receives the result of a path power trace started with INodeModel.startPpt: one IPptData per
 * node along the path. Read off its implementation (CircuitPpt.PptListener).
 */
public interface IPptListener {

    public void onPptResult(List<IPptData> result);
}
