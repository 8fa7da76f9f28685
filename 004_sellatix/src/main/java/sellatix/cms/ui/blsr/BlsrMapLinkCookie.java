/*
 * Carries the models that BlsrMapLink.init copies into a link. Either the span with its source and
 * destination ports is set, or the span with the east and west node models and BLSR ports. Fields
 * that the chosen constructor does not set stay null, and the link and BlsrMapNode check for null
 * to decide labels and port keys.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.blsr.BlsrSpan;

public class BlsrMapLinkCookie {
	
	private BlsrSpan blsrSpan;
	private ITdmPortModel srcPortModel;
	private ITdmPortModel dstPortModel;
	private INodeModel eastNodeModel;
	private INodeModel westNodeModel;
	private BlsrPort eastBlsrPort;
	private BlsrPort westBlsrPort;

	/**
	 * The east/west node models and BLSR ports stay null.
	 */
	public BlsrMapLinkCookie(BlsrSpan blsrSpan, ITdmPortModel srcPortModel, ITdmPortModel dstPortModel) {
		this.blsrSpan = blsrSpan;
		this.srcPortModel = srcPortModel;
		this.dstPortModel = dstPortModel;
	}

	/**
	 * The source and destination port models stay null.
	 */
	public BlsrMapLinkCookie(BlsrSpan blsrSpan, INodeModel eastNodeModel, BlsrPort eastBlsrPort, INodeModel westNodeModel, BlsrPort westBlsrPort) {
		this.blsrSpan = blsrSpan;
		this.eastNodeModel = eastNodeModel;
		this.eastBlsrPort = eastBlsrPort;
		this.westNodeModel = westNodeModel;
		this.westBlsrPort = westBlsrPort;
	}

	public BlsrSpan getBlsrSpan() {
		return blsrSpan;
	}

	public ITdmPortModel getSrcPortModel() {
		return srcPortModel;
	}

	public ITdmPortModel getDstPortModel() {
		return dstPortModel;
	}

	public INodeModel getEastNodeModel() {
		return eastNodeModel;
	}
	
	public INodeModel getWestNodeModel() {
		return westNodeModel;
	}
	
	public BlsrPort getEastBlsrPort() {
		return eastBlsrPort;
	}
	
	public BlsrPort getWestBlsrPort() {
		return westBlsrPort;
	}

}
