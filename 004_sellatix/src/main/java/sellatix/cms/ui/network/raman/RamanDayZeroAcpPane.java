/*
 * Runs the acceptance step of a Raman day-zero wizard on the path's end node. On entry it starts a
 * four-step state machine (calculation, reading new values, handling the value event, accepting
 * parameters) through doCommand, which moves one step per call; objChanged calls doCommand again
 * for the next step. The results table is built from info's new Raman values. The quality of its
 * last row decides whether tuning is accepted at once, offered through the Force button, or ends
 * the wizard. The chosen next page is held in nextPage, and the dialog reads it through
 * getNextPaneName.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.ConfigError;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IRamanDayZeroOperation;
import sellatix.cms.model.IRamanModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SideInUse;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.model.WrongNodeSide;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

public class RamanDayZeroAcpPane extends RamanDayZeroWzPane implements IRamanDayZeroOperation{
    
    private JButton forceButton;
    private JButton exportButton;
    private String hintStr=" If Raman is not calibrated pressing \"Force\" will continue the Wizard\n   and force the Raman in Calibrated state.";
    /**
     * Name of the pane that follows this one; null means no further pane, leaving only Finish.
     */
    private String nextPage;
    private Component results;
    private RamanDayZeroTableModel ramanTableModel;
    /**
     * Current step of the state machine; each doCommand case sets the following step before doing
     * its work, so the next call moves on even when that work fails.
     */
    private RamanDayZeroInfo.sm doMeasure;

    public RamanDayZeroAcpPane(WzDialog dialog,WzDiagDebug debug, String name, RamanDayZeroInfo modelInfo) {
        super(dialog,debug,name,modelInfo);
    }
    public void validatePage() throws Exception{

    }
    protected String getNextPaneName() {
        // Locks on the same monitor as goOn, which decides nextPage.
        synchronized (this) {
            return nextPage;
        }
    }

    protected void initPane() {
        this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    
        this.add(addUpperPane(),null);
    }
    public void enteringPane(){
        // Calls the parent first, then restarts the sequence at Calculation each time the pane is
        // entered.
        super.enteringPane();
        doMeasure = RamanDayZeroInfo.sm.Calculation;

        setRamanModel(getEndNode());
        // Runs the first step at once, for side 0.
        doCommand(0);
    }

    private void goOn() {
        synchronized (this){
            ((RamanDayZeroDialog)parent).nextButtonEnable(true,info.isAutoRun());
            // When every node is calibrated, it either routes back through prepareBackPath or
            // stops here with only Finish enabled; otherwise the wizard goes on to the
            // forward-path parameter page.
            if (info.allNodesCalibrated()){
                if(info.isNeedReturn()){
                    nextPage = info.prepareBackPath((IRamanDayZeroOperation)parent,false);
                }else{
                    ((RamanDayZeroDialog) parent).setFinishEnabled(true);
                    ((RamanDayZeroDialog) parent).nextButtonEnable(false);
                    nextPage = null;
                }
            } else {
                nextPage = "Setting Parameters Forward Path";
            }
        }
    }
    /**
     * check the raman tuning on the node
     */
    private void checkQuality(){
        if (db.on())
            db.print("The quality on node " + ramanTableModel.getLastNode() + "is =");
        // The last table row's quality decides the path: 0 accepts at once, 1 waits for the user
        // with Next disabled and Force shown, 2 ends the wizard, 3 shows Force; any other value
        // changes nothing.
        switch (ramanTableModel.getLastQuality()) {
            case 0: // setup good
                if (db.on())
                    db.println("RAMAN_QUALITY_SETUP_GOOD");
                // The state is already AcceptParam here, so the next notification with side 0 runs
                // goOn; for example quality 0 leads to acceptTuning, then objChanged(0, …), then
                // doCommand(0), then goOn.
                acceptTuning(); //accept tuning automatically
                break;
            case 1: // setup needs accept
                if (db.on())
                    db.println("TRAMAN_QUALITY_SETUP_NEED_ACCEPT");
                ((RamanDayZeroDialog)parent).nextButtonEnable(false);
                // Force stays hidden until a case here shows it; the AcceptParam step hides it
                // again.
                forceButton.setVisible(true);
                break;
            case 2: // setup unacceptable
                if (db.on())
                    db.println("RAMAN_QUALITY_SETUP_UNACCEPT");
                exitWizard();
                break;
            case 3: // setup forced
                if (db.on())
                    db.println("RAMAN_QUALITY_SETUP_FORCED");
                forceButton.setVisible(true);
                break;
        }
    }

    private void exitWizard() {
        // nextPage ends as null once this method returns, so no further pane follows and only
        // Finish is left enabled.
        nextPage = "Error Page";
        ErrorMsg.displayError(this,NEMC.EID_RAMAN_NOT_TUNED,ramanModel.getNodeModel().getName()," fail");
        showCommandResult("Calibration Failed");
        ((RamanDayZeroDialog) parent).setFinishEnabled(true);
        ((RamanDayZeroDialog) parent).nextButtonEnable(false);
        nextPage = null;
    }

    /**
     * This user wants to accept tuning
     */
    private void acceptTuning(){
        // Uses the end node's single Raman line port and passes this pane as the callback; errors
        // are only printed and leave the buttons as they are.
        IEntityModel entity = info.getEndNode().getSingleRamanLinePort();
        try {
            ramanModel.acceptTuningParams(entity.getIndex(), this);
        } catch (ConfigError configError) {
            SDebug.printStackTrace(configError);
        } catch (WrongInterfaceType wrongInterfaceType) {
            SDebug.printStackTrace(wrongInterfaceType);
        } catch (ProvisionError provisionError) {
            SDebug.printStackTrace(provisionError);
        }
    }
    /**
     * adds the execution of the raman prov
     */
    private Component addUpperPane() {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.fill = GridBagConstraints.NONE;
        // The hint text sits above the button row and the results table, all stacked vertically.
        Component labelLocation = labelButtonResultPane(hintStr);
        pane.add(labelLocation,null);
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));

        // Force starts hidden; checkQuality shows it for qualities 1 and 3.
        forceButton = new JButton("Force Calibration");
        forceButton.setVisible(false);
        forceButton.addActionListener(this);
        buttonPane.add(forceButton, null);
        exportButton = new JButton("  Exports  Data  ");
        exportButton.setVisible(true);
        exportButton.addActionListener(this);
        buttonPane.add(exportButton,null);
        gbc.gridy++;
        gbc.ipady = 15;
        pane.add(buttonPane,null);
        gbc.ipady = 0;
        gbc.gridy++;


        // Built from info's new Raman values and handed to info, which supplies the UTable taken
        // on the next line.
        ramanTableModel =new RamanDayZeroTableModel(info.getNewRamanValues()); //to fill the table
        info.setResultTable(ramanTableModel);
        UTable resTable = info.getResultTable();
        // Renderers are attached by index before removeColumns, while indices 0 and 2 still refer
        // to the full column set.
        resTable.getColumnModel().getColumn(0).setCellRenderer(new RamanDayZeroCellRender(info));
        resTable.getColumnModel().getColumn(2).setCellRenderer(new RamanDayZeroCellRender(info));
        resTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        info.removeColumns(); //columns that we don't want to display
        pane.add(new UScrollPane(resTable),null);

        return pane;
    }
   public void actionPerformed(ActionEvent e){
        Object source = e.getSource();
        // Force runs the same acceptance that quality 0 triggers automatically.
        if(source == forceButton)
            acceptTuning();
        if(source == exportButton)
            ((RamanDayZeroDialog)parent).exportData(true);
   }
    public void timeOut(String command) {
    }
    public void recovery() {
    }
    /**
    * Help system
    */
    public CSHelpID getHelpID(){
        return NetCSHelpConst.RamanDay0InstallationAcceptConfigDlg;
    }


    /**
     * the status for the acceptance pane is the one of the last value
     */
    public JComponent getStatusComponent(){
         // Uses only the last row of new values: column 0 is an index into QUALITY_STR, 2 is total
         // power, 1 ratio, 4 gain and 5 tilt; an empty list gives an empty grid.
         ArrayList labels = new ArrayList();
           ArrayList values = info.getNewRamanValues();
           if (values.size() != 0) {
               ArrayList val = (ArrayList) values.get(values.size() - 1);
               // Column 0 must be a decimal string within QUALITY_STR's range, for example "1"
               // shows QUALITY_STR[1]; otherwise Integer.valueOf or the array index throws.
               labels.add(new String[]{"Quality: ",IRamanModel.QUALITY_STR[Integer.valueOf((String) val.get(0)).intValue()]});
               labels.add(new String[]{"Tot Power (mW): ",(String) val.get(2)});
               labels.add(new String[]{"Ratio: ",(String) val.get(1)});
               labels.add(new String[]{"Gain: ",(String) val.get(4)});
               labels.add(new String[]{"Tilt: ", (String) val.get(5)});
           }
        return getGridPanel(labels);
    }
    /**
     * msSide matters only in AcceptParam, where a nonzero side leaves the step without calling
     * goOn.
     */
    public void doCommand(int msSide) {
        IEntityModel linePort = info.getEndNode().getSingleRamanLinePort();
        switch (doMeasure) {
            case Calculation:
                if (db.on) db.println("-----Calculation " + ramanModel.getNodeModel().getName());
                // Set before the call so that the notification following the calculation reads the
                // new values.
                doMeasure = RamanDayZeroInfo.sm.ReadNewValue;
                try {
                    ramanModel.calculation(linePort.getIndex(), this);
                    showCommandResult(" executed");
                } catch (WrongNodeSide e) {
                    // Any failure of the calculation routes to the error page, although the state
                    // has already moved on to ReadNewValue.
                    nextPage="Error Page";
                    KDebug.printStackTrace(e);
                } catch (SideInUse sideInUse) {
                    nextPage="Error Page";
                    KDebug.printStackTrace(sideInUse);
                } catch (ConfigError configError) {
                    nextPage="Error Page";
                    KDebug.printStackTrace(configError);
                } catch (WrongInterfaceType wrongInterfaceType) {
                    nextPage="Error Page";
                    KDebug.printStackTrace(wrongInterfaceType);
                } catch (ProvisionError provisionError) {
                    nextPage="Error Page";
                    KDebug.printStackTrace(provisionError);
                } catch (NoSuchInterface noSuchInterface) {
                    nextPage="Error Page";
                    KDebug.printStackTrace(noSuchInterface);
                }

                String msg = ramanModel.getNodeModel().getName() + " Raman Calculation";
                break;
            case ReadNewValue:
                if (db.on) db.println("-----ReadNewValue " + ramanModel.getNodeModel().getName());
                doMeasure = RamanDayZeroInfo.sm.ReadNewValueEvent;
                // Appends the values read for the line port to info, where the next step finds
                // them through getNewRamanValues.
                info.addResultValues(ramanModel.getNewValues(linePort, this));
                msg = ramanModel.getNodeModel().getName() + " get New Raman Values";
                break;
            case ReadNewValueEvent:
                doMeasure = RamanDayZeroInfo.sm.AcceptParam;
                // An empty list means nothing was tuned, so the step warns, disables Next, enables
                // Finish and skips the quality check.
                if (info.getNewRamanValues().size() == 0) {
                    String msgString = "All the selected path was already tuned";
                    SellatixDialog.warningDialog(this, msgString, "No Path tuned");
                    ((RamanDayZeroDialog) parent).nextButtonEnable(false,info.isAutoRun());
                    ((RamanDayZeroDialog) parent).setFinishEnabled(true);
                     break;
                }
                if (results != null) {
                    remove(results);
                }
                 // Refreshes the table from the full list; checkQuality then reads the last node
                 // and quality from it.
                 ramanTableModel.update(info.getNewRamanValues());
                checkQuality();
                break;
            case AcceptParam:
                // Only a notification for side 0 completes the acceptance, and Force is hidden
                // once goOn has chosen the next page.
                if (msSide == 0) {

                    goOn();
                    forceButton.setVisible(false);
                    if (db.on())
                        db.println("Tuning Accepted");
                }
                break;
        }
    }

    public void objChanged(int msSide,String message) {
        // Each notification moves the state machine by exactly one step.
        doCommand(msSide);
    }
}
