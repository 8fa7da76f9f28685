/*
 * Reacts to application system events about log import, log export and data view availability,
 * mostly by driving the shared wait dialog, popup dialogs and the batch importer. onSystemEvent
 * dispatches on the event id: the import and export start events register wait-dialog listeners
 * that answer the user's cancel question, while the completion, cancel and failure events end in
 * the private handlers. The two timer fields are shared between the import listener and the
 * completion event, so a completion that arrives while the cancel question is open is deferred
 * until the user answers or the delay ends. After an export completes, the batch importer is asked
 * for the next queued folder, so queued archives are opened one after another.
 */
package com.ralnoto.pa3.application.pa3guiapplication.listeners;

import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.interfaces.AppSystemEventListenerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppCommandLineManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDataExportManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDataImportManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppStatusBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3PrimeDataViewModuleInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implementation of the AppSystemEventListenerInterface which is responsible
 * for handling all events from application code segment.
 *
 */
public class AppSystemEventListener implements AppSystemEventListenerInterface
{
    private static Logger m_Logger   = Logger.getLogger(AppSystemEventListener.class);

    /**
     * Created when the wait dialog reports "show" and cleared on the user's answer; while it is
     * non-null, a completed import is delayed instead of finished.
     */
    private Timer         m_WaitTimer      = null;
    /**
     * The delayed completion scheduled on m_WaitTimer, kept so that a "no" answer can cancel it
     * and finish the import at once instead of waiting out the delay.
     */
    private TimerTask     m_CancelTimerTask = null;

    //************************************************************************//
    //*************************** AppSystemEventListenerInterface ************//
    //************************************************************************//

