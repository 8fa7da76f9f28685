/*
 * Single-field form of TwoInputLines. It passes an empty second label to the parent and hides the
 * second row only after the parent has built it.
 */
package de.garnetec.dcf;

class OneInputLine extends TwoInputLines
{
	static final long serialVersionUID = -6803159439231523470L;
	
	public OneInputLine(String textLabel1)
	{
		super(textLabel1, "");
	}

	// hides the second line's components
	protected void createLines(String textLabel1, String textLabel2)
	{
		super.createLines(textLabel1, textLabel2);
		this.secondLineInput.setVisible(false);
		this.secondLineLabel.setVisible(false);
	}
}
