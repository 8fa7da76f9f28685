/*
 * Declares the node-level model the view works from: identity, alarm store, sides and chassis,
 * lookup of entities by index, the patch cord model, and neighbour nodes reached through a side.
 * It also holds per-node view state, namely circuit membership, the open flag, whether power has
 * been calculated and a list of selected circuit cells, each written through its own setter and
 * read back later. startFv joins the node to an edit dialog, a side position and open actions, and
 * returns the graph to draw.
 */
package sellatix.cms.fv;

import sellatix.cms.fv.net.IFvNetSidePosition;
import sellatix.util.view.fv.IFvOpenActions;
import sellatix.util.view.fv.IViewGraph;
import sellatix.util.view.fv.ViewDomainGrapher;

import java.util.ArrayList;
import java.util.HashMap;

public interface IFvNodeModel extends IFvModel {

	/** The node id. */
	public int getNodeId();
	
	public String getName();
	
	public boolean isMultishelf();
	
	IFvAlarmStore getIFvAlarmStore();
	
	public boolean isRoadmWithWxc();
	
	public IFvSideModel[] getIfvSideModels();
	
	public IFvChassisModel[] getAllChassisModels();
	
	public int getNodeOpticalType();
	
	public IFvEntityModel getEntityModelByIndex(int aIndex);
	
	public IFvOpticalPatchCordModel getIFvOptPatchCordModel();
	
	public IFvNodeModel getConnectionToNodeModel(IFvSideModel aIFvSideModel);
	
	public IViewGraph startFv(IFvEditDialog aIFvEditDialog,IFvNetSidePosition iNetSidePosition, IFvOpenActions aOpenAction);

	public String getConnectToName(IFvSideModel aIFvSideModel) ;
	/**
	 * The two getAllUsefulPower overloads differ only in whether a ViewDomainGrapher is passed;
	 * each returns rows as maps with String keys and values.
	 */
	public ArrayList<HashMap<String, String>> getAllUsefulPower(ViewDomainGrapher aViewDomainGrapher, boolean aPowerOutSignalSum,boolean aSetInterLinkAIPArng);
	ArrayList<HashMap<String, String>> getAllUsefulPower( boolean aPowerOutSignalSum, boolean aSetInterLinkAIPArng);
	public ArrayList<HashMap<String, String>> getExtimatedPower();
	
	/**
	 * Both patch cord checks take the same int array of line sides and report their results as an
	 * Integer to Integer map.
	 */
	HashMap<Integer, Integer> getBadPatchCordsList(int[] aDirtyLineSides);
	HashMap<Integer, Integer> getNotValidPatchCordsList(int[] aDirtyLineSides);
	
	public boolean isInCircuit();
	public void setInCircuit(boolean aInCircuit);
	
	IFvCardModel[] getPassiveUnitByType(int aPassiveType);
	
	/**
	 * Clear, add and get work on one selected-cell list, whose entries are String maps like the
	 * power rows.
	 */
	void clearSelectedCircuitCells();
	void addSelectedCircuitCell(HashMap<String, String> aHashMap);
	ArrayList<HashMap<String, String>> getSelectedCircuitCells();
	
	public void setOpen(boolean aOpen);
	
	public boolean isPowerCalculated();
	public void setPowerCalculated(boolean aPowerCalculated);

	/**
	 * Returns the same type as getIFvOptPatchCordModel.
	 */
	public IFvOpticalPatchCordModel getOpticalPatchCordModel();
	
	public boolean isDwdmCircuitImpacted(IFvEventInfo aIFvEventInfo);
}
