package sellatix.cms.ui.span;

/**
 * The interface for the automatic span upgrade wizard dialog.  This interface defines the required tasks that each panel
 * in the wizard dialog must perform.
 * 
 *
 */
public interface ISpanUpgrade{

	/** Handler for handling Cancel button click. 
	 * 
	 */
	public void handleCancel();
	
	/**
	 * Method to get the next step number.
	 * @return next step number
	 * @throws Exception
	 */
	public int getNextStepNum() throws Exception;
}
