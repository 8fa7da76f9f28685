/*
 * A Swing panel with a border layout that hands observer registration, removal and update requests
 * to one private VspObservable, so observers of the pane are reached through that object.
 */
package sellatix.cms.ui;

import java.awt.BorderLayout;
import java.util.Observer;

import javax.swing.JPanel;

public abstract class AbstractVitalStatsPane extends JPanel	implements IVitalStatsPane {

	public AbstractVitalStatsPane(BorderLayout bl)
	{
		super(new BorderLayout());
	}


	public void addObserver(Observer o)	{
		dockableObservable.addObserver(o);
	}

	public void updateVitalStats()	{
		dockableObservable.notifyPane();
	}

	public void deleteObserver(Observer o)
	{
		dockableObservable.deleteObserver(o);
	}

	/**
	 * Each pane owns its own observable, so observers added here are notified only by this pane's
	 * updateVitalStats calls.
	 */
	private VspObservable dockableObservable = new VspObservable();

}
