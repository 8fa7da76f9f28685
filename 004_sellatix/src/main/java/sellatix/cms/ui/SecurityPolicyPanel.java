/*
 * Builds a Swing form for editing a node's user security policy: idle timeouts and password aging
 * per security level, user lockout, password change rules, password complexity and other options,
 * laid out as six titled panels in a three-by-two grid. setSecurityPolicy copies an
 * ISecurityPolicy into the controls, and getSecurityPolicy builds a new SecurityPolicy from them.
 * Every edit reaches actionPerformed or propertyChange, which forward an event to the parent
 * listener and set the dirty flag. setNodeModel must be called before setSecurityPolicy,
 * getSecurityPolicy or any user action, because those ask the node model which features it
 * provides. updateControls enables each dependent editor only while its check box or radio button
 * is selected.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISecurityPolicy;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SecurityPolicy;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.SpinPropertyEditor;
import sellatix.util.gui.TimePeriodPropertyEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SecurityPolicyPanel extends JPanel implements ActionListener, PropertyChangeListener
{
	/**
	 * Listener told of every edit; it may be null, in which case edits only set the dirty flag.
	 */
	private PropertyChangeListener parent;
	/**
	 * One editor per entry of security, in the same order, so index i is passed as the level index
	 * to the policy's per-level getters and setters.
	 */
	private TimePeriodPropertyEditor[] idleTimeouts;
	private SpinPropertyEditor lockoutThreshold;
	private TimePeriodPropertyEditor lockoutDuration;
	private SpinPropertyEditor passwordReuseThreshold;
	private JCheckBox singleSessionCB;
	private JCheckBox forcePasswordChangeCB;
	private JCheckBox passwordFlippingCB;
	private SpinPropertyEditor passwordFlippingDuration;
	private JCheckBox disableInactiveUserPolicyCB;
	private JCheckBox preventSuperUserDisablePolicyCB;
	private SpinPropertyEditor maxInactiveDuration;
	private JCheckBox passwordExprPolicyCB;
	private SpinPropertyEditor minChangedCharsInPwdEdit;

	/**
	 * Aging and warning periods per security level, indexed like idleTimeouts and built in
	 * createPasswordAgingPanel.
	 */
	private SpinPropertyEditor[] passwordExprPeriod;
	private SpinPropertyEditor[] passwordWarningPeriod;
	
	private JRadioButton manualUnlockRB;
	private JRadioButton autoUnlockRB;
	private JCheckBox passwordComplexityReverseUserIdAllowedCB;
	private JComboBox identicalConsecutiveCharactersAllowedCB;
	private JComboBox passowrdMinLengthCB;
	private JComboBox passowrdMaxLengthCB;
	private JComboBox passwordMinCharsRequiredCB;
	private JPanel passwordComplexityPanel;
	
	/**
	 * False once construction ends and set to true by any action or property change event; nothing
	 * in this class clears it again.
	 */
	private boolean isDirty;
	
	/**
	 * Must be set before setSecurityPolicy, actionPerformed or getSecurityPolicy runs, as each of
	 * them dereferences it.
	 */
	private INodeModel nodeModel;

	/**
	 * Lays out an optional prefix label, the control and a postfix label in one left-aligned row
	 * with no gaps. Giving several prefixes the same preferred size lines up their controls in a
	 * column. A null postfix still adds an empty label.
	 */
	private static JPanel createAttributePanel(String prefix, String postfix, Dimension prefixSize, JComponent comp)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		if (prefix != null)
		{
			JLabel label = new JLabel(prefix);
			if (prefixSize != null)
			{
				label.setPreferredSize(prefixSize);
			}
			
			panel.add(label);
		}
		
		panel.add(comp);
		panel.add(new JLabel(postfix));
		
		return panel;
	}
	
	public boolean isDirty()
	{
		return isDirty;
	}

	/**
	 * Sends an event with null property name and values, so the parent learns only that something
	 * changed and must read the panel for details.
	 */
	private synchronized void notifyParent()
	{
		if (parent != null)
		{
			parent.propertyChange(new PropertyChangeEvent(this, null, null, null));
		}
	}
	
	public void setNodeModel(INodeModel nodeModel)
	{
		this.nodeModel = nodeModel;
	}
	
	/**
	 * Builds the aging panel: a check box that enables the periods, then a grid whose first row is
	 * a blank cell and two column headings. Each security level adds a row holding its name, an
	 * aging-period editor and a warning-period editor, both in days. This panel listens to both
	 * editors so that editing them marks it dirty.
	 */
	private JPanel createPasswordAgingPanel()
	{
		JPanel panel = AbstractPane.createVerticalPanel("Password Aging");

		//row with the password aging check box
		passwordExprPolicyCB = new JCheckBox("Enforce Password Aging");		
		passwordExprPolicyCB.setAlignmentX(Component.LEFT_ALIGNMENT);
		passwordExprPolicyCB.addActionListener(this);
		panel.add(passwordExprPolicyCB);
		
		//row with the password aging periods
		JPanel passwordAtributePanel2 = new JPanel();
		passwordAtributePanel2.setLayout(new GridLayout(5, 3));
		
		passwordAtributePanel2.setAlignmentX(Component.LEFT_ALIGNMENT);
		passwordAtributePanel2.add(new JLabel(""));

		JLabel label = new JLabel("Aging Period");
		passwordAtributePanel2.add(label);
		
		label = new JLabel("Warning Period");
		passwordAtributePanel2.add(label);		
		
		// The arrays are sized from security, which matches the loop bounds in setSecurityPolicy
		// and updateControls.
		passwordExprPeriod = new SpinPropertyEditor[security.length];
		passwordWarningPeriod = new SpinPropertyEditor[security.length];
		for (int i = 0; i < security.length; i++)
		{
			label = new JLabel("     " + security[i] + ":");
			passwordAtributePanel2.add(label);
						
			passwordAtributePanel2.add(
					createAttributePanel(
							null, " Days", null,
							passwordExprPeriod[i] = new SpinPropertyEditor("", 1, 20, 90)));

			passwordAtributePanel2.add(
					createAttributePanel(
							null, " Days", null,
							passwordWarningPeriod[i] = new SpinPropertyEditor("", 1, 2, 20)));

			passwordExprPeriod[i].addPropertyChangeListener(this);
			passwordWarningPeriod[i].addPropertyChangeListener(this);
		}
		
		panel.add(passwordAtributePanel2);
		
		return panel;
	}
	
	/**
	 * Builds the complexity controls. Each combo box item is either a plain numeric string, parsed
	 * with Short.parseShort in getSecurityPolicy, or an Attribute whose int value is the setting
	 * stored in the policy.
	 */
	private JPanel createPasswordComplexityPanel()
	{
		Dimension size = new Dimension(250, 20);
		JPanel panel = createVerticalPanel("Password Complexity");
		
		passwordComplexityReverseUserIdAllowedCB = new JCheckBox("Reverse User ID Allowed");
		panel.add(createAttributePanel(null, null, null, passwordComplexityReverseUserIdAllowedCB));
		passwordComplexityReverseUserIdAllowedCB.addActionListener(this);

		// Item order differs from numeric order: "3 or more" (value 3) comes first and "0-2"
		// (value 2) second.
		Attribute[] data = new Attribute[2];
		data[0] = new Attribute("3 or more", 3);
		data[1] = new Attribute("0-2", 2);
		identicalConsecutiveCharactersAllowedCB = new JComboBox(data);
		panel.add(createAttributePanel("Identical Consecutive Characters Allowed:", null, size, identicalConsecutiveCharactersAllowedCB));
		identicalConsecutiveCharactersAllowedCB.addActionListener(this);
		
		passowrdMinLengthCB = new JComboBox(new String[] {"6", "8", "10", "12"});
		panel.add(createAttributePanel("Minimum Length:", null, size, passowrdMinLengthCB));
		passowrdMinLengthCB.addActionListener(this);		

		passowrdMaxLengthCB = new JComboBox(new String[] {"20", "80"});
		panel.add(createAttributePanel("Maximum Length:", null, size, passowrdMaxLengthCB));
		passowrdMaxLengthCB.addActionListener(this);		

		// Filled through getMinCharsRequiredAttribute so that the items carry the same labels and
		// values that setSecurityPolicy and actionPerformed later build to select or restore an
		// option.
		data = new Attribute[4];
		data[0] = getMinCharsRequiredAttribute(ONE_EACH_OF_LETTER_NUM_TL1SPECIAL);
		data[1] = getMinCharsRequiredAttribute(ONE_EACH_OF_LETTER_NUM_SPECIAL);
		data[2] = getMinCharsRequiredAttribute(TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_TL1SPECIAL);
		data[3] = getMinCharsRequiredAttribute(TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_SPECIAL);
		passwordMinCharsRequiredCB = new JComboBox(data);
		panel.add(createAttributePanel("Minimum Required Characters:", null, size, passwordMinCharsRequiredCB));
		passwordMinCharsRequiredCB.addActionListener(this);		
				
		return panel;		
	}
	
    /**
     * Values of the Minimum Required Characters setting; getMinCharsRequiredAttribute maps each
     * one to an Attribute with the same int value.
     */
    private static final short ONE_EACH_OF_LETTER_NUM_TL1SPECIAL = 0;
    private static final short ONE_EACH_OF_LETTER_NUM_SPECIAL = 1;
    private static final short TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_TL1SPECIAL = 2;
    private static final short TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_SPECIAL = 3;
	/**
	 * Maps a policy value to an Attribute for the identical-consecutive-characters combo box: 2
	 * gives "0-2"/2, 3 gives "3 or more"/3, and any other value gives "???"/-1.
	 */
	private Attribute getIdenticalConsecChars(short n)
	{
		Attribute att;
		
		switch (n)
		{
		case TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_TL1SPECIAL:
			att = new Attribute("0-2", 2);
			break;
		case TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_SPECIAL:
			att = new Attribute("3 or more", 3);
			break;
		
		default:
			att = new Attribute("???", -1);			
		}
		
		return att;
	}
	
	/**
	 * Maps each of the four setting values to its display Attribute, for example 1 gives "1 num, 1
	 * letter & 1 special"/1. Any other value gives "???"/-1, so a value from a policy that matches
	 * no list item yields an Attribute with no counterpart in the combo box.
	 */
	private Attribute getMinCharsRequiredAttribute(short n)
	{
		Attribute att;
		
		switch (n)
		{
		case ONE_EACH_OF_LETTER_NUM_TL1SPECIAL:
			att = new Attribute("1 num, 1 letter & 1 TL1 special", 0);
			break;
		case ONE_EACH_OF_LETTER_NUM_SPECIAL:
			att = new Attribute("1 num, 1 letter & 1 special", 1);
			break;
		case TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_TL1SPECIAL:
			att = new Attribute("2 each of any 2 of num, upper, lower & TL1 special", 2);
			break;
		case TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_SPECIAL:
			att = new Attribute("2 each of any 2 of num, upper, lower & special", 3);
			break;
		
		default:
			att = new Attribute("???", -1);			
		}
		
		return att;
	}
	
	/**
	 * Boxes v as an Integer and stores it in map as both the key and the Attribute's value, so the
	 * entries come out sorted by number.
	 */
	private static void putAttribute(TreeMap map, int v, String nameS)
	{
		Integer name = new Integer(v);
		map.put(name, new Attribute(nameS, name));
	}
	
	/**
	 * Vertical BoxLayout panel with a titled border when a title is given; the password complexity
	 * panel is built with it.
	 */
	public static JPanel createVerticalPanel(String title)
	{
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		
		if (title != null)
		{
			p.setBorder(BorderFactory.createTitledBorder(title));
		}
		
		return p;
	}
	
	/**
	 * Builds all six panels in grid order (idle timeout, lockout, password change, aging,
	 * complexity, other) and registers this panel as listener on each control. The controls start
	 * empty until setSecurityPolicy is called.
	 */
	public SecurityPolicyPanel(PropertyChangeListener parent)
	{
		this.parent = parent;
		setLayout(new GridLayout(3, 2));
		
		//Inactive Timeout Policy panel
		JPanel inactiveTimeoutPanel = AbstractPane.createVerticalPanel("Idle User Timeout");
		Dimension size = new Dimension(150, 20);

		idleTimeouts = new TimePeriodPropertyEditor[security.length];
		// Each idle-timeout editor is labelled with its level name; setSecurityPolicy and
		// getSecurityPolicy convert between its value and the policy's value by a factor of 60.
		for(int i=0; i<security.length; ++i)
		{
			idleTimeouts[i] = new TimePeriodPropertyEditor(
					security[i] + ":", size,
					TimePeriodPropertyEditor.DEFAULT_HIGH_ORDER,
					60,
					0,
					59940);
			inactiveTimeoutPanel.add(idleTimeouts[i]);
			idleTimeouts[i].addPropertyChangeListener(this);
		}
		
		add(inactiveTimeoutPanel);

		//Lockout panel
		JPanel lockoutPanel = AbstractPane.createVerticalPanel("User Lockout");
		
		lockoutPanel.add(createAttributePanel("Failed Logins Allowed Before Lockout:",
				" (Times)", new Dimension(220, 20), lockoutThreshold = new SpinPropertyEditor("", 1, 0, 10)));

		JPanel unlockPanel = AbstractPane.createVerticalPanel("Lockout Duration");
		JPanel radioButtonPanel = new JPanel(new GridLayout(2, 2));
		// The group lets only one of manual or automatic unlock be selected; updateControls
		// enables the duration editor only for automatic unlock.
		ButtonGroup group = new ButtonGroup();
		manualUnlockRB = new JRadioButton("Manual Unlock by SUPERUSER");
		manualUnlockRB.addActionListener(this);
		autoUnlockRB = new JRadioButton("Automatic Unlock After");
		autoUnlockRB.addActionListener(this);		
		size = new Dimension(40, 20);
		lockoutDuration = new TimePeriodPropertyEditor(" ",
				size, TimePeriodPropertyEditor.DEFAULT_HIGH_ORDER,
				5,
				0,
				600);
		group.add(manualUnlockRB);
		group.add(autoUnlockRB);
		radioButtonPanel.add(manualUnlockRB);
		radioButtonPanel.add(new JLabel(""));
		radioButtonPanel.add(autoUnlockRB);
		radioButtonPanel.add(lockoutDuration);
		unlockPanel.add(radioButtonPanel);
		lockoutPanel.add(unlockPanel);
		lockoutDuration.addPropertyChangeListener(this);
		
		lockoutThreshold.addPropertyChangeListener(this);
		add(lockoutPanel);

		//Password panel
		JPanel passwordPanel = AbstractPane.createVerticalPanel("Password Change");

		passwordPanel.add(createAttributePanel("Prevent Reusing Last ", " Password(s)", null,
				passwordReuseThreshold = new SpinPropertyEditor("", 1, 1, 10)));
		passwordReuseThreshold.addPropertyChangeListener(this);
		
		JPanel minChangedCharsInPwdPanel = createAttributePanel("New Password must Differ from the Old Password by ", " Characters", null,
				minChangedCharsInPwdEdit = new SpinPropertyEditor("", 1, 1, 5));
		minChangedCharsInPwdEdit.addPropertyChangeListener(this);
		passwordPanel.add(minChangedCharsInPwdPanel);

		JPanel passwordFlippingPanel = createAttributePanel("Cannot Change New Password for ", " Days", null,
				passwordFlippingDuration = new SpinPropertyEditor("", 1, 20, 95));
		
		// Inserting at index 0 puts the enabling check box in front of the "Cannot Change New
		// Password for" label in the same row.
		passwordFlippingPanel.add(passwordFlippingCB = new JCheckBox(""), 0);
		passwordFlippingCB.addActionListener(this);		
		passwordFlippingDuration.addPropertyChangeListener(this);
		passwordPanel.add(passwordFlippingPanel);

		JPanel forcePasswordChangePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		forcePasswordChangePanel.add(forcePasswordChangeCB = new JCheckBox("Require Password Change on First Login to New Account"));
		forcePasswordChangeCB.addActionListener(this);
		passwordPanel.add(forcePasswordChangePanel);
				
		add(passwordPanel);

		//Password Aging panel
		add(createPasswordAgingPanel());

		//Password Complexity panel
		passwordComplexityPanel = createPasswordComplexityPanel();
		add(passwordComplexityPanel);
		
		//Misc panel
		JPanel miscOptionsPanel = AbstractPane.createVerticalPanel("Other");
		
		miscOptionsPanel.add(singleSessionCB = new JCheckBox("Single Session per User"));
		singleSessionCB.setAlignmentX(Component.LEFT_ALIGNMENT);
		singleSessionCB.addActionListener(this);
		
		miscOptionsPanel.add(preventSuperUserDisablePolicyCB = new JCheckBox("Prevent Super User Disable"));
		preventSuperUserDisablePolicyCB.setAlignmentX(Component.LEFT_ALIGNMENT);
		preventSuperUserDisablePolicyCB.addActionListener(this);
		
		miscOptionsPanel.add(disableInactiveUserPolicyCB = new JCheckBox("Disable Inactive User"));
		disableInactiveUserPolicyCB.setAlignmentX(Component.LEFT_ALIGNMENT);
		disableInactiveUserPolicyCB.addActionListener(this);
				
		JPanel disableInactiveUserPolicyPanel = createAttributePanel("    Inactive Duration: ", " Days", null,
				maxInactiveDuration = new SpinPropertyEditor("", 1, 1, 99));
		disableInactiveUserPolicyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		maxInactiveDuration.addPropertyChangeListener(this);
		miscOptionsPanel.add(disableInactiveUserPolicyPanel);
				
		add(miscOptionsPanel);

		// Cleared last, after every control exists, so the panel starts clean.
		isDirty = false;
	}
	
	/**
	 * Loads every control from sec. Idle timeouts are multiplied by 60 for the editor, so 15 is
	 * shown as 900 and getSecurityPolicy divides it back to 15. The super-user option and the
	 * complexity controls are loaded only when the node model provides their features; without
	 * complexity the whole panel is hidden. Calling setSelectedItem on a JComboBox fires
	 * actionPerformed, so loading the complexity values runs the same TL1 checks, which compare
	 * against the node model's own policy.
	 */
	public void setSecurityPolicy(ISecurityPolicy sec)
	{		
		for(int i=0; i<security.length; ++i)
		{			
			idleTimeouts[i].setValue(sec.getIdleTimeout(i) * 60);
			passwordExprPeriod[i].setValue(String.valueOf(sec.getPasswordExprPeriod(i)));
			passwordWarningPeriod[i].setValue(String.valueOf(sec.getPasswordExprWarningPeriod(i)));			
		}
		
		lockoutThreshold.setValue(String.valueOf(sec.getLockoutThreshold()));
		lockoutDuration.setValue(sec.getLockoutDuration());
		
		if(sec.isManualUnlock())
		{
			manualUnlockRB.setSelected(true);
		}
		else
		{
			autoUnlockRB.setSelected(true);
		}
		
		passwordReuseThreshold.setValue(String.valueOf(sec.getPasswordReuseThreshold()));
		singleSessionCB.setSelected(sec.isSingleSessionPerUser());
		forcePasswordChangeCB.setSelected(sec.getForcePasswordChange());
		passwordFlippingDuration.setValue(String.valueOf(sec.getPasswordFlippingPolicyThreshold()));
		passwordFlippingCB.setSelected(sec.getPasswordFlippingPolicyEnabled());
		disableInactiveUserPolicyCB.setSelected(sec.getDisableInactiveUserPolicyEnabled());
		
		// Without this feature the check box keeps its current state, and getSecurityPolicy still
		// reads it.
		if (nodeModel.provides(Feature.SEC_PREVENT_SUPER_USER_DISABLE))
		{
			preventSuperUserDisablePolicyCB.setSelected(sec.getPreventSuperUserDisabledPolicy());
		}

		maxInactiveDuration.setValue(String.valueOf(sec.getMaxInactiveDaysBeforeDisable()));
		passwordExprPolicyCB.setSelected(sec.isPasswordExprPolicyEnabled());
		// A stored value of zero or less is shown as 1.
		minChangedCharsInPwdEdit.setValue(String.valueOf(sec.getMinChangedCharsInPwd() > 0 ? sec.getMinChangedCharsInPwd() : 1));

		if (nodeModel.provides(Feature.PASSWORD_COMPLEXITY))
		{
			passwordComplexityReverseUserIdAllowedCB.setSelected(sec.getReverseUserIdAllowed());
			passowrdMinLengthCB.setSelectedItem(String.valueOf(sec.getMinimumLength()));
			passowrdMaxLengthCB.setSelectedItem(String.valueOf(sec.getMaximumLength()));
			identicalConsecutiveCharactersAllowedCB.setSelectedItem(getIdenticalConsecChars(sec.getIdenticalConsecutiveCharactersAllowed()));
			passwordMinCharsRequiredCB.setSelectedItem(getMinCharsRequiredAttribute((short) sec.getMinimumRequiredCharacters()));			
		}
		else
		{
			passwordComplexityPanel.setVisible(false);
		}
		
		// Runs last so the enabled state follows the check boxes and radio buttons just loaded.
		updateControls();
	}

	/***
	 * Handle action events
	 ***/
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each warning path below compares against the policy held by the node model's security
		// model, not against the panel's previous selection.
		Object source = e.getSource();

		if (nodeModel.provides(Feature.PASSWORD_COMPLEXITY))
		{
			short minLengthCur = nodeModel.getSecurityModel().getSecurityPolicy().getMinimumLength();

			// A minimum length above 10 asks for confirmation because it breaks TL1 login.
			// Declining restores the node model's stored length. That setSelectedItem fires this
			// method again, and now the selection equals the stored value, so no second dialog
			// appears.
			if (source == passowrdMinLengthCB) //Minimum Length
			{
				if (Short.parseShort((String) passowrdMinLengthCB.getSelectedItem()) != minLengthCur)
				{
					if (Short.parseShort((String) passowrdMinLengthCB.getSelectedItem()) > 10)
					{
						// Closes the open drop-down list before the modal dialog appears.
						passowrdMinLengthCB.hidePopup();
						
						if (!SellatixDialog.yesNoWarningDialog(this, 
								"Passwords exceeding 10 characters do not conform to TL1 standards.\n" +
								"As a result, the new user may not be able to log in from TL1.\n" +
								"Do you want to continue?", "Password Complexity Invalid for TL1"))
						{
							passowrdMinLengthCB.setSelectedItem(String.valueOf(minLengthCur));
						}
					}
				}
			}
			else if (source == passwordMinCharsRequiredCB) //Minimum Required Characters
			{
				int minCharsRequirnedCur = nodeModel.getSecurityModel().getSecurityPolicy().getMinimumRequiredCharacters();
				
				// A warning is shown only for a change to value 1 or 3, the two options that allow
				// non-TL1 special characters. For example, switching from 0 to 1 prompts, while
				// switching from 1 to 2 does not.
				if (((Attribute) passwordMinCharsRequiredCB.getSelectedItem()).getIntValue() != minCharsRequirnedCur &&
						(((Attribute) passwordMinCharsRequiredCB.getSelectedItem()).getIntValue() == ONE_EACH_OF_LETTER_NUM_SPECIAL ||
								((Attribute) passwordMinCharsRequiredCB.getSelectedItem()).getIntValue() == TWO_EACH_OF_TWO_OF_UPPER_LOWER_NUM_SPECIAL))
				{
					passwordMinCharsRequiredCB.hidePopup();
					
					if (!SellatixDialog.yesNoWarningDialog(this, 
						"This 'Minimum Required Characters'option might allow\n" +
						"the user to create a password with non-TL1 special characters.\n" +
						"As a result, the new user may not be able to log in from TL1\n" +
						"Do you want to continue?", "Password Complexity Invalid for TL1"))
					{
						// Rebuilds the stored option's Attribute with
						// getMinCharsRequiredAttribute, the same helper used to fill the list, to
						// select it again.
						passwordMinCharsRequiredCB.setSelectedItem(getMinCharsRequiredAttribute((short) minCharsRequirnedCur));
					}
				}
			}
		}		
		
		// Only these sources gate other editors, so only they need the enabled states recomputed.
		if (source == autoUnlockRB || source == manualUnlockRB ||
			source == passwordFlippingCB || source == disableInactiveUserPolicyCB ||
			source == passwordExprPolicyCB)
		{
			updateControls();
		}

		// Reached for every action source, including a declined warning, so the panel is marked
		// dirty even when the value was restored.
		notifyParent();
		isDirty = true;
	}

	/***
	 * Handle property change events
	 ***/
	@Override
	public void propertyChange(PropertyChangeEvent e)
	{
		notifyParent();
		isDirty = true;
	}

	/**
	 * Uses the editor's own dirty flag, so the result covers only that field and is separate from
	 * this panel's isDirty.
	 */
	public boolean isMinChangedCharsInPwdDirty()
	{
		return minChangedCharsInPwdEdit.isDirty();
	}
	
	/***
	 * Get the current configuration
	 ***/
	public ISecurityPolicy getSecurityPolicy()
	{
		SecurityPolicy sp = new SecurityPolicy();
		
		for(int i = 0; i < idleTimeouts.length; ++i)
		{
			sp.setIdleTimeout(i,
					TimePeriodPropertyEditor.toIntValue((String) idleTimeouts[i].getValue()) / 60);
			sp.setPasswordExprPolicy(i,
					getIntValue((String) passwordExprPeriod[i].getValue()),
					getIntValue((String) passwordWarningPeriod[i].getValue()));
		}		

		sp.setLockoutThreshold(getIntValue((String) lockoutThreshold.getValue()));
		sp.setManualUnlock(manualUnlockRB.isSelected());
		// Unlike the idle timeouts, the lockout duration is passed through without scaling,
		// matching the unscaled value set in setSecurityPolicy.
		sp.setLockoutDuration(TimePeriodPropertyEditor.toIntValue((String) lockoutDuration.getValue()));
		sp.setPasswordReuseThreshold(getIntValue((String) passwordReuseThreshold.getValue()));
		sp.setSingleSessionPerUser(singleSessionCB.isSelected());
		sp.setForcePasswordChange(forcePasswordChangeCB.isSelected());
		
		sp.setPasswordFlippingPolicyEnabled(passwordFlippingCB.isSelected());
		sp.setPasswordFlippingPolicyThreshold(getIntValue((String) passwordFlippingDuration.getValue()));
		sp.setDisableInactiveUserPolicyEnabled(disableInactiveUserPolicyCB.isSelected());
		
		sp.setMaxInactiveDaysBeforeDisable(getIntValue((String) maxInactiveDuration.getValue()));
		sp.setPasswordExprPolicyEnabled(passwordExprPolicyCB.isSelected());

		sp.setPreventSuperUserDisabledPolicy(preventSuperUserDisablePolicyCB.isSelected());
		// Narrowed to short, matching the short the setter takes.
		sp.setMinChangedCharsInPwd((short) getIntValue((String) minChangedCharsInPwdEdit.getValue()));
		
		if (nodeModel.provides(Feature.PASSWORD_COMPLEXITY) && passwordComplexityPanel.isVisible())
		{
			sp.setReverseUserIdAllowed(passwordComplexityReverseUserIdAllowedCB.isSelected());
			sp.setMinimumLength(Short.parseShort((String) passowrdMinLengthCB.getSelectedItem()));
			sp.setMaximumLength(Short.parseShort((String) passowrdMaxLengthCB.getSelectedItem()));
			sp.setIdenticalConsecutiveCharactersAllowed(
				(short) ((Attribute) identicalConsecutiveCharactersAllowedCB.getSelectedItem()).getIntValue());
			sp.setMinimumRequiredCharacters(((Attribute) passwordMinCharsRequiredCB.getSelectedItem()).getIntValue());			
		}

		return sp;
	}

	/**
	 * Parses decimal text and returns 0 when it does not parse; a null string also throws
	 * NumberFormatException and gives 0. The stack trace is passed to SDebug instead of being
	 * thrown.
	 */
	private int getIntValue(String s)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			SDebug.printStackTrace(e);
			return 0;
		}
	}

	/**
	 * Enables each dependent editor according to its controller: the lockout duration needs
	 * automatic unlock, the flipping duration and the inactive duration need their check boxes,
	 * and every aging and warning period needs the aging check box.
	 */
	private void updateControls()
	{
		lockoutDuration.setEnabled(autoUnlockRB.isSelected());
		passwordFlippingDuration.setEnabled(passwordFlippingCB.isSelected());
		
		maxInactiveDuration.setEnabled(disableInactiveUserPolicyCB.isSelected());
		
		boolean isPasswordExprPolicyEnabled = passwordExprPolicyCB.isSelected();
		for (int i = 0; i < security.length; i++)
		{
			passwordExprPeriod[i].setEnabled(isPasswordExprPolicyEnabled);
			passwordWarningPeriod[i].setEnabled(isPasswordExprPolicyEnabled);
		}
	}

	/**
	 * Level names used to size and label all per-level arrays. As a static field it is set when
	 * the class is initialized, before any constructor reads it, even though it is declared last.
	 */
	private static final String[] security = EnumStrings.getStrings(SecurityLevel.class);
}
