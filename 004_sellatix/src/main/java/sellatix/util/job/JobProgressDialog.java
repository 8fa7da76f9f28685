package sellatix.util.job;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A modeless or modal dialog that shows a JobProgressPanel and can be passed to JobController as
 * its progress monitor.
 */
public class JobProgressDialog extends JDialog
implements ActionListener, IJobProgressControl {
		
  private JobProgressPanel pane;
	
	
	public JobProgressDialog(Frame owner, 
			                     String title,
	                         String labelText) {
		
		super(owner, title, false);
		init(owner, labelText, false, 0);
	}
	
	
	public JobProgressDialog(Frame owner, 
                           String title,
                           String labelText, 
                           boolean modal) {

		super(owner, title, modal);
		init(owner, labelText, false, 0);
	} 
	
	
	public JobProgressDialog(Frame owner, 
                           String title,
                           String labelText, 
                           boolean modal,
                           boolean cancelButton) {

		super(owner, title, modal);
		init(owner, labelText, cancelButton, 0);
	}  
	
	
	/**
	 * This constructor allows to specify in delay milli seconds indeterminate
	 * progress bar, meaning progress will be animated, not based on 
	 * real progress
	 * @param delay sets progress bar as indeterminate progress
	 */
	public JobProgressDialog(Frame owner, 
                           String title,
                           String labelText, 
                           boolean modal,
                           boolean cancelButton,
                           int delay) {

		super(owner, title, modal);
		init(owner, labelText, cancelButton, delay);
	}
	
	
	private void init(Frame owner, 
    		              String labelText, 
                        boolean cancelButton, 
                        int delay) {		
					
		// Overrides addCancelAction so that closing the window cancels just as the button does. It
		// is called only when cancelButton is true.
		pane = new JobProgressPanel(labelText, cancelButton, delay) {			
		
			protected void addCancelAction() {
				addWindowListener(new WindowAdapter() {
				    public void windowClosing(WindowEvent e) {        	    	     
				    	pane.onCancel();
				    }
				});								
			}						
		};
			
		setContentPane(pane);
		
		pack();
		
		setLocationRelativeTo(owner);
		
		// Shown from the constructor. A modal one is shown once the constructor has returned, so
		// the caller can set the job or group that cancel and close act on; one disposed by then
		// stays hidden.
		if (isModal()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (isDisplayable()) {
						setVisible(true);
					}
				}
			});
		} else {
			setVisible(true);
		}
	}
	
	
	public void actionPerformed(ActionEvent ae) {
		
		pane.actionPerformed(ae);
		
	}
	
	
	/**
	 * @param job to control by this controller
	 */
  public void setJob(IJobControl job) {
  	pane.setJob(job);
  }
  
  
  /**
   * @return currently set job to control by this controller
   */
  public IJobControl getJob() {
  	return pane.getJob();
  }
	
  
	/**
	 * Allows to set group job submitted from controller to 
	 * controll job submitted for background processing
	 * @param group to use with controller
	 * @param controller that runs above group job
	 */
	public void setGroupAndController(JobGroup group, JobController controller) {
		pane.setGroupAndController(group, controller);
	}
	
	
	/**
	 * Obtain group set by developer 
	 */
	public JobGroup getGroup() {
		return pane.getGroup();
	}
	
	
	/**
	 * Obtain controller set by developer 
	 */
	public JobController getController() {
		return pane.getController();
	}  
	
	
	/**
	 * Allows to cancel job set to control or JobController with set group
	 * NOTE. Use this method only if you have set job prior of this dialog
	 * construction thru IJobControl interface
	 */
  public void onCancel() {
  	pane.onCancel();
  }
  
  
  public void setPercentCompleted(int value) {
  	pane.setPercentCompleted(value);
  }
  
  
  public void setProgressText(String text) {
  	pane.setProgressText(text);
  }
  
  
	/**
	 * Stops the panel's animation timer before the window is released.
	 */
	public void dispose() {
		pane.dispose();
    super.dispose();		
	}	
  	
}
