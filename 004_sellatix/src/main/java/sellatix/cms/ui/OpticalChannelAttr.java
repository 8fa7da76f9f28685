/*
 * Builds a panel for choosing an optical channel from a band and an odd/even choice, with an
 * optional colorless checkbox. The mode set at construction and by setMode decides whether the
 * odd/even combo is shown and whether colorless is offered. Changing band or parity rebuilds the
 * channel list from Wavelength, keeping the chosen channel when it is still listed. Checking
 * colorless disables the three combos and makes getChannel return -1.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**This class displays the attributes for optical channels
 * According to the type of channel to configure it will show the 
 * C or L Band plus the Odd/Even option. Also it may act in Colorless mode.
 */
public class OpticalChannelAttr implements ActionListener {
	public static final int OCHNC_MODE 			= 1;
	public static final int OCH_TRAIL_MODE 		= 2;
	public static final int PPC_MODE 			= 3;
	
	public Attribute[] bandsAttributes = 
		{new Attribute("C Band", 0), new Attribute("L Band", 1)};
	
	public Attribute[] oddsAttributes =		 
		{new Attribute("Odd", 0), new Attribute("Even", 1)};
	
	/**
	 * Last list loaded into channelsCB, compared by updateChannels so an unchanged list is not
	 * rebuilt.
	 */
	public Attribute[] channelAttrs = null;
	/**
	 * Stays -1 until the constructor's setMode call; any value other than the three mode constants
	 * is ignored by setMode.
	 */
	private int mode = -1;
	private JPanel p;
	private JLabel label;
	private UComboBox channelsCB;
	private UComboBox bandsCB;
	private UComboBox oddityCB;
	private JCheckBox colorless;
	
	public OpticalChannelAttr(int mode) {
		commonInit();
		setMode(mode);
	}
	
	public void setEnabled(boolean flag){
		label.setEnabled(flag);
		channelsCB.setEnabled(flag);
		bandsCB.setEnabled(flag);
		oddityCB.setEnabled(flag);
		colorless.setEnabled(flag);
	}
	
	public JPanel getUI(){
		return p;
	}
	
	public void setMode(int mode){
		// The same mode or an unknown value returns without changes; for example setMode(5) leaves
		// the current mode in place.
		if (mode != this.mode){
			switch(mode){
				case (OCHNC_MODE):
					
				case (OCH_TRAIL_MODE):
				case (PPC_MODE):
					this.mode = mode;
					break;
				default: return;
			}
			
			// Only the trail and PPC modes make the parity combo visible here.
			switch (this.mode){
	          case (OCH_TRAIL_MODE): 
	          case (PPC_MODE):
	        	  initOchTrail();
	        	  break;
			}
			// Example: switching from mode 1 to PPC_MODE shows the parity combo and the colorless
			// box, unchecks it, and recomputes the channels for the selected band and parity.
			allowColorless(mode==PPC_MODE);
			updateChannels();
		}
	}
	
	public int getChannel(){
		int result = -1;
		// Returns -1 when colorless is checked or no channel is selected.
		if (isColorless() == false){
			Attribute attr = (Attribute)channelsCB.getSelectedItem();
			if (attr != null)
			result = attr.getIntValue();
		}
		
		return result;
	}
	
	public boolean isColorless(){
		return colorless.isSelected();
	}	

	public String toString(){	
		return "OCHNC Wavelength: "+
			Wavelength.getWavelengthStringFromWavelength(getChannel());
	}
	//--------------------------------------------------------------------------
	protected void commonInit(){
		 p = new JPanel();
		 p.setLayout(new GridBagLayout());  
		 GridBagConstraints c = new GridBagConstraints();
		 
		 c.gridx = 0; 
		 c.gridy = 0;
		 c.fill = GridBagConstraints.BOTH;
		 c.insets = new Insets(5, 5, 0, 0);
		 c.anchor = GridBagConstraints.NORTHWEST;
		 p.add(label = new JLabel ("OCHNC Wavelength: "), c);
		 
		 c.gridx = 1;
		 // mode is still -1 here, so getAttributes takes its final fallback for this first list;
		 // setMode then replaces it.
		 p.add(channelsCB = new UComboBox(getAttributes(0,0)), c);
		 	
		 c.gridy = 1;
		 c.gridx = 1;
		 p.add(bandsCB = new UComboBox(bandsAttributes), c);
		 
		 c.gridx = 2;
		 p.add(oddityCB = new UComboBox(oddsAttributes), c);
		 
		 c.gridx = 0;
		 p.add(colorless = new JCheckBox("Colorless"), c);
		 // With mode still -1 this hides the colorless box until PPC_MODE is set.
		 allowColorless(mode==PPC_MODE);
		 
		 // An empty panel that takes all extra width keeps the controls packed at the left.
		 c.gridx = 3;
		 c.weightx = 1;
		 p.add(new JPanel(), c);
		 
		 bandsCB.addActionListener(this);
		 oddityCB.addActionListener(this);
		 colorless.addActionListener(this);		 
	}
	
