/*
 * Shows one Raman power measurement as three read-only label and field rows: time stamp, low power
 * and high power. Each new RamanPowerMeasures goes to updateValues, which converts its values and
 * writes them into the fields, and cleanMesure blanks those same fields.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.IRamanModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RamanDoMeasurePane extends JPanel {

	public static final String TIME_LABEL = "Time Stamp: ";
	public static final String MINPWR_LABEL = "Low Power (dBm): ";
	public static final String MAXPWR_LABEL = "High Power (dBm): ";
	private JTextField timeText;
	private JTextField minPwrText;
	private JTextField maxPwrText;

	public RamanDoMeasurePane(GridBagLayout layout) {
		super(layout);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		initThiscomponent();
	}

	private void initThiscomponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		//time
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		panel.add(new JLabel(TIME_LABEL), gridBagConstraints);
		timeText = new JTextField();
		// The new field has not been laid out, so its size is 0 by 0 and dim becomes 100 by 20;
		// all three fields get this preferred size.
		Dimension dim = timeText.getSize();
		dim.width += 100;
		dim.height += 20;
		timeText.setEditable(false);
		timeText.setPreferredSize(dim);
		gridBagConstraints.gridx++;
		panel.add(timeText, gridBagConstraints);
		//power
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		panel.add(new JLabel(MINPWR_LABEL), gridBagConstraints);
		minPwrText = new JTextField();
		minPwrText.setEditable(false);
		minPwrText.setPreferredSize(dim);
		gridBagConstraints.gridx++;
		panel.add(minPwrText, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		panel.add(new JLabel(MAXPWR_LABEL), gridBagConstraints);
		maxPwrText = new JTextField();
		maxPwrText.setEditable(false);
		maxPwrText.setPreferredSize(dim);
		gridBagConstraints.gridx++;
		panel.add(maxPwrText, gridBagConstraints);
		add(panel, BorderLayout.SOUTH);
	}

	public void updateValues(IRamanModel.RamanPowerMeasures data) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm:ss");
		// time stamp is in seconds, power levels in tenths of a dBm
		Date date = new Date(((long) data.measureTimeStamp) * 1000);
		timeText.setText(dateFormat.format(date));
		// Dividing by 10.0 keeps the fraction, so a level of -125 shows as -12.5.
		maxPwrText.setText(Double.toString(data.powerMaxRamanLevel / 10.0));
		minPwrText.setText(Double.toString(data.powerMinRamanLevel / 10.0));
	}

	public void cleanMesure() {
		// The fields stay blank until the next updateValues call.
		timeText.setText(" ");
		maxPwrText.setText(" ");
		minPwrText.setText(" ");
	}
}
