package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPmStat;
import sellatix.cms.model.UpsrSelector;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.AbstractPmTableModel;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CedUpsrPmTableModel extends AbstractPmTableModel
{
    SDebug db = new SDebug("CedUpsrPmTableModel");
    
    //Choose which support level
    protected static final int SUPPORT_SWCOUNTS=0;
    protected static final int NO_SUPPORT_SWCOUNTS=1;
    protected static final int EXCEPTION_IN_SWCOUNTS=2;
    
    private INetCircuit circuit;
    private IConnectionModel [] models;
    private boolean [] supported;
    private String [] upsrIndex;
    
    // The interval type is what interval we're showing the data for.
    private int currInterval;
    private int prevInterval;
    private boolean resetTrigger=false;
    
    // Same number of rows and columns as models[] and numRegisters
    private Object [][] statsVal;

    private static final String [] COLUMNS={
	"Node",
	"Curr", "Prev",
	"Prev-1", "Prev-2", "Prev-3", "Prev-4", "Prev-5",
	"Prev-6", "Prev-7", "Prev-8", "Prev-9", "Prev-10",
	"Prev-11", "Prev-12", "Prev-13", "Prev-14", "Prev-15",
	"Prev-16", "Prev-17", "Prev-18", "Prev-19", "Prev-20",
	"Prev-21", "Prev-22", "Prev-23", "Prev-24", "Prev-25",
	"Prev-26", "Prev-27", "Prev-28", "Prev-29", "Prev-30",
	"Prev-31"
    };

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public CedUpsrPmTableModel(NetCircuitModel model)
    {
	super();

	setColNames(COLUMNS);
	this.circuit=model.getNetCircuit();
	prevInterval=0;
	currInterval=0;
	// With both fields already 0, this leaves prevInterval equal to currInterval, so the first
	// tossData does not reset the baseline.
	setIntervalType(0);
	rebuildSelectors();
    }//end constructor
    


    //--------------------------------------------------------------------------
    // This figures out present support level.
    //--------------------------------------------------------------------------
    protected synchronized void rebuildSelectors()
    {
	if (db.on()) db.println("rebuild selectors!");

	List allSelectors=CedUpsrTableModel.getConnectionModels(circuit);
	// Clearing these first means a failure mid-rebuild leaves no half-matched arrays from the
	// previous circuit state.
	models=null;
	statsVal=null;
	int newLength=0;
	ArrayList allowedSel=new ArrayList();
	ArrayList in2=new ArrayList();
	ArrayList upsrLabels=new ArrayList();

	for (int i=0; i<allSelectors.size(); i++){
	    IConnectionModel temp=(IConnectionModel) allSelectors.get(i);

	    // We'd like to know what forms of statistics we support.
	    // Let's do it.
	    int supportLevel;
	    IConnectionModel cm;
	    if(temp==null){
		db.println("Index #" + i + " has a null UPSR/SNCP"
			   + " Selector!");
		continue;		// Just get out of this loop.
	    }
	    else cm=temp;
	    supportLevel=supportsSwitchCounts(cm);
	    if (db.on()) db.println(cm + " return code is " + supportLevel);
	    switch(supportLevel){
	    case CedUpsrPmTableModel.SUPPORT_SWCOUNTS: {
		newLength++;
		allowedSel.add(cm);
		// in2 holds only selectors whose probe succeeded; it later sets supported[] for every row
		// built from the same selector.
		in2.add(cm);
		upsrLabels.add("Only Selector");

		/*******************************************************
		This section makes a determination on whether
		or not there is a reverse statistic on there.
		We know this by the connection type & the node.
		If we find a reverse selector, we add the original
		selector to the list, we increment the number of
		rows, and we add the reverse selector to the list
		as well.
		*******************************************************/
		if(CircuitMapUtil.connectionHasSecondSelector(cm)){
		    INodeModel myNMD=null;
		    try{
			myNMD=((IConnectionModel)
                                allSelectors.get(i)).getNodeModel();
                        if (Feature.provides(
				    myNMD, Feature.UPSR_REVERSE_SWITCH_COUNTS)){
			    // The label just added for this selector is renamed, so an "Only Selector" row
			    // becomes "First Selector" when a second row follows.
			    int index=upsrLabels.size()-1;
			    upsrLabels.set(index,"First Selector");
			    // The same selector is added twice, giving two rows; the label tells
			    // getValueAtImpl which statistic to read for each.
			    allowedSel.add(cm);
			    upsrLabels.add("Second Selector");
			    newLength++;
			}
		    }catch(Exception e){db.println("Error with myNMD="+myNMD);
                    db.printStackTrace(e);
                        }
		}//end if-has-second-selector
		break;
	    }
	    case CedUpsrPmTableModel.NO_SUPPORT_SWCOUNTS: {
		allowedSel.add(cm);
		newLength++;
		upsrLabels.add("Only Selector");
		break;
	    }
	    case CedUpsrPmTableModel.EXCEPTION_IN_SWCOUNTS: {
		// Do nothing.  We don't want this selector to
		// turn up anywhere on our map/table.
		break;
	    }
	    }//end switch
	}//end for each connectionModel
	
	if (db.on()) db.println("rebuilt selectors, newLength=" + newLength);
	// allowedSel, upsrLabels and newLength grow in step, so all three row arrays share one length
	// and index.
	models=new IConnectionModel[newLength];
	upsrIndex=new String [newLength];
	supported=new boolean [newLength];
	if (db.on()) db.println(" rowCount=" + getRowCount());

	for (int i=0; i<allowedSel.size(); i++){
	    models[i]=(IConnectionModel)allowedSel.get(i);
	    upsrIndex[i]=(String)upsrLabels.get(i);
	    supported[i]=in2.contains(models[i]);
	}//end for each supported selector
	
	// The cache is reallocated all null, so every cell is fetched again after a rebuild.
	statsVal=new Object[models.length][numRegisters];
    }//end rebuildSelectors

    //--------------------------------------------------------------------------
    // Probes the selector for switch count support and returns a support level.
    //--------------------------------------------------------------------------
    private int supportsSwitchCounts(IConnectionModel cm)
    {
	int returnCode=CedUpsrPmTableModel.SUPPORT_SWCOUNTS;

	short t=(short)0;
	try{
	    // A null selector falls through and is reported as SUPPORT_SWCOUNTS, though
	    // rebuildSelectors skips nulls before calling here.
	    if (cm == null){
	    } else if (cm instanceof UpsrSelector){
		((UpsrSelector)cm).getSwitchCountStat(0,t);//t is dummy var
	    } else if (cm instanceof IHoConnectionModel){
		((IHoConnectionModel)cm).getSwitchCount(0,t);
	    } else if (cm instanceof ILoConnectionModel){
		((ILoConnectionModel)cm).getSwitchCount(0,t);
	    } else {
		if (db.on()) db.println("error determining selector type; it is "
                        + cm);
	    	returnCode=2;
	    }
	}catch(AbstractMethodError a){
	    returnCode=1;
	}catch(Exception e){
	    db.println("Exception in switchCounts, selector="+cm);
	    if (db.on()) db.printStackTrace(e);
	    returnCode=2;
	}
	return returnCode;
    }//end method supportsSwitchCounts

    //--------------------------------------------------------------------------
    // Describes the physical path of the given path definition for a row.
    //--------------------------------------------------------------------------
    private String dumpPathInfo(int row, Object o)
    {
	// Fetched for every row type but only used for Lo models, to find the higher-order path
	// holding the lower-order one.
	IConnectionModels cms=models[row].getNodeModel().getConnectionModels();
	String rval="Unknown Model Type: " + models[row].getClass();

	if (models[row] instanceof IHoConnectionModel) {
	    IHoPathDefModel ipd=(IHoPathDefModel)o;
	    rval="getPhysicalHo(): " + HoPathDefModel.physicalHo(ipd);
	} else if (models[row] instanceof ILoConnectionModel) {
	    ILoDefModel ldm=(ILoDefModel)o;
            IHoPathDefModel ipd=
                cms.getHoPathDef(ldm);
	    ILoNum myNum=ldm.getLoNum();
	    rval="getPhysicalHo(): " + HoPathDefModel.physicalHo(ipd)
		+ " - " + myNum.dumpString();
	}
	return rval;
    }//end dumpPathInfo

    //--------------------------------------------------------------------------
    // Clears the switch count stats of supported UpsrSelector rows.
    //--------------------------------------------------------------------------
    public void clearStats()
    {
	for (int i=0; i<models.length; i++){
            IConnectionModel m=models[i];

	    if (db.on()){
		db.println("Going to clear stats on NodeModel: "
			   + m.getNodeModel().getName());
		db.println("\tinstance of Class: "
			   + m.getClass());
		
		// Any model that is not Ho is cast as Lo here, so other types would throw while debug
		// output is on.
		boolean isHo=(m instanceof IHoConnectionModel);
		db.println("\tconnection type: "
			   + (isHo ?
			      ((IHoConnectionModel)m).getConnectionType():
			      ((ILoConnectionModel)m).getConnectionType()));
		
		IConnectionModels cms=m.getNodeModel().getConnectionModels();
		if(isHo){
		    IHoConnectionModel hm=(IHoConnectionModel)m;
		    IHoPathDefModel[] hpdms=hm.getPaths();
		    // Assumes getPaths returns at least two entries: working at index 0 and protect at
		    // index 1.
		    db.println("\tWorking Path/getPaths[0]: "+
			       CedUpsrTableModel.getPathString(cms,hpdms[0],isHo));
		    db.println("\tProtect Path/getPaths[1]: "+
			       CedUpsrTableModel.getPathString(cms,hpdms[1],isHo));
		    hpdms=hm.getActivePaths();
		    db.println("\tActivePath: "+
			       CedUpsrTableModel.getPathString(cms,hpdms[0],isHo));
		}
	    }
	    
            // Rows that failed the probe are skipped, and only UpsrSelector rows can be cleared;
            // others only log.
            if (!supported[i])
		continue;
            if(m instanceof UpsrSelector){
		((UpsrSelector)m).clearSwitchCountStat(currInterval);
		continue;
            }
	    if (db.on()) db.println("Can't clear row " + i + " because model "
		    + "supports stats, but not clearing stats.");
	}
    }//end clearStats

    public int getRowCount(){
	return models.length;
    }
    
    public Object getValueAtImpl(int row, int column)
    {
	Object rval=null;

	if(column==0){
	    IConnectionModel cm=models[row];
	    String thisString=cm.getNodeModel().getName();

	    // Only rows from a selector with two entries get a suffix telling the two selectors apart.
	    if(upsrIndex[row].equals("First Selector"))
		thisString+=" ("
		    +CircuitMapUtil.getSelectorString(cm,true,db)
		    +")";
	    else if(upsrIndex[row].equals("Second Selector"))
		thisString+=" ("
		    +CircuitMapUtil.getSelectorString(cm,false,db)
		    +")";
	    rval=thisString;
	    if (!supported[row]){
	    }
	}
	else {
	    // Unsupported rows show only the node name; every stats cell is blank.
	    if (!supported[row])
		return null;
	    
            // Column 0 is the node name, so column N maps to register N-1: "Curr" reads register
            // 0, "Prev" register 1, "Prev-31" register 32.
            int preColumn=column-1;
	    
	    // Caching is awesome.  A null statsVal means we should
	    // go ahead and get the stat.
	    if(statsVal[row][preColumn]==null){
		
		// Set statsVal[row][preColumn] to the new stat.
		
		if (models[row] instanceof UpsrSelector){
		    // First and only rows read the forward count; a "Second Selector" row reads the
		    // reverse count of the same selector.
		    if(upsrIndex[row].equals("Only Selector")||
		       upsrIndex[row].equals("First Selector"))
			statsVal[row][preColumn]=
			    ((UpsrSelector)models[row]).
			    getSwitchCountStat(currInterval,
					       (short)preColumn);
		    else
			statsVal[row][preColumn]=
			    ((UpsrSelector)models[row]).
			    getReverseSwitchCountStat(currInterval,
						      (short)preColumn);
		}else{
		    // -1 stays in the cell if the model is neither Ho nor Lo.
		    int swCount=-1;
		    if (models[row] instanceof IHoConnectionModel)
			swCount=((IHoConnectionModel)models[row]).
			    getSwitchCount(currInterval, (short)preColumn);
		    else if (models[row] instanceof ILoConnectionModel)
			swCount=((ILoConnectionModel)models[row]).
			    getSwitchCount(currInterval, (short)preColumn);
		    statsVal[row][preColumn]=new Integer(swCount);
		}//end if
	    }
	    rval=statsVal[row][preColumn];
	}
	return rval;
    }//end getValueAtImpl

    public long getLongValue(Object o) {
        return ((IPmStat)o).getCnt();
    }

    public Object setLongValue(Object o, long val) {
        // The count is narrowed to int, so values above Integer.MAX_VALUE wrap.
        return ((IPmStat)o).createPmStat((int)val);
    }

    public void setIntervalType(int num)
    {
	// The previous value is kept so tossData can tell that the interval changed and reset the
	// baseline.
	prevInterval=currInterval;
	currInterval=num;
    }
    
    public void destroy(){}

    public void tossData()
    {
	// Values are cleared before the rebuild, which then reallocates the cache anyway.
	if(statsVal!=null){
	    for(int i=0; i<statsVal.length;i++)
		for(int p=0; p<numRegisters; p++)
		    statsVal[i][p]=null;
	}
	else if (db.on()) db.println("statsVal[][] is null!");
	rebuildSelectors();

	// An interval change forces a baseline reset on this refresh, the same as an explicit
	// setResetTrigger.
	if(prevInterval!=currInterval) {
	    if (db.on()) db.println("Changing interval from "
				   + prevInterval
				   + " to "
				   + currInterval+".");
	    prevInterval=currInterval;
	    resetTrigger=true;
	}
	if(resetTrigger) {
	    if (db.on()) db.println("In tossData(), resetting baseline.");
	    resetBaseline();
	    // The trigger fires once; it must be set again to reset on a later refresh.
	    resetTrigger=false;
	}
    }//end tossData

    //========================================================================
    // set Reset Trigger
    //
    /** This sets the reset trigger active for the next refresh.
     */
    //========================================================================
    public void setResetTrigger()
    {
	resetTrigger=true;
    }
    
    //========================================================================
    // get Partial PmSupport Nodes
    //
    /** This returns a map from each node to the number of its selectors
     *  that are not UpsrSelectors.
     */
    //========================================================================
    public Map getPartialPmSupportNodes()
    {
	if(db.on()) db.println("asked to get partial pm support nodes.");
	Map rval=new HashMap();

	if(models!=null)
	    for (int i=0; i<models.length; i++){
		INodeModel node=null;
		// Rows that are UpsrSelectors, or whose node lookup throws, are not counted.
		if(models[i]!=null&&!(models[i] instanceof UpsrSelector))
		    try{
			node=models[i].getNodeModel();
		    }catch (Exception e) {db.printStackTrace(e);}
		if (node != null) {
		    Integer number;
		    // A node with two non-UpsrSelector rows maps to 2, and a selector listed as both first
		    // and second is counted twice.
		    if (rval.containsKey(node)) {
			Integer n=(Integer)rval.get(node);
			number=new Integer(n.intValue()+1);
		    } else
			number=new Integer(1);
		    rval.put(node, number);
		}//end if node!=null
	    }//end for
	if(db.on()){
	    Iterator it=rval.keySet().iterator();
	    while(it.hasNext()){
		Object key=it.next();
		Integer val=(Integer)rval.get(key);
		db.println(key+"\t"+val.intValue());
	    }
	}
	return rval;
    }//end get Partial PmSupport Nodes
}//end class CedUpsrPmTableModel
