/*
 * Drives one wizard page of PPC link creation, where the user picks a port and one or two IDs for
 * one end of the link: working or protect, origination or termination. initPane builds the
 * PPCPortSelectorAttr that the other methods read, so it must run before validation, status or
 * back handling. revalidateData then initialises that selector for this side. validatePage checks
 * the selection against ID limits, port distinctness and protection rules, then writes the ports
 * and IDs into the dialog's shared PPCCreationInfo, into either the working or the protect
 * TermInfo. getNextPaneName picks the following page from the same two flags.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.PPCLinkCreationDialog;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PPCcdSourcePane extends WzPane
{
   /**
    * Created in initPane; holds the current port and ID selection that validation, status and back
    * handling read.
    */
   protected PPCPortSelectorAttr  portSelectorAttr;
   /**
    * True when this page fills the protect TermInfo instead of the working one; it also steers the
    * protection checks and the choice of the next page.
    */
   protected boolean              isProtect;
   /**
    * Inclusive bounds used by validateID and quoted in the range error messages.
    */
   protected int                  minPPCIdValue = 1;
   protected int                  maxPPCIdValue = 32767;

   public PPCcdSourcePane(WzDialog parent,
                          WzDiagDebug debug,
                          String name,
                          boolean isProtect)
   {
      super(parent, debug, name);
      this.isProtect = isProtect;
   }

   public PPCcdSourcePane(WzDialog parent,
                          WzDiagDebug debug,
                          String name)
   {
      this(parent, debug, name, false);
   }

   // subclasses return false when this pane is for the termination side
   protected boolean isSourcePane()
   {
      return true;
   }

   /**
    * Checks come first and throw with a user-facing message; writes into termInfo start only after
    * the confirmation step, and a declined confirmation returns without writing.
    */
   public void validatePage() throws Exception
   {
      if( getPort() == null )
         throw new Exception(portSelectorAttr.getPortLabel()+" must be selected.");

      // IDs outside 1..32767 are rejected; the secondary ID gets the same limits, but only when
      // the selector offers one.
      if(!validateID(portSelectorAttr.getID()))
      {
         throw new Exception(portSelectorAttr.getIDLabel() + " Value must be between " + 
                             minPPCIdValue + " and " + maxPPCIdValue);
      }
      if(portSelectorAttr.hasSecID())
      {
         if(!validateID(portSelectorAttr.getSecID()))
         {
            throw new Exception(portSelectorAttr.getSecIDLabel() + " Value must be between " + 
                             minPPCIdValue + " and " + maxPPCIdValue);
         }
      }

      // On a termination page the chosen port must differ from this TermInfo's origination port,
      // which an earlier page stored.
      if(!isSourcePane())
      {
         if(getTermInfo().getSrcPort().equals(getPort()))
            throw new Exception("The origination and termination ports must be different.");

         // With a Y-cable protected origination, the protect termination may reuse the working termination's port
         IEntityModel srcPort = getTermInfo().getSrcPort();
         IEntityModel dstPort = getPort();
         if( getInfo().isProtected() && isProtect && getInfo().getTerm().getDstPort().equals(dstPort) &&
             !PPCHelper.isYCableProtected(srcPort) )
         {
            throw new Exception("The working and protect terminations must be different.");
         }
      }

      // For the working origination of a protected link, the selected port must have a protect
      // partner that PPCHelper reports as available, since the protect origination page follows.
      if( getInfo().isProtected() && isSourcePane() && !isProtect )
      {
         // Check to make sure there's a protected end for this port
         IEntityModel protectPort = PPCHelper.getProtectPort(getPort());
         if( protectPort == null )
            throw new Exception("A protect entity for the\n"+
                                "selected port "+portSelectorAttr.getPortLabel()+" cannot be found.");

         else if( !PPCHelper.isAvailable(protectPort) )
            throw new Exception("The following protect port is not available for\n"+
                                "provisioning a PPC link:\n" +
                                CombosCellRenderer.toString(protectPort,true));
      }
      // A link that is not protected, not side-to-side OTS and not OTS-to-OTS, but uses a
      // protected port, needs the user's yes; on no, isOkToPostValidate is cleared and the method
      // returns normally, leaving termInfo unchanged.
      if( !getInfo().isSide2SideOTS() && !getInfo().isOts2Ots() && !getInfo().isProtected() && PPCHelper.isProtected(getPort()) ) // is it a non-protected ppc on a protected port?
      {
         if(!SellatixDialog.yesNoDialog(this, ErrorMsg.getString(NEMC.WID_PPC_NON_PROT_PROT_PORT),getName()))
         { isOkToPostValidate = false; return; }
      }

      // Origination pages write the src fields and termination pages the dst fields of the same
      // TermInfo.
      PPCCreationInfo.TermInfo termInfo = getTermInfo();
      if( isSourcePane() )
         termInfo.setSrcPort( portSelectorAttr.getPort() );
      else
         termInfo.setDstPort( portSelectorAttr.getPort() );
      // A NumberFormatException while reading the ID is reported with the raw text from getIDStr.
      try
      {
         if(isSourcePane())
            termInfo.setSrcID(portSelectorAttr.getID());
         else
            termInfo.setDstID(portSelectorAttr.getID());
      }
      catch(NumberFormatException e)
      {
         throw new Exception("The ID "+"\""+portSelectorAttr.getIDStr()+"\""+" is invalid.");
      }
      // When the selector offers a secondary port, one must be chosen; it is stored after the
      // primary port and ID.
      if(portSelectorAttr.hasSecPort())
      {
         if(portSelectorAttr.getSecPort() == null)
            throw new Exception(portSelectorAttr.getSecPortLabel()+" must be selected.");

         if( isSourcePane() )
            termInfo.setSecSrcPort( portSelectorAttr.getSecPort());
          else
            termInfo.setSecDstPort( portSelectorAttr.getSecPort());
      }
      if(portSelectorAttr.hasSecID())
      {
         try
         {
            if(isSourcePane())
               termInfo.setSecSrcID(portSelectorAttr.getSecID());
            else
               termInfo.setSecDstID(portSelectorAttr.getSecID());
         }
         catch(NumberFormatException e)
         {
            throw new Exception("The ID "+"\""+portSelectorAttr.getSecIDStr()+"\""+" is invalid.");
         }
      }
   }

   /**
    * Going back clears what this page wrote: the origination page resets the whole TermInfo, a
    * termination page only its destination part, so origination data from earlier pages survives.
    */
   public boolean handleBack()
   {
      PPCCreationInfo.TermInfo termInfo = getTermInfo();
      if( isSourcePane() )
         termInfo.reset();
      else
         termInfo.resetDst();
      return super.handleBack();
   }

   /**
    * Errors from the selector's init are shown in an error dialog instead of propagating.
    */
   public void revalidateData()
   {
      try
      {  portSelectorAttr.init(isSourcePane(), isProtect); }
      catch(Exception e)
      { SellatixDialog.errorDialog(this, e, "Cannot init pane"); }
   }

   /**
    * Unprotected links go origination, "PPC Termination", "PPC IDs"; protected links go working
    * origination, "PPC Protect Origination", "PPC Termination", "PPC Protect Termination", "PPC
    * IDs".
    */
   protected String getNextPaneName()
   {
      PPCCreationInfo info = getInfo();
      if( isSourcePane() )
      {
         if( !isProtect )
         {
            if( info.isProtected() )
               return "PPC Protect Origination";
            else
               return "PPC Termination";
         }
         else
            return "PPC Termination"; // isProtect
      }
      else
      {
         if( !isProtect )
         {
            if( info.isProtected() )
               return "PPC Protect Termination";
            else
               return "PPC IDs";
         }
         else
            return "PPC IDs"; // isProtect
      }
   }

   /**
    * Casts the owning wizard to PPCLinkCreationDialog, so this page only works inside that dialog.
    */
   protected PPCCreationInfo getInfo()
   { return ((PPCLinkCreationDialog)parent).getInfo(); }

   /**
    * Chooses which TermInfo of the shared PPCCreationInfo this page reads and writes.
    */
   protected PPCCreationInfo.TermInfo getTermInfo()
   {
      if( isProtect )
         return getInfo().getProtectTerm();
      else
         return getInfo().getTerm();
   }
   /**
    * The selector goes in cell (0,0), and empty panels take cells (1,0) and (0,1).
    */
   protected void initPane()
   {
      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill      = GridBagConstraints.BOTH;
      constraints.insets    = new Insets(5, 5, 0, 0);
      constraints.anchor    = GridBagConstraints.NORTHWEST;

      portSelectorAttr = new PPCPortSelectorAttr(getInfo());
      panel.add(portSelectorAttr.getUI(), constraints);

      constraints.gridx++;
      panel.add(new JPanel(), constraints);

      constraints.gridx = 0;
      constraints.gridy++;
      panel.add(new JPanel(), constraints);

      setLayout(new BorderLayout());
      add(panel, BorderLayout.CENTER);
   }

   public CSHelpID getHelpID()
   { return NetCSHelpConst.PPCcdSourcePane; }

   /**
    * Builds label/value rows for the status grid: node, slot, port and ID, plus the secondary port
    * and ID when present. It reads the selected port, so it expects a port to be chosen.
    */
   public JComponent getStatusComponent()
   {
      java.util.List curPane = new ArrayList();

      curPane.add(new String[] {"Node: ",portSelectorAttr.getNode().getName()});

      curPane.add(new String[] {"Slot: ",CombosCellRenderer.toString(getPort().getModuleModel())});

      curPane.add(new String[] {portSelectorAttr.getPortLabel()+": ",CombosCellRenderer.toString(getPort(), false)});

      curPane.add(new String[] {portSelectorAttr.getIDLabel(), Integer.toString(portSelectorAttr.getID())});
      if(portSelectorAttr.hasSecPort())
      {
          curPane.add(new String[] {portSelectorAttr.getSecPortLabel()+": ",CombosCellRenderer.toString(getSecPort(), true)});
      }
      if(portSelectorAttr.hasSecID())
      {
         curPane.add(new String[] {portSelectorAttr.getSecIDLabel(), Integer.toString(portSelectorAttr.getSecID())});
      }

      return getGridPanel(curPane);
    }
    private IEntityModel getPort()
    {  return portSelectorAttr.getPort(); }

    private IEntityModel getSecPort()
    { return portSelectorAttr.getSecPort(); }

    /**
     * Inclusive range check: with the defaults 1 and 32767, values 0 and 32768 fail while 1 and
     * 32767 pass.
     */
    protected boolean validateID(int id )
    {
       if(!(id  >= minPPCIdValue && id  <= maxPPCIdValue ))
          return false;
       return true;
    }
}
