/*
 * TxpPane builds eight port pickers: a low and a high transponder and a channel 1 and channel 39
 * mux, once for the start node (Go) and once for the far node (Back). The pickers share the same
 * four grid cells, so visibility decides which set is shown. init fills every picker from
 * PPCHelper port lookups for the band's two lambdas, and setVisible switches the shown set by test
 * type and path state. setTrunkCurrentTest picks the transponder and mux for the running test and
 * stores them in the shared RamanDayZeroInfo. getStatusComponent reads those picks, so it needs a
 * prior forward-path call to setTrunkCurrentTest.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.ui.ppc.PPCHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Pane for selecting the transponder and mux ports used by the Raman day zero tests.
 */
public class TxpPane extends JPanel
{
    /**
     * Values for the type argument of setVisible(boolean,int,String), each choosing a different
     * set of pickers.
     */
    public static final int ALL = 0;
    public static final int TXP_ON_BST = 1;
    public static final int MUXD_MUX = 2;

    /**
     * Go pickers list ports of the start node, Back pickers list ports of the far node.
     */
    private RamanCardSelection txpLowGoPane,txpHighGoPane,muxLowGoPane,muxHighGoPane;
    private RamanCardSelection txpLowBackPane,txpHighBackPane,muxLowBackPane,muxHighBackPane;
    /**
     * Set by setTrunkCurrentTest and read back by getStatusComponent; they keep their last values
     * between calls.
     */
    private RamanCardSelection txpSelected,muxSelected;

    private RamanAttribute endNode,startNode;
    /**
     * Row index into RamanDayZeroInfo.lambdas: 1 for an even band, 0 for an odd one.
     */
    private int band;
    private RamanDayZeroInfo info;

    public TxpPane(GridBagLayout gbl,boolean evenBand,RamanDayZeroInfo ramanDayZeroInfo)
    {
        super(gbl);
        info=ramanDayZeroInfo;
        // The constructor takes the band from evenBand, but the first init call with a lambda pane
        // recomputes it from info.isEven().
        if(evenBand)
            band=1;
        else
            band=0;
        GridBagConstraints c = new GridBagConstraints();

        startNode = info.getStartNode();

        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 0, 0);
        c.anchor=GridBagConstraints.NORTHWEST;

        // Node Go,Circuit Name Go
        boolean isMultishelf=RamanCardSelection.isMultishelf(startNode.getNode());
        String txpLow,txpHigh;
        // The labels follow info.isEven(), not the evenBand argument, so the two can disagree if
        // the caller passes a different flag.
        if(info.isEven())
        {
            txpLow="Txp (1530.72) :";
            txpHigh="Txp (1561.01) :";
        }
        else
        {
            txpLow="Txp (1530.33) :";
            txpHigh="Txp (1560.61) :";
        }
        txpLowGoPane=new RamanCardSelection(txpLow,startNode.getName(),new GridBagLayout(),isMultishelf);
        txpHighGoPane=new RamanCardSelection(txpHigh,startNode.getName(),new GridBagLayout(),isMultishelf);
        muxLowGoPane=new RamanCardSelection("Mux Chan 1 :    ",startNode.getName(),new GridBagLayout(),isMultishelf);
        muxHighGoPane=new RamanCardSelection("Mux Chan39 :   ",startNode.getName(),new GridBagLayout(),isMultishelf);

        // Node Back,Circuit Name Back
        boolean isMultishelfBack;
        // the last middle node, if any, is the far end of the path
        ArrayList allNodes = info.getAllMiddleNodes();
        // With middle nodes present, the Back pickers use the last middle node; otherwise they use
        // the path's end node.
        if(allNodes.size()>0){
            endNode = (RamanAttribute)allNodes.get(allNodes.size()-1);
        }else {
            endNode = info.getEndNode();
        }
        isMultishelfBack=RamanCardSelection.isMultishelf(endNode.getNode());
        txpLowBackPane=new RamanCardSelection(txpLow,endNode.getName(),new GridBagLayout(),isMultishelfBack);
        txpHighBackPane=new RamanCardSelection(txpHigh,endNode.getName(),new GridBagLayout(),isMultishelfBack);
        muxLowBackPane=new RamanCardSelection("Mux Chan 1 :    ",endNode.getName(),new GridBagLayout(),isMultishelfBack);
        muxHighBackPane=new RamanCardSelection("Mux Chan39 :   ",endNode.getName(),new GridBagLayout(),isMultishelfBack);

        c.gridx=0;
        c.gridy=0;
        add(txpLowGoPane,c);
        c.gridx=1;
        add(txpHighGoPane,c);
        c.gridx=0;
        c.gridy=1;
        add(muxLowGoPane,c);
        c.gridx=1;
        add(muxHighGoPane,c);

