package de.garnetec.dcf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel of two labelled input lines for the data of a DCF command.
 */
class TwoInputLines extends JPanel
{
	static final long serialVersionUID = 1L;

	protected JLabel firstLineLabel;
	protected JTextField firstLineInput;
	protected JLabel secondLineLabel;
	protected JTextField secondLineInput;

	public TwoInputLines(String textLabel1, String textLabel2)
	{
		super(new GridBagLayout());
		createLines(textLabel1, textLabel2);
	}

	/** Creates the labels and input fields of both lines. */
	protected void createLines(String textLabel1, String textLabel2)
	{
		this.firstLineLabel = new JLabel(textLabel1);
		this.firstLineInput = new JTextField(20);
		this.secondLineLabel = new JLabel(textLabel2);
		this.secondLineInput = new JTextField(20);
		add(this.firstLineLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(this.firstLineInput, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(this.secondLineLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(this.secondLineInput, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
	}

	public String getFirstLine()
	{
		return this.firstLineInput.getText();
	}

	public String getSecondLine()
	{
		return this.secondLineInput.getText();
	}
}
