/*
 * A row of three coloured labels showing critical, major and minor alarm counts from an alarm
 * store. The panel registers itself as an observer of the store's alarm status. Each notification
 * queues run() on the Swing event thread, and run() rewrites the labels as "n CR", "n MJ" and "n
 * MN", or "N/A" when no store is set. setAlarmStore moves the registration from the old store to
 * the new one, and destroy() removes it.
 */
package sellatix.cms.ui;

import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.ui.event.EventColumnRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AlarmCounters extends JPanel implements Observer, Runnable
{
	private static final String CR_TT = "Critical Alarms";
	private static final String MJ_TT = "Major Alarms";
	private static final String MN_TT = "Minor Alarms";

	/**
	 * Field initialisers run before the constructor body, so the labels exist when the constructor
	 * adds them. Colours come from EventColumnRenderer by the index passed for each severity.
	 */
	private JLabel critical = createCounter(CR_TT, EventColumnRenderer.getBgColor(4),
			EventColumnRenderer.getFgColor(4));
	private JLabel major = createCounter(MJ_TT, EventColumnRenderer.getBgColor(3), EventColumnRenderer.getFgColor(3));
	private JLabel minor = createCounter(MN_TT, EventColumnRenderer.getBgColor(2), EventColumnRenderer.getFgColor(2));

	private IAlarmStore alarmStore;

	public AlarmCounters(IAlarmStore alarmStore)
	{
		// One row of three cells with 2-pixel gaps.
		super(new GridLayout(1, 3, 2, 2));

		add(critical);
		add(major);
		add(minor);

		setAlarmStore(alarmStore);

		// Fills the labels at once; setAlarmStore has also queued a later refresh.
		run();
	}

	private JLabel createCounter(String tip, Color bg, Color fg)
	{
		JLabel tf = new JLabel();
		tf.setToolTipText(tip);
		tf.setBackground(bg);
		tf.setForeground(fg);
		tf.setOpaque(true);
		tf.setFont(tf.getFont().deriveFont(Font.BOLD));
		tf.setHorizontalAlignment(SwingConstants.CENTER);
		tf.setBorder(BorderFactory.createLoweredBevelBorder());
		return tf;
	}

	public void update(Observable o, Object arg)
	{
		// Notifications may come from any thread, so the label update is handed to the event
		// thread rather than done here.
		SwingUtilities.invokeLater(this);
	}

	public void run()
	{
		if (alarmStore != null)
		{
			IAlarmStatus status = alarmStore.getAlarmStatus();

			// For example, a status with 3 critical alarms shows "3 CR".
			critical.setText(Integer.toString(status.critical()) + " CR");
			major.setText(Integer.toString(status.major()) + " MJ");
			minor.setText(Integer.toString(status.minor()) + " MN");
		}
		else
		{
			critical.setText("N/A");
			major.setText("N/A");
			minor.setText("N/A");
		}
		critical.invalidate();
		major.invalidate();
		minor.revalidate();
	}

	public void setAlarmStore(IAlarmStore alarmStore)
	{
		// The old store is unregistered first so the panel never listens to two stores.
		if (this.alarmStore != null)
			this.alarmStore.deleteAlarmStatusObserver(this);
		this.alarmStore = alarmStore;
		if (this.alarmStore != null)
			this.alarmStore.addAlarmStatusObserver(this);
		SwingUtilities.invokeLater(this);
	}

	public void destroy()
	{
		// The field is not cleared, so a later run() still reads this store.
		if (alarmStore != null)
			alarmStore.deleteAlarmStatusObserver(this);
	}

}