        // The Back pickers reuse the Go cells (0,0), (1,0), (0,1) and (1,1), so each cell holds
        // two overlapping pickers and only one should be visible at a time.
        c.gridx=0;
        c.gridy=0;
        add(txpLowBackPane,c);
        c.gridx=1;
        add(txpHighBackPane,c);
        c.gridx=0;
        c.gridy=1;
        add(muxLowBackPane,c);
        c.gridx=1;
        add(muxHighBackPane,c);

        // Only the low Go transponder picker starts visible.
        txpHighGoPane.setVisible(false);
        muxHighGoPane.setVisible(false);
        muxLowGoPane.setVisible(false);
        txpLowBackPane.setVisible(false);
        txpHighBackPane.setVisible(false);
        muxHighBackPane.setVisible(false);
        muxLowBackPane.setVisible(false);
    }

    
    /**
     * Appends the picked transponder's rows, then a row labelled "Mux/Dmux present" or with an
     * empty label, then the mux rows only when a Dmux is present.
     */
    public void getStatusComponent(ArrayList<String[]> objArray,String paneName)
    {
        String muxPresent;
        if(info.isDmuxPresent())
            muxPresent="Mux/Dmux present";
        else
            muxPresent="";
        
        txpSelected.getStatusComponent(objArray);
        objArray.add(new String[]{muxPresent,""});
        if(info.isDmuxPresent())
            muxSelected.getStatusComponent(objArray);
    }    
    
    /*
     * This function is called to decide which txp and mux to be used for current test, it also update the 
     * info class with the relevant txp and mux.
    */
    public String setTrunkCurrentTest(String nextState,String currentState)
    {
        IEntityModel txpTest;
        // The pickers are re-chosen only in the forward-path state. Return tests use the Back
        // pickers, test index 0 uses the low pair, and later tests without a Dmux use the low
        // transponder with muxSelected left unchanged. Otherwise the high pair is used.
        if(currentState.equals("Setting Parameters Forward Path"))
        {
            if(info.isInReturn())
            {
                if(info.getTestIndex()==0)// for channel 1
                {
                    txpSelected=txpLowBackPane;
                    muxSelected=muxLowBackPane;
                }
                else if(!info.isDmuxPresent())//channel 2 without TxpLow,txpLow is Txp
                {
                    txpSelected=txpLowBackPane;
                }
                else  // channel 2 with TxpLow and txpHigh
                {
                    txpSelected=txpHighBackPane;
                    muxSelected=muxHighBackPane;
                }
            }
            else
            {
                if(info.getTestIndex()==0)// for channel 1
                {
                    txpSelected=txpLowGoPane;
                    muxSelected=muxLowGoPane;
                }
                else if(!info.isDmuxPresent())//channel 2 without TxpLow,txpLow is Txp
                {
                    txpSelected=txpLowGoPane;
                }
                else  // channel 2 with TxpLow and txpHigh
                {
                    txpSelected=txpHighGoPane;
                    muxSelected=muxHighGoPane;
                }
            }
        }
        // A mux port is required only when a Dmux is present. For example, with a Dmux, a chosen
        // transponder and no mux, the error pane is set with code 13 and "Error Page" is returned
        // instead of nextState.
        txpTest=txpSelected.getSelectedPort();
        IEntityModel muxTest=muxSelected.getSelectedPort();
        boolean txpAssigned=true;        
        if(info.isDmuxPresent()&&muxTest==null)
            txpAssigned=false;
        if(txpTest==null||!txpAssigned)
        {
            String error="Error Page";
            info.setErrorPane(getName(),13);    
            return error;
        }            
        // On success both picks go into info; without a Dmux the mux may be null.
        info.setTrunkCurrentTest(txpTest);
        info.setMuxCurrentTest(muxTest);
        return nextState;
    }
    
    /*
     * This function will decide which Txps and Mux to be shown in the pane based on the
     * requested type and the current state of test.
    */
    public void setVisible(boolean txpVisible,int type,String switchState)
    {
        // Types or states not handled below leave every picker unchanged.
        switch(type)
        {
            case ALL:
                    txpLowGoPane.setVisible(txpVisible);
                    txpHighGoPane.setVisible(txpVisible);
                    txpLowBackPane.setVisible(txpVisible);
                    txpHighBackPane.setVisible(txpVisible);
                    muxHighGoPane.setVisible(txpVisible);
                    muxLowGoPane.setVisible(txpVisible);
                    muxHighBackPane.setVisible(txpVisible);
                    muxLowBackPane.setVisible(txpVisible);
                    break;
            case TXP_ON_BST:
                    // In the forward path only the low Go transponder is toggled. In the return
                    // path the low Go transponder gets the opposite value, so it is hidden while
                    // the low Back one is shown.
                    if(switchState.equals("Setting Parameters Forward Path"))
                    {
                        txpLowGoPane.setVisible(txpVisible);
                    }
                    else if(switchState.equals("Setting Parameters Return Path"))
                    {
                        txpLowGoPane.setVisible(!txpVisible);
                        txpLowBackPane.setVisible(txpVisible);
                    }
                    break;
            case MUXD_MUX:
                    if(switchState.equals("Setting Parameters Forward Path"))
                    {
                        txpHighGoPane.setVisible(txpVisible);
                        muxHighGoPane.setVisible(txpVisible);
                        muxLowGoPane.setVisible(txpVisible);
                    }
                    else if(switchState.equals("Setting Parameters Return Path"))
                    {
                        // Entering the return path always hides every Go picker, whatever
                        // txpVisible is, so they cannot overlap the Back pickers in the shared
                        // cells.
                        txpHighGoPane.setVisible(false);
                        txpLowGoPane.setVisible(false);
                        muxHighGoPane.setVisible(false);
                        muxLowGoPane.setVisible(false);
                        txpLowBackPane.setVisible(txpVisible);
                        txpHighBackPane.setVisible(txpVisible);
                        muxHighBackPane.setVisible(txpVisible);
                        muxLowBackPane.setVisible(txpVisible);
                    }
                    break;
        }
    }

    /**
     * Rebuilds every picker's port list for the current band. It must run after construction
     * because the pickers start with no ports.
     */
    public void init(boolean isFirstTime, RamanDayZeroSrcPane.IntLambdaPane lambdaPane)
    {
        ArrayList txpGoPorts=new ArrayList(),txpBackPorts=new ArrayList();
        ArrayList muxGoPorts=new ArrayList(),muxBackPorts=new ArrayList();
        // With a lambda pane, the first call resets the band from info.isEven() and updates the
        // lambda combo. Every call then selects the lambda for the current test index and records
        // it in info.
        if(lambdaPane!=null)
        {
            if(isFirstTime)
            {
                band=0;
                if(info.isEven())
                {
                    band=1;
                }
                lambdaPane.changeLambdaCombo(band);
            }
            lambdaPane.setLambdaTest(info.getTestIndex());
            info.setTxpLambdaCurrentTest(lambdaPane.getSelectedLambda());
        }
        boolean isMultishelf=RamanCardSelection.isMultishelf(startNode.getNode());
        boolean isMultishelfBack=RamanCardSelection.isMultishelf(endNode.getNode());
        // Each list holds two entries: position 0 for lambdas[band][0] and position 1 for
        // lambdas[band][1]. The low and high pickers get the same list.
        txpGoPorts.add(PPCHelper.getBidiPorts(startNode.getNode(),RamanDayZeroInfo.lambdas[band][0].getIntValue()));
        txpGoPorts.add(PPCHelper.getBidiPorts(startNode.getNode(),RamanDayZeroInfo.lambdas[band][1].getIntValue()));
        muxGoPorts.add(PPCHelper.getOCHPorts(startNode.getNode(), RamanDayZeroInfo.lambdas[band][0].getIntValue(), true));
        muxGoPorts.add(PPCHelper.getOCHPorts(startNode.getNode(), RamanDayZeroInfo.lambdas[band][1].getIntValue(), true));
        txpLowGoPane.initModel(txpGoPorts,isMultishelf);
        txpHighGoPane.initModel(txpGoPorts,isMultishelf);
        muxLowGoPane.initModel(muxGoPorts,isMultishelf);
        muxHighGoPane.initModel(muxGoPorts,isMultishelf);

        txpBackPorts.add(PPCHelper.getBidiPorts(endNode.getNode(),RamanDayZeroInfo.lambdas[band][0].getIntValue()));
        txpBackPorts.add(PPCHelper.getBidiPorts(endNode.getNode(),RamanDayZeroInfo.lambdas[band][1].getIntValue()));
        // Only the Back mux lookups are guarded. On failure an empty IEntityModel array takes that
        // lambda's position, so the list keeps two entries in order. A failing Go lookup
        // propagates to the caller.
        try
        {
            muxBackPorts.add(PPCHelper.getOCHPorts(endNode.getNode(), RamanDayZeroInfo.lambdas[band][0].getIntValue(), true));

        }
        catch(Exception e)
        {
            muxBackPorts.add(new IEntityModel[0]);
            e.printStackTrace();
        }
        try
        {
            muxBackPorts.add(PPCHelper.getOCHPorts(endNode.getNode(), RamanDayZeroInfo.lambdas[band][1].getIntValue(), true));

        }
        catch(Exception e)
        {
            muxBackPorts.add(new IEntityModel[0]);
            e.printStackTrace();
        }
        txpLowBackPane.initModel(txpBackPorts,isMultishelfBack);
        txpHighBackPane.initModel(txpBackPorts,isMultishelfBack);
        muxLowBackPane.initModel(muxBackPorts,isMultishelfBack);
        muxHighBackPane.initModel(muxBackPorts,isMultishelfBack);
    }
    
    /**
     * Only index 0 is answered, with the Go channel 1 mux pick; any other index returns null.
     */
    public IEntityModel getMux(int index)
    {
        IEntityModel mux=null;
        if(index==0)
            mux=muxLowGoPane.getSelectedPort();
          
        return mux;
    }    

}
