package sellatix.util.gui;

import sellatix.cms.ui.CSHelpButton;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is the JPanel used within the PropertySheet, holding the OK, Cancel and Apply buttons
 * */
public abstract class AbstractPropertyDialogSheet extends JPanel {
	private static final String APPLY = "Apply";
	private static final String CANCEL = "Cancel";
	private static final String OK = "OK";
	
	private Window parent;
	
	protected JButton applyButton;
	protected JButton cancelButton;
	protected JButton okButton;
	
	protected CSHelpButton helpButton;
	
	protected boolean okPressed = false;
	protected boolean enableCSH = false;
	public AbstractPropertyEditor lastFocusEditor = null;

	/** Panel holding the OK, Cancel, Apply and optional help buttons */
	protected JPanel buttonPane = null;
	
	public AbstractPropertyDialogSheet(Window parent) {
		this(parent, false);
	}

	/**
	 * enableCSH has to be set before makeButtonPane, which reads it to decide whether to add the
	 * help button.
	 */
	public AbstractPropertyDialogSheet(Window parent, boolean enableCSH) {
		super();
		this.parent = parent;
		this.okPressed = false;
		this.enableCSH = enableCSH;
		
		buttonPane = makeButtonPane();

		setLayout(new BorderLayout());
		add(buttonPane, BorderLayout.SOUTH);

	}
	
	public JPanel makeButtonPane() {
			// buttons pane
	
			JPanel buttonPane = new JPanel();
			JPanel buttonPane2 = new JPanel();
			applyButton = new JButton(APPLY);
			cancelButton = new JButton(CANCEL);
			okButton = new JButton(OK);
	
			// Apply starts disabled. setApply enables it when an editor changes, so an enabled
			// Apply means unsaved changes.
			applyButton.setEnabled(false);
	
			buttonPane2.setLayout(new GridLayout(1, 0, 5, 0));
			buttonPane2.add(okButton);
			buttonPane2.add(cancelButton);
			buttonPane2.add(applyButton);
	
			if (enableCSH) {
				helpButton = new CSHelpButton();
				buttonPane2.add(helpButton);
			}
	
			// add button of BORDER_EAST of parent dialog
			// border using insets
	
			buttonPane.setLayout(new BorderLayout());
			// The right inset is 0 so the buttons sit flush with the east edge.
			buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			buttonPane.add(buttonPane2, BorderLayout.EAST);
	
			// event listeners
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// validate before applying anything
					if (onValidate()) {
						onApply();
						// After a successful apply, Apply is disabled and dirty flags are cleared.
						resetApply();
					} else {
						//reset property views focus
						//Focus to the first option.
						InvalidEditorRequestFocus();
					}
				}
			});
	
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Confirmation is asked only when there are unapplied changes; otherwise the
					// window closes at once.
					if (applyButton.isEnabled()) {
						int result = SellatixDialog.questionDialog(getParent(),"Changes have been made. Do you want to cancel anyway?", "Confirm Cancel");
						// 1 means the user chose not to cancel
						if (result==1) {
							return;
						}
					}
					parent.dispose();
				}
			});
	
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// validate before applying anything
					if (onValidate()) {
						onApply();
						// okPressed is set only after validation and apply succeed, so okPressed()
						// tells a confirmed close from a cancel.
						okPressed = true;
						parent.dispose();
	
					} else {
						//reset property views focus
						//Focus to the first option.
						InvalidEditorRequestFocus();
					}
	
				}
			});
	
			return buttonPane;
	}
		
	/**
	 * OK button state
	 * @return okPressed
	 */
	public boolean okPressed() {
		return okPressed;
	}
	
	/**
	 * moves the focus to the editor that last failed validation
	 */
	public abstract void InvalidEditorRequestFocus();
	/**
	 * calls validations for the given Property pane
	 * @return true if successful validation
	 */
	public abstract  boolean onValidate(Component p);
	/**
	 * calls validations for all Property sheets
	 * @return true if successful validation
	 */
	public abstract  boolean onValidate();

	/**
	 * set flag that apply is required ...
	 */
	public void setApply() {
		// Nothing is enabled once removeApply has taken the button out, if that leaves it hidden.
		if(applyButton.isVisible())
			applyButton.setEnabled(true);
	}
	/**
	 * Resets the dirty flag on this editor
	 */
	public abstract void resetApply();
	/**
	 * apply all changes
	 */
	public  abstract  void onApply();


	/**
	 * do not show the Apply button
	 */
	public void removeApply() {
		// This assumes the inner button panel is the first child of buttonPane, as built by
		// makeButtonPane.
		try{
			((JPanel)buttonPane.getComponent(0)).remove(applyButton);
		}catch(Exception e){
			SDebug.printStackTrace(e);
		}
	}


}