    @Override
    public void onSystemEvent(AppSystemEvent aEvent)
    {
        // The cast assumes every event reaching this listener carries a SYSTEM_EVENT id; any other
        // id type throws ClassCastException.
        AppSystemEvent.SYSTEM_EVENT eventId = (AppSystemEvent.SYSTEM_EVENT)aEvent.getEventId();

        switch(eventId)
        {
            case LOGS_IMPORT_STARTED:
                // Sets the texts of the wait dialog's cancel question before its answers are
                // hooked below.
                Pa3WaitDialog.setCancelWindowParameters(AppStringFactory.LogImport.CANCEL_WINDOW_TITLE,
                                                        AppStringFactory.LogImport.CANCEL_WINDOW_MESSAGE);
                Pa3WaitDialog.addActionListener(new ActionListener()
                                                {
                                                    @Override
                                                    public void actionPerformed(ActionEvent aEvent)
                                                    {
                                                        // The wait dialog reports its state as action
                                                        // commands: "show" when the question appears, and
                                                        // "yes" or "no" for the answers; other commands are
                                                        // ignored.
                                                        switch (aEvent.getActionCommand())
                                                        {
                                                            case "show":
                                                                // Marks the question as open, so a completion
                                                                // arriving now is deferred on this timer instead of
                                                                // being handled at once.
                                                                m_WaitTimer = new Timer();
                                                                break;

                                                            case "no":
                                                                // If a completion is already waiting, declining the
                                                                // cancel lets it run now; cancel() returns true only
                                                                // if the task had not run yet, so the completion is
                                                                // not handled twice.
                                                                if (m_WaitTimer != null && m_CancelTimerTask != null)
                                                                {
                                                                    /* finish a pending delayed completion right away */
                                                                    if (m_CancelTimerTask.cancel())
                                                                    {
                                                                        m_CancelTimerTask = null;
                                                                        handleImportComplete(null);
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    // No completion arrived while the question was open,
                                                                    // so clearing the timer lets the next
                                                                    // LOGS_IMPORT_COMPLETED be handled immediately.
                                                                    m_WaitTimer = null;
                                                                }
                                                                break;

                                                            case "yes":
                                                                if (m_WaitTimer != null)
                                                                {
                                                                    // Cancelling the timer also discards any scheduled
                                                                    // completion, so a cancelled import never reaches
                                                                    // handleImportComplete through it.
                                                                    m_WaitTimer.cancel();
                                                                    m_WaitTimer = null;
                                                                }

                                                                AppDataImportManager.getInstance().cancelImport(AppDataImportManager.IMPORT_CANCEL_STATE.USER_ACTION);
                                                                AppCore.getInstance().deactivateUi();
                                                                AppStatusBarManager.getInstance().setStatusBarLogFileName("None");
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                break;

            case LOGS_IMPORT_COMPLETED:
                if (m_WaitTimer != null)
                {
                    /* the cancel question is shown, delay the completion */
                    m_CancelTimerTask = new TimerTask()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Runs on the java.util.Timer background thread, not
                                                // the Swing event thread, unless a "no" or "yes"
                                                // answer cancels it first.
                                                handleImportComplete(aEvent.getStringData());
                                            }
                                        };
                    // If no answer arrives within the 10000 ms delay, the import is finished
                    // anyway.
                    m_WaitTimer.schedule(m_CancelTimerTask, 10000);
                }
                else
                {
                    // With no question open, the import is finished at once.
                    handleImportComplete((String)aEvent.getObjectData());
                }
                break;

            case LOGS_IMPORT_CANCELED:
                handleImportCancelled();
                break;

            case LOGS_IMPORT_OPEN_DB_COMPLETED:
                // Opening an existing database ends the same way as an import, by stopping the
                // wait dialog.
                handleImportComplete((String)aEvent.getObjectData());
                break;

            case LOGS_IMPORT_FAIL:
                // The object data carries the failure status, and the string data carries the path
                // that the handler puts into its dialogs.
                handleLogImportError((Pa3Constants.PA3_LOG_IMPORT_STATUS)aEvent.getObjectData(), aEvent.getStringData());
                break;

            case LOGS_EXPORT_STARTED:
                // Only the message is set for an export; the title stays empty.
                Pa3WaitDialog.setCancelWindowParameters("", AppStringFactory.Message.MESSAGE_EXPORT_CANCEL);
                Pa3WaitDialog.addActionListener(new ActionListener()
                                                {
                                                    @Override
                                                    public void actionPerformed(ActionEvent aEvent)
                                                    {
                                                        switch (aEvent.getActionCommand())
                                                        {
                                                            // Confirming the cancel reports the export to the
                                                            // export manager as finished with EXPORT_CANCELLED;
                                                            // "no" changes nothing.
                                                            case "yes":
                                                                AppDataExportManager.getInstance().
                                                                dataExporterExportComplete(Pa3Constants.PA3_LOG_EXPORT_ERROR.EXPORT_CANCELLED);
                                                                break;

                                                            case "no":
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                break;

            case LOGS_EXPORT_COMPLETED:
                handleExportCompleted();
                break;

            case NO_ANY_DATA_VIEW_AVAILABLE:
                // When no data view module is available, the user only gets an error popup.
                handleDataViewUnavailable();
                break;

            default:
                break;
        }
    }

    private void handleDataViewUnavailable()
    {
		Pa3PopupDialog dlg = new Pa3PopupDialog(Pa3StringFactory.Message.ERROR, AppStringFactory.Message.NO_DATA_VIEW, null, 1, Pa3PopupDialog.ICON_TYPE.PA3_MSG_ICON_ERROR);
		dlg.showMsgDialog();
    }

    private void handleExportCompleted()
    {
        // Export parameters are set only in command-line export mode, where the application closes
        // after the export; the close is queued with invokeLater, so it runs later on the Swing
        // event thread rather than inside this handler.
        if(AppCommandLineManager.getInstance().getExportParameters() != null)
            SwingUtilities.invokeLater(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                               AppCore.getInstance().onAppClose();
                                            }
                                        });

        // Cleared so that a later failure is reported interactively, because handleLogImportError
        // checks the same value.
        AppCommandLineManager.getInstance().setExportParameters(null);

        Pa3WaitDialog.stop();

        /* proceed with next import */
        final AppCore app                 = AppCore.getInstance();
        if (app != null)
        {
            final boolean                          batchImporting  = app.getResultArchiveController().getBatchImporter().isBatchImport();
            // Takes the next queued archive folder from the batch importer; it is null when none
            // is left.
            final String                           folder          = app.getResultArchiveController().getBatchImporter().getPopNextImportFolder();

            // Opening the next queued folder continues the batch.
            if (folder != null)
            {
                /* import next archive */
                app.openLog(folder);
            }
            else if (batchImporting)
            {
                // The batch is over, and the error flag that handleLogImportError sets during any
                // of its imports decides whether one summary problem dialog is shown.
                final boolean error = app.getResultArchiveController().getBatchImporter().popError();

                if(error)
                    Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.ILF_IMPORT_PROBLEMS, null);

                /* restore UI */
                app.closeLayoutsNoUndo();

                /* close archive */
                app.closeDataStore();
            }
        }

    }

    private void handleImportCancelled()
    {
        Pa3WaitDialog.stop();

        if (AppCore.getInstance() != null)
        {
            // Ends any running batch import, as well as stopping the wait dialog.
            AppCore.getInstance().getResultArchiveController().getBatchImporter().stopBatchImport();
        }
    }

    /**
     * Finishing an import only stops the wait dialog, so null is accepted, as passed when the user
     * declines the cancel.
     */
    private void handleImportComplete(final String aLogPath)
    {
        Pa3WaitDialog.stop();
    }

    private void handleLogImportError(final Pa3Constants.PA3_LOG_IMPORT_STATUS aStatus, final String aLogFolderPath)
    {
        // A failure event carrying STATUS_IMPORT_OK has no effect.
        if (aStatus != Pa3Constants.PA3_LOG_IMPORT_STATUS.STATUS_IMPORT_OK)
        {
            // Without command-line export parameters the failure is reported interactively;
            // otherwise it is logged and the application closes.
            if(AppCommandLineManager.getInstance().getExportParameters() == null)
            {
                if (AppCore.getInstance() != null)
                {
                    // Flags the batch so that handleExportCompleted shows one problem dialog when
                    // the batch ends.
                    AppCore.getInstance().getResultArchiveController().getBatchImporter().setError();
                }

                // Set only by statuses that have no dedicated dialog; those then get the generic
                // import-failed dialog after the switch.
                boolean showDefault = false;

                Pa3WaitDialog.stop();
                AppCore.getInstance().deactivateUi();
                switch (aStatus)
                {
                    case STATUS_IMPORT_NONHERCULES_LOG:
                        Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.OLD_NON_HERCULES, aLogFolderPath);
                        break;

                    case STATUS_IMPORT_UNABLE_TO_CONNECT:
                        Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.MV_UNABLE_TO_CONNECT, aLogFolderPath);
                        break;

                    case STATUS_IMPORT_INVALID_TYPE:
                    case STATUS_IMPORT_FAIL:
                    case STATUS_IMPORT_INVALID_FILE:
                        Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.ILF_IMPORT_PROBLEMS);
                        break;

                    case STATUS_IMPORT_DB_INCOMPATIBLE:
                        /* 4 is the "yes" answer of the question dialog */
                        if(Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_QUESTION_DIALOG, AppStringFactory.LogImport.DB_INCOMPATIBLE_MESSAGE) == 4)
                        {
                            AppCore.getInstance().openLog(Paths.get(aLogFolderPath).getParent().toString());
                        }
                        else
                        {
                            AppDataStore.getInstance().closeDataStore();
                        }
                        break;

                    default:
                        showDefault = true;
                        break;
                }

                if (showDefault)
                {
                    Pa3PopupDialog.createMsgDialog(Pa3PopupDialog.DIALOG_TYPE.OLD_IMPORT_FAILED).showMsgDialog();
                }
            }
            else
            {
                Pa3WaitDialog.stop();
                // Logs the path given on the command line, then closes the application later on
                // the Swing event thread.
                m_Logger.error(String.format("Export \"%s\" Failed", AppCommandLineManager.getInstance().getPathLogParameter()));
                SwingUtilities.invokeLater(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                       AppCore.getInstance().onAppClose();
                                    }
                                });
            }
            // Logged for every non-OK status, in both interactive and command-line modes.
            m_Logger.info("Import completed with error");
        }
    }

    /**
     * Collect and validate all the key descriptors which are used by opened
     * archive.
     * @return names of the key descriptors not supported by some data view module
     */
    private Set<String> validateKeyDescriptors()
    {
        final AppDataStoreManagerInterface      dataStore               = AppDataStore.getInstance();
        final Set<String>                       invalidKeyDescriptors   = new HashSet<>();

        // With no open data store the result is an empty set.
        if (dataStore.isCurrentlyOpen())
        {
            final AppModuleManager                          pluginManager           = AppModuleManager.getInstance();
            final Set<Pa3PrimeDataViewModuleInterface>      modules                 = pluginManager.getDataViewModules();
            final List<Pa3KeyDescriptor>                    dataStoreKeyDescriptors = dataStore.getAvailableKeyDescriptors();

            for (Pa3PrimeDataViewModuleInterface module : modules)
            {
                final List<Pa3KeyDescriptor> moduleKeyDescriptors = module.getKeyDescriptors();

                // Only modules that declare key descriptors and report that the store's data is
                // not available for them are checked, so a null list skips the module.
                if ((moduleKeyDescriptors != null) && !module.isDataAvailable(dataStoreKeyDescriptors))
                {
                    /* validate the availability of the module's key descriptors */
                    final List<String> missedModuleKDs = new ArrayList<>();

                    // Collects each store key descriptor the module does not list, compared
                    // through List.contains and so through Pa3KeyDescriptor.equals; for example,
                    // store {A, B, C} and module {A, B} add C.
                    for (Pa3KeyDescriptor keyDescriptor : dataStoreKeyDescriptors)
                    {
                        if (!moduleKeyDescriptors.contains(keyDescriptor))
                        {
                            missedModuleKDs.add(keyDescriptor.getName());
                            // The set merges names missed by several modules, so each name appears
                            // once in the result.
                            invalidKeyDescriptors.add(keyDescriptor.getName());
                        }
                    }

                    if (missedModuleKDs.size() > 0)
                    {
                        m_Logger.debug("Module " + module.getName()
                                    + " does not support key descriptors: "
                                    + missedModuleKDs.toString());
                    }
                }
            }
        }

        return invalidKeyDescriptors;
    }

    /**
     * Check if any plug-in is able to handle all the referenced KDs
     * @return true if such a plug-in exists
     */
    private boolean isAnyPluginToDisplay()
    {
        final AppDataStoreManagerInterface      dataStore               = AppDataStore.getInstance();

        // A closed data store gives false without checking any module.
        if (dataStore.isCurrentlyOpen())
        {
            final AppModuleManager                          pluginManager           = AppModuleManager.getInstance();
            final Set<Pa3PrimeDataViewModuleInterface>      modules                 = pluginManager.getDataViewModules();
            final List<Pa3KeyDescriptor>                    dataStoreKeyDescriptors = dataStore.getAvailableKeyDescriptors();

            for (Pa3PrimeDataViewModuleInterface module : modules)
            {
                final List<Pa3KeyDescriptor> moduleKeyDescriptors = module.getKeyDescriptors();

                // Returns on the first module that declares key descriptors and accepts the
                // store's descriptors; modules with a null list never count.
                if ((moduleKeyDescriptors != null) && module.isDataAvailable(dataStoreKeyDescriptors))
                {
                    m_Logger.debug("Module " + module.getName()
                                    + " is available for handling all referenced key descriptors.");
                    return true;
                }
            }
        }

        return false;
    }
}
