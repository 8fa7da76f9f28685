package sellatix.cms.ui;

/**
 * Asks which region of the window to print.
 */
public interface IPrintRegion {

	/** Shows the (modal) dialog. @return 0 when the user chose to print */
	public int showDialog();

	/** @return the region picked: 0 the whole frame, 1 the tabbed view, 2 the table contents */
	public int getPrintRegionSelection();
}