	protected void initOchnc(){
		oddityCB.setSelectedIndex(0);
		oddityCB.setVisible(false);
	}
	
	protected void initOchTrail(){
		oddityCB.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e){
		// Band and parity changes rebuild the channel list in any of the three modes; before a
		// mode is set nothing happens.
		if (e.getSource() == bandsCB){
			switch(this.mode){
			  case (OCHNC_MODE): 
				updateChannels();
				break;
			  case (OCH_TRAIL_MODE): 
	          case (PPC_MODE):
	        	  updateChannels();
	        	  break;
			}	
		} else if (e.getSource() == oddityCB){
			switch(this.mode){
				case (OCHNC_MODE): 
				case (OCH_TRAIL_MODE): 
		        case (PPC_MODE):
		        	  updateChannels();
		        	  break;
		    }
		} else if (e.getSource() == colorless){
			// Checking disables all three combos and unchecking enables them again.
			channelsCB.setEnabled(!colorless.isSelected());
			bandsCB.setEnabled(!colorless.isSelected());
			oddityCB.setEnabled(!colorless.isSelected());
		}
	}
	
	/**
	 * Values come from the arrays above: 0 for C band or Odd, 1 for L band or Even.
	 */
	int getBand(){
		return ((Attribute) bandsCB.getSelectedItem()).getIntValue();
	}
	
	int getOddity(){
		return ((Attribute) oddityCB.getSelectedItem()).getIntValue();
	}
	
	protected Attribute[] getAttributes(int band, int oddness){
		switch(this.mode){
		  case (OCHNC_MODE): 
			  return Wavelength.getWavelengthAttrs(band, oddness, false);
		  case (OCH_TRAIL_MODE): 
		  case (PPC_MODE):
			  return Wavelength.getWavelengthAttrs(band, oddness, false);
			  
		}
		return Wavelength.getWavelengthAttrs(0,0, 40, false);
	}
	
	
	private void updateChannels(){
		Attribute[] channels = getAttributes(getBand(), getOddity());
		
		// Attributes are compared with equals element by element, so an identical list leaves the
		// current model and selection untouched.
		if ((this.channelAttrs == null) || !(areEquals(channelAttrs, channels))){
			this.channelAttrs = channels;
		
			//update the channels
			Object chObj = channelsCB.getSelectedItem();
		    // getIndexOf matches by equals; when the old channel is not in the new list, the new
		    // model keeps its default selection, the first item of a non-empty array.
		    DefaultComboBoxModel model = new DefaultComboBoxModel(channels);
		    channelsCB.setModel(model);
			
			//try to select the previous item
			if (model.getIndexOf(chObj) != -1){
				model.setSelectedItem(chObj);
			}
		}
	}
	
	/**
	 * Returns false on a length mismatch and stops at the first unequal pair.
	 */
	private boolean areEquals(Attribute[] attrs1, Attribute[] attrs2) {
		boolean result = true;
		
		if (attrs1.length == attrs2.length){
			for(int i = 0; result && (i < attrs1.length); i++){			
				result = attrs1[i].equals(attrs2[i]);
			}
		}
		else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Demo frame: prints all DWDM channel attributes, then lets a selector switch the panel
	 * between OCHNC and OCH trail mode.
	 */
	public static void main (String []arg){
		
		Attribute[] allChannels = Wavelength.getDwdmWavelengthAttrs();
		for(int i = 0; i < allChannels.length; i++){
			System.out.println(allChannels[i]);
		}
		
		JFrame frame = new JFrame();
		final OpticalChannelAttr attr = new OpticalChannelAttr(1);
		frame.setSize(400, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		final JComboBox selector = new JComboBox(
				new String[]{"OCHNC", "OCHTRAIL"});
		frame.getContentPane().add(selector, BorderLayout.NORTH);
		frame.getContentPane().add(attr.getUI(), BorderLayout.CENTER);
		
		selector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch(selector.getSelectedIndex()){
					case 0: attr.setMode(OCHNC_MODE);break;
					case 1: attr.setMode(OCH_TRAIL_MODE);break;
				}	
			}});
		
		frame.setVisible(true);
	}

	/**
	 * Always unchecks colorless, then sets each combo's enabled state from the label, which
	 * follows setEnabled; this clears any disabling a checked colorless box caused.
	 */
	private void allowColorless(boolean allow) {
		colorless.setVisible(allow);
		colorless.setSelected(false);
		channelsCB.setEnabled(label.isEnabled());
		bandsCB.setEnabled(label.isEnabled());
		oddityCB.setEnabled(label.isEnabled());
	}
}
