package com.ralnoto.pa3.frm.utils;

import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;

import javax.swing.SwingWorker;

/**
 * This is generic worker task
 * it just run the Runnable passed
 */
public class Pa3WaitTaskWorker extends SwingWorker<Void, Void>{
    private Runnable m_Task = null;
    
    /**         
     * @param aTask Runnable to run.
     */
    public Pa3WaitTaskWorker(final Runnable aTask) {
        super();
        m_Task = aTask;
        // The dialog starts during construction, on the caller's thread, before execute is called;
        // a worker that is never executed leaves it open.
        Pa3WaitDialog.start();
    }

    /**
     * Run the task
     * 
     */
    @Override
    protected Void doInBackground() throws Exception {
        // Task to run behind the dialog.
        m_Task.run();
        return null;
    }
    
    /**
     * always run this method even if exception is thrown
     * used to stop the dialog
     * 
     */
    @Override
    protected void done() {
        // done runs on the event dispatch thread after the background work ends, including on
        // failure or cancellation.
        Pa3WaitDialog.stop();
    }
}
