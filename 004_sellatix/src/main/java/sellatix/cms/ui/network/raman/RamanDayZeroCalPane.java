/*
 * Runs a Raman calibration measurement step of a wizard between a start node, any middle nodes and
 * an end node, and shows the measured powers. enteringPane resets both ends on the first pass,
 * then sends a start-test command to the start node. After that, doCommand advances the doMeasure
 * state machine once per successful objChanged callback: StartTest, then DoMeasure, GetRamanParam
 * and GetRamanParamEvent. The test runs twice, with indexes 0 and 1, and getNextPaneName routes
 * between the passes. Any exception, nonzero callback code or timeout sets isStop and nextPage to
 * "Error Page", which ends the run on the error pane.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.ConfigError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRamanDayZeroOperation;
import sellatix.cms.model.IRamanModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.NodeModel;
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

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RamanDayZeroCalPane extends RamanDayZeroWzPane implements IRamanDayZeroOperation
{
    /**
     * Caption handed to the command panel's button; pressing it reaches repeatButton.
     */
    private String buttonName = "Repeat";
    private RamanDoMeasurePane doMeasurePane;
    /**
     * Current step of the measurement state machine. Each command sets it to the step that its
     * callback's doCommand call must run next.
     */
    private RamanDayZeroInfo.sm doMeasure = RamanDayZeroInfo.sm.StartTest;

    //Does the wizard should stop or not for a command failure
    private boolean isStop = false;

    private RamanDoComandPanel runRamamCommand;

    /**
     * Index 0 is the start node's card panel and index 1 the end node's, matching getNode(0) and
     * getNode(1).
     */
    private RamanCardSelection[] cardSelectionPanel = new RamanCardSelection[2];

    private final String hintsStr = "The following steps will be performed:\n"
        + "1) The Booster present on the Start Node will be turned on.\n"
        + "2) The OPT-RAMP card on the start node will be turned on.\n"
        + "3) Received power and the End Node will be measured.\n";

    /**
     * Either "Error Page" or the pane chosen after a pass; getNextPaneName reads it for the error
     * case.
     */
    private String nextPage;

    /**
     * Raman model of the start node; the inherited ramanModel is set to the end node in
     * enteringPane.
     */
    protected IRamanModel startRamanModel;
    /**
     * Snapshot of the current middle nodes, taken in sendRamanStartTestToStartNode; middleNe is
     * the next one to bypass.
     */
    private RamanAttribute[] allNe;
    private int middleNe;

    public RamanDayZeroCalPane(WzDialog wzDialog, WzDiagDebug db, String name, RamanDayZeroInfo info)
    {
        super(wzDialog, db, name, info);
    }

    /**
     * The error page wins over everything else. Otherwise, after the second pass (index 1) the
     * wizard goes to "Accept Result". After the first pass it bumps the test index and loops back
     * to the forward-path settings page for a repeat.
     */
    protected String getNextPaneName()
    {
        if (nextPage == "Error Page")
        {
            info.setErrorPane(getName(), 11);
            return nextPage;
        }
        if (info.getTestIndex() == 1)
            nextPage = "Accept Result";
        else
        {
            info.incTest();
            // repeat the test
            nextPage = "Setting Parameters Forward Path";
        }

        return nextPage;
    }

    @Override
    protected void initPane()
    {

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(guiCreate());
        this.add(labelButtonResultPane(hintsStr));

        // The command panel is created only once, so a second initPane call does not add a
        // duplicate.
        if (runRamamCommand == null)
        {
            runRamamCommand = new RamanDoComandPanel(new GridBagLayout(),
                this, buttonName);

            this.add(runRamamCommand);
        }

        doMeasurePane = new RamanDoMeasurePane(new GridBagLayout());
        this.add(doMeasurePane);

    }

    /**
     * Models, card panels and the reset are set up only on the first pass (test index 0); the
     * repeat pass goes straight to sending a new start test. It needs initPane to have run first,
     * because runRamamCommand and doMeasurePane are used here.
     */
    public void enteringPane()
    {
        super.enteringPane();

        if (info.getTestIndex() == 0)
        {

            // The inherited ramanModel is bound to the end node, and startRamanModel to the start
            // node.
            setRamanModel(getNode(1).getNode());
            startRamanModel = getNode(0).getNode().getRamanModels();
            // Fill the panel of the cards
            for (int i = 0; i < cardSelectionPanel.length; i++)
            {
                boolean isMultishelf = RamanCardSelection.isMultishelf(getNode(i)
                    .getNode());
                findAllRamanUnit(isMultishelf, i);
            }

            resetSM();

            if (isStop)
            {
                ErrorMsg.displayError(this, NEMC.EID_COMMAND_ERROR, "Generic",
                    IRamanModel.COMMAND_TYPE_ERR[10]);
                return;
            }
        }
        // Clears the previous result, disables Next while commands run, then kicks off the chain
        // with the start-node command.
        initCommandResult();
        runRamamCommand.waitOrButton(true, false, info.isAutoRun());
        ((RamanDayZeroDialog) parent).nextButtonEnable(false);

        sendRamanStartTestToStartNode();

        if (doMeasurePane != null)
            doMeasurePane.cleanMesure();

    }

    /**
     * Resets the Raman state on both ends before the first pass. The start node passes its line
     * port as the second argument and the end node passes it as the first. Any of the six
     * exceptions only sets isStop, which enteringPane then reports.
     */
    private void resetSM()
    {

        try
        {
            startRamanModel.ramanReset(0, getNode(0).getSingleRamanLinePort()
                .getIndex());
            ramanModel.ramanReset(getNode(1).getSingleRamanLinePort().getIndex(),
                0);
        } catch (WrongNodeSide wnse)
        {
            KDebug.printStackTrace(wnse);
            isStop = true;
        } catch (SideInUse siue)
        {
            KDebug.printStackTrace(siue);
            isStop = true;
        } catch (ConfigError ce)
        {
            KDebug.printStackTrace(ce);
            isStop = true;
        } catch (WrongInterfaceType wite)
        {
            KDebug.printStackTrace(wite);
            isStop = true;
        } catch (ProvisionError pe)
        {
            KDebug.printStackTrace(pe);
            isStop = true;
        } catch (NoSuchInterface nsie)
        {
            KDebug.printStackTrace(nsie);
            isStop = true;
        }
    }

    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.RamanDay0InstallationCalibrationConfigDlg;
    }

    /**
     * Index 0 returns the start node; any other index returns the end node.
     */
    protected RamanAttribute getNode(int index)
    {
        if (index == 0)
            return info.getStartNode();
        return info.getEndNode();
    }

    /**
     * Builds label/value rows: each card panel adds its own rows, then the current measurement
     * follows. The card panels must already exist, so guiCreate must have run.
     */
    public JComponent getStatusComponent()
    {

        ArrayList table = new ArrayList();

        for (int i = 0; i < cardSelectionPanel.length; i++)
        {
            table.add(new String[] { "Card on Node:  ",
                cardSelectionPanel[i].getNodeName() });

            cardSelectionPanel[i].getStatusComponent(table);

        }

        if (nextPage != "Error Page")
        {
            // Uses the measures stored for the current test index by the GetRamanParam step.
            IRamanModel.RamanPowerMeasures rpm = info
                .getRamanParamsCurrentTest(info.getTestIndex());

            SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss");
            // Shown one-based, so test index 0 is displayed as measure 1.
            table.add(new String[] { "Measure #: ",
                Integer.toString(info.getTestIndex() + 1) });

            // The timestamp is in seconds, so it is scaled to milliseconds for Date.
            Date currentTime_1 = new Date(rpm.measureTimeStamp*1000L);
            table
                .add(new String[] { "Time Stamp: ",
                    formatter.format(currentTime_1) });

            // Power levels are held in tenths of a dBm, e.g. -125 becomes -12.5.
            table
                .add(new String[] { "Low Power (dBm): ",
                    Double.toString(rpm.powerMinRamanLevel / 10.0) });

            table
                .add(new String[] { "High Power (dBm): ",
                    Double.toString(rpm.powerMaxRamanLevel / 10.0) });
        } else
        {
            // On error the raw test index is shown, without the +1 used above.
            table.add(new String[] { "Measure #: ",
                Integer.toString(info.getTestIndex()) });
            table.add(new String[] { "Error Measure", "RUN WIZARD AGAIN" });
        }

        return getGridPanel(table);
    }

    /**
     * Runs one step of the state machine per call; it is first reached after the start-node
     * command and then after each successful objChanged. Every branch that sends a command sets
     * doMeasure first, so the callback's doCommand runs the following step.
     */
    public void doCommand()
    {

        if (db.on())
            db.println("RamanDayZeroCalPane -- update()");

        ((RamanDayZeroDialog) parent).nextButtonEnable(false);
        String command = null;

        IEntityModel entity = getNode(1).getSingleRamanLinePort();

        int testIndex = info.getTestIndex();

        switch (doMeasure)
        {
            // StartTest runs once per middle node and once more for the end node. For example,
            // with two middle nodes, three calls send bypass to node 0, bypass to node 1, then the
            // measure-node start test to the end node.
            case StartTest:

                // retrieve from the booster node
                if (!info.hasDeltaPwr())
                {
                    try
                    {
                        info.setDeltaPwr(startRamanModel.ramanDeltaPwr(getNode(0)
                            .getSingleRamanLinePort().getIndex()));
                    } catch (ConfigError ce)
                    {
                        KDebug.printStackTrace(ce);
                        isStop = true;
                    } catch (WrongInterfaceType wite)
                    {
                        KDebug.printStackTrace(wite);
                        isStop = true;
                    } catch (ProvisionError pe)
                    {
                        KDebug.printStackTrace(pe);
                        isStop = true;
                    }
                }
                
                RamanAttribute ramanInterface;
                IRamanModel ramanModels;
                // Takes one middle node per call and puts it in bypass between its line port and
                // its out port; middleNe moves on only after startTest returns without an
                // exception.
                if (allNe.length > 0 && middleNe < allNe.length)
                {
                    ramanInterface = allNe[middleNe];
                    INodeModel nodeModel = ramanInterface.getNode().getNodeModel();
                    command= nodeModel.getName();
                    ramanModels = nodeModel.getRamanModels();
                    // set in bypass all the intermediate node
                    try
                    {
                        if (db.on)
                            db.println("-----StartTest " + ramanModel.getNodeModel().getName()
                                + " _ST_RAMAN_BYPASS_NODE");
                                              
                        // On COLOR_DIR_LESS nodes the call takes a leading 0, then the out port
                        // before the in port. Other nodes take the in port first, then the out
                        // port.
                        if (ramanModels.getNodeModel().provides(Feature.COLOR_DIR_LESS))
                        {
                            ramanModels.startTest(0, ramanInterface
                            .getOutRamanLinePort().getIndex(), ramanInterface
                                .getSingleRamanLinePort().getIndex(), info
                                .getTxpLambdaCurrentTest(),
                                IRamanModel.ramanSetupTypeEnum._ST_RAMAN_BYPASS_NODE,
                                info.getDeltaPwr(), this);
                        }
                        else
                        {
                            ramanModels.startTest(ramanInterface
                                .getSingleRamanLinePort().getIndex(), ramanInterface
                                .getOutRamanLinePort().getIndex(), info
                                .getTxpLambdaCurrentTest(),
                                IRamanModel.ramanSetupTypeEnum._ST_RAMAN_BYPASS_NODE,
                                info.getDeltaPwr(), this);
                        }
                        
                        middleNe++;
                        if (db.on)
                        {
                            db.println(middleNe + 1 + ") " + ramanInterface.getNode().getName() + "\n"
                            + "     InPort Index  " +ramanInterface.getSingleRamanLinePort().getIndex() + "\n"
                            + "     OutPort Index " +ramanInterface.getOutRamanLinePort().getIndex());
                        }
                    } catch (WrongNodeSide wnse)
                    {
                        KDebug.printStackTrace(wnse);
                        isStop = true;
                    } catch (SideInUse siue)
                    {
                        KDebug.printStackTrace(siue);
                        isStop = true;
                    } catch (ConfigError ce)
                    {
                        KDebug.printStackTrace(ce);
                        isStop = true;
                    } catch (WrongInterfaceType wite)
                    {
                        KDebug.printStackTrace(wite);
                        isStop = true;
                    } catch (ProvisionError pe)
                    {
                        KDebug.printStackTrace(pe);
                        isStop = true;
                    } catch (NoSuchInterface nsie)
                    {
                        KDebug.printStackTrace(nsie);
                        isStop = true;
                    }
                } else
                {
                    // All middle nodes are done: the state moves to DoMeasure before the end-node
                    // command is sent, so its callback triggers the measurement.
                    doMeasure = RamanDayZeroInfo.sm.DoMeasure;
                    // set the end node
                    sendRamanStartTestToEndNode();
                    command= ramanModel.getNodeModel().getName();
                }

                command= command + " Raman Start Test";

                // A failure in this step stops the chain here and re-enables Next so the user can
                // leave for the error page.
                if (isStop)
                {
                    nextPage = "Error Page";
                    ErrorMsg.displayError(this, NEMC.EID_COMMAND_ERROR, "Generic",
                        IRamanModel.COMMAND_TYPE_ERR[10]);
                    ((RamanDayZeroDialog) parent).nextButtonEnable(true);
                }

                break;

            case DoMeasure:
                if (db.on)
                    db.println("-----DoMeasure " + ramanModel.getNodeModel().getName());

                doMeasure = RamanDayZeroInfo.sm.GetRamanParam;

                // Starts the power measurement on the end node's line port for the current test
                // index; its callback leads to GetRamanParam.
                ramanModel.ramanMeasure(entity.getIndex(), testIndex, this);
                command= ramanModel.getNodeModel().getName() + " Raman Measure";

                break;

            case GetRamanParam:

                if (db.on)
                    db.println("-----GetRamanParam " + ramanModel.getNodeModel().getName());

                doMeasure = RamanDayZeroInfo.sm.GetRamanParamEvent;
                // Reads the measured powers back from the end node, shows them and stores them
                // under the current test index for getStatusComponent.
                IRamanModel.RamanPowerMeasures rpm = ramanModel.getRamanParams(
                    entity.getIndex(), testIndex, this);
                doMeasurePane.updateValues(rpm);

                info.setRamanParamsCurrentTest(rpm, testIndex);

                command= ramanModel.getNodeModel().getName() + " get Raman Params";
                break;
            case GetRamanParamEvent:                
                
                // After the first pass the state returns to StartTest so the repeat pass starts
                // from the beginning. After the second pass it moves to Calculation and reports
                // completion.
                if (info.getTestIndex() < 1)
                {
                    runRamamCommand.waitOrButton(false, true, info.isAutoRun());
                    nextPage = "Setting Parameters Forward Path";
                    doMeasure = RamanDayZeroInfo.sm.StartTest;
                } else
                {
                    doMeasure = RamanDayZeroInfo.sm.Calculation;
                    showCommandResult(" executed");
                    runRamamCommand.waitOrButton(false, true,info.isAutoRun() );
                }
                break;
            default:
                break;
        }

        runRamamCommand.setExecutingLabel(command);

    }

    public void recovery()
    {
    }

    /**
     * Callback from the Raman commands. Zero means success and advances the state machine. Any
     * other code is used as an index into COMMAND_TYPE_ERR, so it must be within that array, and
     * it puts the pane in its error state.
     */
    public void objChanged(final int errorCode, final String objName)
    {
        if (errorCode != 0)
        {
            if (db.on())
                db.println(objName + ") objChange with Error = "
                    + errorCode);
            isStop = true;
            nextPage = "Error Page";
            ErrorMsg.displayError(this, NEMC.EID_COMMAND_ERROR, objName,
                IRamanModel.COMMAND_TYPE_ERR[errorCode]);
            showCommandResult("Error on " + objName + ". "
                + IRamanModel.COMMAND_TYPE_ERR[errorCode]);
            ((RamanDayZeroDialog) parent).nextButtonEnable(true);
        } else
            doCommand();

    }

    /**
     * Timeout callback for a command: treated like a failure, with the error page chosen and Next
     * re-enabled.
     */
    public void timeOut(String command)
    {
        nextPage = "Error Page";
        ErrorMsg
            .displayError(this, NEMC.EID_RAMAN_TIME_OUT, command, " fail");
        ((RamanDayZeroDialog) parent).nextButtonEnable(true);
        showCommandResult(" TimeOut error on " + command);
        isStop = true;
    }

    /**
     * Sends the measure-node start test to the end node, unless an earlier step already failed.
     * COLOR_DIR_LESS nodes take the arguments (0, 0, port); other nodes take (port, 0).
     */
    private void sendRamanStartTestToEndNode()
    {
        if (!isStop)
        {
            try

            {
                if (db.on)
                    db.println("-----StartTest " + ramanModel.getNodeModel().getName()
                        + " _ST_RAMAN_MEASURE_NODE");

                if (ramanModel.getNodeModel().provides(Feature.COLOR_DIR_LESS))
                {
                    ramanModel.startTest(0, 0, getNode(1)
                        .getSingleRamanLinePort().getIndex(), info
                        .getTxpLambdaCurrentTest(),
                        IRamanModel.ramanSetupTypeEnum._ST_RAMAN_MEASURE_NODE, info
                            .getDeltaPwr(), this);
                } else
                {
                    ramanModel.startTest(getNode(1).getSingleRamanLinePort()
                        .getIndex(), 0, info.getTxpLambdaCurrentTest(),
                        IRamanModel.ramanSetupTypeEnum._ST_RAMAN_MEASURE_NODE, info
                            .getDeltaPwr(), this);
                }
            } catch (WrongNodeSide wnse)
            {
                KDebug.printStackTrace(wnse);
                isStop = true;
            } catch (SideInUse siue)
            {
                KDebug.printStackTrace(siue);
                isStop = true;
            } catch (ConfigError ce)
            {
                KDebug.printStackTrace(ce);
                isStop = true;
            } catch (WrongInterfaceType wite)
            {
                KDebug.printStackTrace(wite);
                isStop = true;
            } catch (ProvisionError pe)
            {
                KDebug.printStackTrace(pe);
                isStop = true;
            } catch (NoSuchInterface nsie)
            {
                KDebug.printStackTrace(nsie);
                isStop = true;
            }

            return;
        }
    }

    /**
     * Starts each pass. It resets the state to StartTest and re-reads the middle nodes with the
     * counter back at 0, then configures the start node. A present demux selects the MUX test
     * type; otherwise the booster type is used.
     */
    private void sendRamanStartTestToStartNode()
    {

        String command;
        int errNumber = 0;

        doMeasure = RamanDayZeroInfo.sm.StartTest;

        RamanAttribute rn = getNode(0);

        allNe = info.getCurrentMiddleNodes().toArray(new RamanAttribute[0]);
        middleNe = 0;

        try
        {
            IRamanModel.ramanSetupTypeEnum testType;
            if (info.isDmuxPresent())
            {
                testType = IRamanModel.ramanSetupTypeEnum._ST_RAMAN_START_NODE_MUX;
                if (db.on)
                    db.println("-----StartTest " + ramanModel.getNodeModel().getName()
                        + " _ST_RAMAN_START_NODE_MUX");
            } else
            {
                testType = IRamanModel.ramanSetupTypeEnum._ST_RAMAN_START_NODE_BOOSTER;
                if (db.on)
                    db.println("-----StartTest " + ramanModel.getNodeModel().getName()
                        + " _ST_RAMAN_START_NODE_BOOSTER");
            }
            // The mux index is passed only in the COLOR_DIR_LESS form of startTest and stays 0
            // when no demux is present. The start node is always sent a delta power of 0.
            int secondRamanInterFaceAdd = 0;
            if (info.isDmuxPresent())
                secondRamanInterFaceAdd = info.getMuxCurrentTest()
                    .getIndex();

            if (startRamanModel.getNodeModel().provides(Feature.COLOR_DIR_LESS))
                startRamanModel.startTest(info.getTrunkCurrentTest().getIndex(), rn
                .getSingleRamanLinePort().getIndex(), secondRamanInterFaceAdd, info
                .getTxpLambdaCurrentTest(), testType,0, this);
            else
                startRamanModel.startTest(info.getTrunkCurrentTest().getIndex(), rn
                    .getSingleRamanLinePort().getIndex(), info.getTxpLambdaCurrentTest(),
                    testType, 0, this);
        } catch (WrongNodeSide wnse)
        {
            KDebug.printStackTrace(wnse);
            // Every exception maps to the same message index, 10.
            errNumber = 10;
            isStop = true;
        } catch (SideInUse siue)
        {
            KDebug.printStackTrace(siue);
            errNumber = 10;
            isStop = true;
        } catch (ConfigError ce)
        {
            KDebug.printStackTrace(ce);
            errNumber = 10;
            isStop = true;
        } catch (WrongInterfaceType wite)
        {
            KDebug.printStackTrace(wite);
            errNumber = 10;
            isStop = true;
        } catch (ProvisionError pe)
        {
            KDebug.printStackTrace(pe);
            errNumber = 10;
            isStop = true;
        } catch (NoSuchInterface nsie)
        {
            KDebug.printStackTrace(nsie);
            errNumber = 10;
            isStop = true;
        }

        command = startRamanModel.getNodeModel().getName() + " get Raman Params";
        // The label is updated even when the command failed, before the error is shown.
        runRamamCommand.setExecutingLabel(command);
        
        if (errNumber != 0)
        {
            nextPage = "Error Page";
            ErrorMsg.displayError(this, NEMC.EID_COMMAND_ERROR, getNode(0),
                IRamanModel.COMMAND_TYPE_ERR[errNumber]);
            ((RamanDayZeroDialog) parent).nextButtonEnable(true);
            return;
        }

    }

    public void nextEnable(boolean enable)
    {
        ((RamanDayZeroDialog) parent).nextButtonEnable(enable, info.isAutoRun());
    }

    public void validatePage() throws Exception
    {
    }

    /**
     * Lays the two card panels side by side. Each panel is created only while its slot is still
     * null, so a rebuild reuses the existing panels rather than adding new ones.
     */
    private JPanel guiCreate()
    {

        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        for (int i = 0; i < cardSelectionPanel.length; i++)
        {
            JPanel aside = new JPanel(new GridBagLayout());
            if (cardSelectionPanel[i] == null)
            {
                GridBagConstraints gc = new GridBagConstraints();
                gc.fill = GridBagConstraints.BOTH;
                gc.insets = new Insets(5, 5, 0, 0);
                gc.anchor = GridBagConstraints.NORTHWEST;
                gc.insets.bottom = 15;
                gc.insets.bottom = 0;
                internalInitPane(i);
                gc.gridx = 0;
                gc.gridy = 0;
                aside.add(cardSelectionPanel[i], gc);
            }

            top.add(aside);

        }
        return top;
    }

    /**
     * Creates the card panel for one side, labelled with the node name and flagged as multishelf
     * or not from that node's model.
     */
    private void internalInitPane(int i)
    {
        INodeModel nodeModel = getNode(i).getNode();

        cardSelectionPanel[i] = new RamanCardSelection("Card on Node:  ",
            nodeModel.getName(), new GridBagLayout(), RamanCardSelection
                .isMultishelf(nodeModel));

    }

    /**
     * Fills a side's card panel with just that node's single Raman line port and disables
     * selection, so the card is shown but cannot be changed.
     */
    private void findAllRamanUnit(boolean isMultishelf, int side)
    {
        Vector ramanUnits = new Vector();
        NodeModel nodeModel = (NodeModel) getNode(side).getNode();

        if (side == 0)
        {
            ramanUnits.add(getNode(0).getSingleRamanLinePort());
        } else
        {
            ramanUnits.add(getNode(1).getSingleRamanLinePort());
        }

        cardSelectionPanel[side].initModel((IEntityModel[]) ramanUnits
            .toArray(new IEntityModel[0]), isMultishelf);

        cardSelectionPanel[side].setEnableAll(false);
        cardSelectionPanel[side].setNodeStr(nodeModel.getName());

    }

    /**
     * Repeats only the measurement: the state jumps to DoMeasure, which skips the start tests
     * already sent.
     */
    public void repeatButton()
    {
        doMeasure = RamanDayZeroInfo.sm.DoMeasure;
        doCommand();
    }

}
