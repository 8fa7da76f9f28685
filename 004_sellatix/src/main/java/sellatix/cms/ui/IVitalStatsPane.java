package sellatix.cms.ui;

import java.util.Observer;

/**
 * The vital statistics panel of a view: a title and a text about the selected object; its
 * observers are told when it was updated.
 */
public interface IVitalStatsPane {

	public void setTitle(String title);

	public void setText(String text);

	public void updateVitalStats();

	public void addObserver(Observer o);

	public void deleteObserver(Observer o);
}
