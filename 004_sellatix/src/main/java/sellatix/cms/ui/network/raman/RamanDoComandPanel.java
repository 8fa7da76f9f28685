/*
 * Panel for a RamanDayZeroCalPane with an execute button and a wait message, switching between a
 * waiting state and a ready state. Clicking the button switches to waiting and asks the owner to
 * repeat its command. The owner calls the public waitOrButton to return to the ready state, and
 * each switch enables or disables the owner's next button.
 */
package sellatix.cms.ui.network.raman;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RamanDoComandPanel extends JPanel implements ActionListener{
	private JButton execButton;
	private JLabel executingLabel;
	private RamanDayZeroCalPane parent;

	public RamanDoComandPanel(GridBagLayout gridbag, RamanDayZeroCalPane parent, String label){
		super(gridbag);
		this.parent = parent;
		initPane(label);
	}
	
	private void initPane(String label){
		GridBagConstraints doComandCt = new GridBagConstraints();
		doComandCt.fill=GridBagConstraints.BOTH;
		doComandCt.insets=new Insets(5,5,0,0);
		doComandCt.anchor=GridBagConstraints.NORTHWEST;
		doComandCt.insets.bottom=15;
		doComandCt.insets.bottom=0;
		execButton = new JButton(label);
		add(execButton, doComandCt);
		execButton.addActionListener(this);
		doComandCt.gridx=0;
		doComandCt.gridy++;
		executingLabel=new JLabel();
    	executingLabel.setText("Wait for the complete command execution ....");
		add(executingLabel, doComandCt);
		// Starts in the waiting state, with the message shown, the button hidden and the owner's
		// next button disabled.
		waitOrButton(true, false);	
	}
	
	/**
	 * The button's enabled state changes only when complete is true; otherwise it keeps its
	 * previous state.
	 */
	public void waitOrButton(boolean configuring, boolean complete, boolean buttonDisabled){
		waitOrButton(configuring, complete);
		if (complete)
			execButton.setEnabled(!buttonDisabled);
	}
	
	/**
	 * The owner's next button follows the execute button's visibility: disabled while waiting and
	 * enabled once complete.
	 */
	private void waitOrButton(boolean configuring,boolean compl){
		executingLabel.setVisible(configuring);
		execButton.setVisible(compl);
		if (!compl)
			parent.nextEnable(false);
		else
			parent.nextEnable(true);
	}

	@Override
	public void actionPerformed(ActionEvent ev){
		Object evt = ev.getSource();
		if (evt == execButton){
			waitOrButton(true, false);
			parent.repeatButton();
		}		
	}
	
	public void buttonEnable(boolean enable){
		execButton.setEnabled(enable);
	}
	
	public void setExecutingLabel(String text){
		// A null text leaves the current message unchanged.
		if (text != null)
			executingLabel.setText(text);
	}
}
