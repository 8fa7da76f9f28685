package sellatix.cms.ncp;

import sellatix.cms.model.INodeModel;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.util.List;

/**
 * INetCircuitSpan represents a path of a circuit in a CMS topology. The path itself is defined
 * in the PathDefModel and BLSR span. This interface represent only southbound (NE) intermediate
 * point. That is, source and destination net circuit nodes represent SPAN INTERMEDIATE points. The
 * are source ports and drop points of the span. If protection type is UPSR and there are no third
 * node spanning, then source span intermediate points are source port and drop point of protection
 * span. Destination point maps to working span. If protection type is BLSR this is not necessarily
 * the case.
 */

public interface INetCircuitSpan {
    INetLinkSpan getNetLinkSpan(); //returns the net link span that this net circuit path is based on
    INetLink getLink(); //returns one of the two net link span "like" that this one is based on
    INetLink getReverseLink_2(); //we have it in case we want to discover it from the other side
    //but the right way to do it is to use the reverse link in "getLink"
    ILoNum getLoNum(); //gets the lo number for this circuit in the span

    /**
     * HO number at each end. getHoNum below returns it for a given NE.
     */
    IHoNum getSrcHoNum();
    IHoNum getDstHoNum();

    boolean preferred();

    int getSrcState();
    int getDstState();

    //gets the ho num on a particular NE
    IHoNum getHoNum(INetElement ne);

    int getProtectionType();

	/**
	 * These are the span intermediate points described above. They have setters, so they can
	 * change after construction.
	 */
	INetCircuitNode getSrcNCN();
	INetCircuitNode getDstNCN();
	void setSrcNCN(INetCircuitNode zrcNCN);
	void setDstNCN(INetCircuitNode zrcNCN);
	boolean isPca();

    boolean isNonRevertivePca();

    boolean isUpsr();

	boolean isInternalSpan();

	/**
	 * This span is currently active ?
	 */
	boolean working();
	/**
	 * This span will be active if some other is failed?
	 */
	boolean active();
	
	boolean isForwarding();

	/**
	 * Throws InvalidSpanProtectionOp when the operation cannot be applied to this span.
	 */
	void performProtectionOp(int pOp) throws InvalidSpanProtectionOp;
	/**
	 * Can fail with the same exception as performProtectionOp.
	 */
	void switchTrafficAway() throws InvalidSpanProtectionOp;

	int getProtectionOp();

	INetCircuit getCircuit();

	/**
	 * Returns direction of this span - either WEST or EAST.
	 *
	 * @return int
	 */
	int getDirection();

	/**
	 * Returns direction of this upsr circuit on this kernel - either ACTIVE or STANDBY.
	 *
	 * @return int
	 */
	int getUpsrSpanState(INetCircuitNode ncn);

	/**
	 * Returns direction of this upsr circuit on this kernel - either ACTIVE or STANDBY.
	 *
	 * @return int
	 */
	int getUpsrSpanState(INodeModel nm);
	/**
	 * Returns span state basedon model 
	 *
	 */
	int getSpanState(INodeModel nm);
    /**
     * Fails with IncorrectCircuitState or ConnectionPathNotFound rather than returning an empty
     * result for those cases.
     */
    List findSelectorNodeForNe(INetElement nodeNe, int dir) throws IncorrectCircuitState, ConnectionPathNotFound;
    boolean getOmni ();
    boolean getBlsrDriInterConnect();
	public boolean isSrcFabricated();
	public boolean isDstFabricated();
}
