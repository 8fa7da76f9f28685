/*
 * Builds a pane for choosing the source VC3 on an AU-3 link and turning it into a NetLinkSpan.
 * Picking a VC3 enables the add button. getNetLinkSpan pairs the selected VC3 with a destination
 * VC3: it is looked up through the ServerTrailLink on server trails and is the same value on any
 * other link. The LO number is always null. enable(span) locks the controls and fixes the VC3 to
 * the span's source.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.SdhAu3LoNum;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SdhAu3HoLoPane extends AbstractSdhHoLoPane {

	private SDebug dbg;
	
	public SdhAu3HoLoPane(SDebug db) {
	    super(db);
	    dbg = db;
	}

	/* 
     * Adds the source VC3 row.
     */
    protected void addMoreRows()
    {
        //  Source box
        vc3LB = new JLabel("Source VC3");
        vc3CB = new JComboBox();
        vc3CB.addActionListener(this);

	    gridPanel.addRow(vc3LB, vc3CB);
    }
    
    public void disablePane()
    {
        cleanupControls();
        super.disablePane();
    }

	/** Empty here. */
	protected void initCB() {
		
	}
    
    protected JComboBox getHoCB ()
    {
        return vc3CB;
    }
    
    protected void selectHoCB (IHoNum value)
    {
        vc3CB.setSelectedItem(value);
    }
    
    protected void selectLoCB (ILoNum value)
    {
        SdhAu3LoNum auLoNum = (SdhAu3LoNum)value;
        // The TUG2 combo takes the group number, and the VC11/12 combo takes whichever VC11 or
        // VC12 value the number carries.
        tug2CB.setSelectedItem(new Integer(auLoNum.getGroupNum()));
        
        if (auLoNum.isVc11Num())
        	vc11_12CB.setSelectedItem(new Integer(auLoNum.getVc11()));
        else if (auLoNum.isVc12Num())
        	vc11_12CB.setSelectedItem(new Integer(auLoNum.getVc12()));
    }
    
    protected void cleanupControls()
    {
        // Remove all items from the AU-3 box.
        vc3CB.removeAllItems();
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        Object target = evt.getSource();
        
        // Only VC3 selections matter here; events from any other source are ignored.
        if(target == getHoCB())
        {
            addButton.setEnabled(true);
        }
    }
	
    public void enable(INetLinkSpan span)
    {
        // Controls are disabled first, so the span's link and source VC3 become a fixed,
        // non-editable choice.
        setEnabledControls(false);
        from.setEnabled(false);
        addButton.setEnabled(false);
        
        setNetLink(span.getLink());
        setUniqueItem(getHoCB(), span.getSrcHoNum(), true);
    }

    public INetLinkSpan getNetLinkSpan()
    {
        IHoNum srcHoNum;
        IHoNum dstHoNum;
        ILoNum loNum;
        NetLinkSpan netLinkSpan;
        
        netLinkSpan = null;
        
        if(getNetLink() != null)
        {
            loNum = null;
            
            // On a server trail the destination HO may differ from the source, so it is mapped
            // through the link.
            if(getNetLink().isServerTrail())
            {
                srcHoNum = (IHoNum)getHoCB().getSelectedItem();
                dstHoNum = ((ServerTrailLink)(getNetLink())).getDstHo(srcHoNum);
            }
            else // Not a server trail.
            {
                srcHoNum = (IHoNum)getHoCB().getSelectedItem();
                dstHoNum = srcHoNum;
            }
            
            // The reverse link comes from cktMap; loNum stays null because this pane chooses only
            // the HO level.
            netLinkSpan = new NetLinkSpan(getNetLink(),
                cktMap.findReverseLink(getNetLink()),
                srcHoNum,
                dstHoNum,
                loNum);
        }
        
        return(netLinkSpan);
    }
    
    protected void clearControls()
    {
        vc3CB.removeAllItems();
    }
    
    protected void setEnabledControls(boolean b)
    {
        vc3CB.setEnabled(b);
    }
}
