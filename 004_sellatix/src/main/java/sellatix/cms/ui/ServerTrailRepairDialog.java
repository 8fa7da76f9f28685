package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.ServerTrailRepairOperator;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public class ServerTrailRepairDialog extends WzDialog
{
    private static final String TITLE = "Server Trail Repair";
    public static final int VIGN_WIDTH = 200;
    public static final String WZPANE_SERVER_TRAIL_REP_PREAMBLE = "Server Trail Repair Introduction";
    public static final String WZPANE_SERVER_TRAIL_REP_DISCOVER = "Discover IP Changes";
    public static final String WZPANE_SERVER_TRAIL_REP_TERMS = "Server Trail Terminations to Repair";
    private ServerTrailRepairInfo info;

    /**
     * @param parent The parent component of this dialog.
     *
     * @return A new instance of this class.
     */
    public static ServerTrailRepairDialog instance(Component parent)
    {
        Frame parentFrame = JOptionPane.getFrameForComponent(parent);

        return new ServerTrailRepairDialog(parentFrame, TITLE);
    }

    public ServerTrailRepairDialog(Frame parent, String title)
    {
        // The boolean arguments are passed to WzDialog unchanged.
        super(parent, title, new WzDiagDebug("ServerTrailLinkCreationDialog"),
            true, true);
        setSize(new Dimension(700, 450));      
        createPanesAndSetCurrent();
        this.setLocationRelativeTo(parent);
        // info is created after the panes. Panes must not call getInfo() while they are being
        // constructed, or they will get null.
        this.info = new ServerTrailRepairInfo();

    }

    /**
     * Creates the panes in this simple wizard and sets the current pane.
     *
     */
    protected void createPanesAndSetCurrent()
    {
        (wzPaneMap).put(WZPANE_SERVER_TRAIL_REP_PREAMBLE,            
            new ServerTrailRepairPreamble(this, db, WZPANE_SERVER_TRAIL_REP_PREAMBLE));
        (wzPaneMap).put(WZPANE_SERVER_TRAIL_REP_DISCOVER,
            new ServerTrailRepairGuessTerms(this, db, WZPANE_SERVER_TRAIL_REP_DISCOVER));
        (wzPaneMap).put(WZPANE_SERVER_TRAIL_REP_TERMS,
            new ServerTrailRepairTerms(this, db, WZPANE_SERVER_TRAIL_REP_TERMS));

        // set current pane (read the preamble)
        setCurrentPane(WZPANE_SERVER_TRAIL_REP_PREAMBLE);
    }

    /**
     * This method is the point at which changes are made to recover Server trail terminations.
     */
    protected void apply() throws Exception
    {
        List terms = info.getTerms();
        // Nothing is sent to the operator when no terminations were chosen, and the wizard
        // finishes normally.
        if (terms == null || terms.size() == 0)
        {
            SellatixDialog.infoDialog(this, "No Server Trail to repair.", "Completed");
            return;
        }

        ServerTrailRepairOperator op = ServerTrailRepairOperator.newInstance();
        List errs = new LinkedList();
        boolean success = op.fixTerminations(info.getIpChange(), info.getTerms(), errs);
        
        if (!success)
        {
            StringBuilder cause = new StringBuilder();
            Iterator it = errs.iterator();
            while (it.hasNext())
            {
                // The operator fills errs with Strings. Each is followed by a blank line in the
                // detailed error message.
                cause.append((String)it.next()).append("\n\n");
            }
            ErrorMsg.displayDetailed(this, NEMC.EID_SERVER_TRAIL_REPAIR_FAILURE, cause.toString());
            // Throwing marks the Finish step as failed. handleFinishException returns true for any
            // exception.
            throw new Exception();
        }
        
        // if the node is not connected anymore, get rid of it
        INetElement oldNE = Network.instance().findNetElemByIp(info.getIpChange().getOldIp());
        // The old network element is removed from the map only when it is no longer connected
        // after the repair.
        if (oldNE != null && !oldNE.getConnectionState())
            NetworkViewController.instance().getNetworkMap().deleteSelectedNetElement(oldNE.getNodeModel());
            
        SellatixDialog.infoDialog(this, "All Server Trails repaired.", "Completed");
    }

    /**
     * Handles the exception encountered as a result of clicking on the Finish button.
     */
    public boolean handleFinishException(Exception e)
    {
        return true;
    }

    /**
     * Sets the wizard's Finish button to enabled or disabled.
     *
     * @param enable flag is set to true then enabled.
     */
    public void setFinishEnabled(boolean enable)
    {
        // Finish and Next are always in opposite states: enabling one disables the other.
        setButtonsEnabled(!enable, enable);
        if (finishButton.isEnabled())
        {
            finishButton.requestFocus();
        }
    }

    /**
     * Set the next button to enabled or disabled
     *
     * @param enable flag is set to true then enabled.
     */
    public void setNextEnabled(boolean enable)
    {
        setButtonsEnabled(enable, !enable);
    }
    
    /**
     * @return Returns the info.
     */
    public ServerTrailRepairInfo getInfo()
    {
        return info;
    }
    
    /**
     * Builds a display string for the entity, labelled "shelf " on multishelf nodes that support
     * that feature and "slot " on all others.
     */
    private static String toString(IEntityModel entity)
    {
        INodeModel node = entity.getNodeModel();

        return ElementFactoryFinder.getElementFactory(node).createEntityCellRenderer(entity.getModuleModel()).
            getString(entity, node.provides(Feature.MULTISHELF) && node.isMultishelf() ? "shelf " : "slot ");
    }
}
