/*
 * Plain holder of wizard choices, defaulting to no nodes, undefined type, one circuit, port
 * grouping and auto-range off.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.INodeModel;

public class CcdWizardInfo {
    public INodeModel srcNode = null;
    public INodeModel dstNode = null;
    public int circuitType = CircuitType.UNDEFINED_TYPE;
    public boolean portGrouping = false;
    public int numCircuits = 1;
    public boolean autoRange = false;
}
