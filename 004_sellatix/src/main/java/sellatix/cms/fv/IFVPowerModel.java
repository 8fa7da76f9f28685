package sellatix.cms.fv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sellatix.cms.fv.net.IFVCircuitSpan;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;

/**
 * The optical power along a circuit shown by the functional network map: the spans, their nodes
 * and links, each node's power rows and each span's loss.
 */
public interface IFVPowerModel {
	public List<IFVCircuitSpan> getCircuitSpans();

	public List<IFvNetNode> getSpanNodes();

	public List<IFvNetLink> getCircuitLink();

	/** One map of power values by name per row. */
	public ArrayList<HashMap<String, String>> getNodePower(IFvNetNode node);

	public String[] getSpanLoss(IFvNetNode from, IFvNetLink link);

	public void dispose();
}
