/*
 * Groups a circuit node with a protection operation code, a path-zero selector flag and a span.
 * Only the constructor sets the fields, since there are no setters. The natural ordering is by
 * node name, so lists of these sort alphabetically by node.
 */
package sellatix.cms.ncp;

import sellatix.util.SDebug;

public class ProtectionSwitchHelper implements Comparable
{
	public ProtectionSwitchHelper(NetCircuitNode node, int protectionOp, boolean isPathZeroSelector, NetCircuitSpan span)
	{
		this.node = node;
		this.protectionOp = protectionOp;
		this.isPathZeroSelector = isPathZeroSelector;
		this.span = span;
	}
	
	public NetCircuitNode getNode()
	{
		return node;
	}
	
	public int getProtectionOp()
	{
		return protectionOp;
	}
	
	public boolean isPathZeroSelector()
	{
		return isPathZeroSelector;
	}
	
	public NetCircuitSpan getSpan()
	{
		return span;
	}
	
	/**
	 * The argument is cast without a check, so a non-helper argument throws ClassCastException.
	 * Only node names are compared, so two helpers on the same node compare as 0 even when their
	 * operation or span differs.
	 */
	public int compareTo(Object o)
	{
		ProtectionSwitchHelper psh = (ProtectionSwitchHelper) o;
		return node.getName().compareTo(psh.getNode().getName());
	}
	
	private boolean dbgOn()   { return db.on() || NetCircuitManager.pkgDbgOn(); }
	private void debug(String s) { db.println(s); }
	private static final SDebug db = new SDebug("ProtectionSwitchHelper");
	private NetCircuitNode node;
	private int protectionOp;
	private boolean isPathZeroSelector;
	private NetCircuitSpan span;
}
