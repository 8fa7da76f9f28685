package sellatix.util.job;

import sellatix.util.gui.MultiLineLabelUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The progress bar, label and optional cancel button. setters may be called from any thread; the
 * Swing update is posted to the event thread.
 */
public class JobProgressPanel extends JPanel
implements ActionListener, IJobProgressControl {
	
	private static final String CANCEL = "Cancel";
	
	private JButton cancelButton;
	private JProgressBar progressBar;
	
	private IJobControl job = null; 
	private JobGroup group = null;
	private JobController jc = null;
	
	private JLabel label;
	private String lblText;
	
	private Timer incTimer;
	
	private int percentCompleted;
	
	
	public JobProgressPanel(String progressLabel) {
		this(progressLabel, false);
	}
	
	
	public JobProgressPanel(String progressLabel, boolean fireCancel) {
		this(progressLabel, fireCancel, 0);
	}
	
	
	public JobProgressPanel(String progressLabel, 
			                    boolean fireCancel, int delay) {
		
		init(progressLabel, fireCancel, delay);		
	}
	
	
	protected void init(String progressLabel, 
            								boolean fireCancel, int delay) {
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
						
		label = new JLabel(progressLabel);		
		label.setUI(new MultiLineLabelUI());
		add(label);
		
		progressBar = new JProgressBar();						

		progressBar.setStringPainted(true);		
		
		// With a cancel button the bar is placed next to it in a nested panel; otherwise the bar
		// is added alone.
		if(fireCancel) {
			addCancelAction();
			
			JPanel panel = new JPanel();
			panel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
			
			cancelButton = new JButton(CANCEL);
			cancelButton.addActionListener(this);
			panel.add(cancelButton);						
			panel.add(progressBar);
			add(panel);
		} else {
			add(progressBar);			
		}
		
		// A positive delay turns on the animated mode, in which a timer drives the bar and the
		// text percentage is hidden.
		if(delay > 0) {
			setAnimatedTime(delay);
		}
		
	}
	
	
	protected void addCancelAction() {
		;  // nothing here, need to be implemented by cancel button
	}
		
	 
	public void actionPerformed(ActionEvent ae) {
		
		if(ae.getSource() == incTimer) {
			// Each timer tick moves the bar up 10 and wraps to 0 on reaching 100: 80, 90, then 0.
			int complete = progressBar.getValue() + 10;
			setPercentCompleted((complete >= 100) ? 0 : complete);
		} else {
			onCancel();
		}
		
	}
	
	
  /**
   * @param job to control by this controller
   */
  public void setJob(IJobControl job) {
  	this.job = job;
  }
  
  
  /**
   * @return currently set job to control by this controller
   */
  public IJobControl getJob() {
  	return job;
  }
  
  
	/**
	 * Allows to set group job submitted from controller to 
	 * controll job submitted for background processing
	 * @param group to use with controller
	 * @param controller that runs above group job
	 */
	public void setGroupAndController(JobGroup group, JobController jc) {
		this.group = group;
		this.jc = jc;
	}
	
	
	/**
	 * Obtain group set by developer 
	 */
	public JobGroup getGroup() {
		return group;
	}
	
	
	/**
	 * Obtain controller set by developer 
	 */
	public JobController getController() {
		return jc;
	}
	
	
	/**
	 * Allows to cancel job set to control or JobController with set group
	 * NOTE. Use this method only if you have set job prior of this dialog
	 * construction thru IJobControl interface
	 */
  public void onCancel() {  	
  	// A single job takes precedence over a group; if neither is set the call does nothing. The
  	// button is disabled so a second abort cannot be sent.
  	if(job != null) {
  		if(cancelButton != null) {
  			cancelButton.setEnabled(false);
  		}
  		setProgressText("Canceling, please wait...");
  		job.abortJob();
  	} else if( (group != null) && (jc != null) ) {
  		if(cancelButton != null) {
  			cancelButton.setEnabled(false);
  		}
  		setProgressText("Canceling group, please wait...");
  		jc.abortJob(group);
  	}
  }  
  
  
  private void setAnimatedTime(int delay) {  	
  	if(delay == 0) {
  		return;
  	}
  	
  	if(incTimer != null) {
  		incTimer.stop();
  	}
  	
  	incTimer = new Timer(delay, this);
  	progressBar.setStringPainted(false);
  	incTimer.start();
  }
  
    	
	public void setPercentCompleted(int value) {
  	// Repeated values are skipped so no event is posted for them. The stored value is clamped to 0
  	// through 100; reaching 100 disables cancel.
  	if(percentCompleted == value) {
  		return;
  	}
  	
    percentCompleted = value;
    
    if(percentCompleted > 100) {
      percentCompleted = 100;
    } else if(percentCompleted < 0) {
      percentCompleted = 0;
    }
    
    SwingUtilities.invokeLater(new Runnable() {    	
      public void run() {
      	try {
      		if( (cancelButton != null) && (percentCompleted == 100) ) {
      			cancelButton.setEnabled(false);
      		}
      		progressBar.setValue(percentCompleted);	         	         
        } catch (Exception e) {
        	; // ignore any exceptions
        }          	      	
   	  }
    });
	}
  

	public void setProgressText(String progressDescription) {
    // The text is stored in a field, and the posted task reads that field when it runs, so if
    // several calls happen before the event thread catches up only the latest text is shown.
    lblText = progressDescription;
    
    SwingUtilities.invokeLater(new Runnable() {    	
      public void run() {
      	try {
      		label.setText(lblText);
        } catch (Exception e) {
        	; // ignore other exceptions
        }          	      	    	         
      }
    });         
  }
  
  
  public void dispose() {
  	if(incTimer != null) {
  		incTimer.stop();
  	}
  }
	
}
