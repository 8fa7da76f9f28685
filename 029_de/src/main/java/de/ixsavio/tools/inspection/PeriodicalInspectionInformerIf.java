package de.ixsavio.tools.inspection;

/**
 * These callbacks run on the inspection thread, once per pass in which something changed.
 */
public interface PeriodicalInspectionInformerIf
{
	public void newItemsAvailable();
	
	public void removedItemsAvailable();
}
