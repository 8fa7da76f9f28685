package de.ixsavio.tools.inspection;

/**
 * Supplies the current item names for one inspection pass. Names are used as map keys, so
 * duplicates collapse into one entry.
 */
public interface PeriodicalInspectionIf
{
	public String[] getItems();
}
