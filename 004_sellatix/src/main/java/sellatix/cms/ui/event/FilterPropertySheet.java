/*
 * Holds the event filter dialog's two pages, "General" and "Conditions", which share one
 * EventFilter and the Preferences singleton. On apply it marks the filter active. It then gathers
 * severity, condition, time and service-affecting matchers from the panes and hands them to the
 * filter.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.matcher.AbstractMatcher;

import java.awt.Window;

class FilterPropertySheet extends AbstractPropertySheet {
	private EventFilter eventFilter = null;
	private FilterGeneralPane generalPane = null;
	private FilterConditionPane conditionPane = null;

	/**
	 * @param eventFilter EventFilter.
	 */
	public FilterPropertySheet(Window parent, EventFilter eventFilter) {
		super(parent, true);
		this.eventFilter = eventFilter;
		// Both panes are built in the constructor, so generalPane and conditionPane are set before
		// onApply can run.
		onInitialUpdate(eventFilter);
	}

	/**
	 * Creates and adds the general and condition panes.
	 */
	public void onInitialUpdate(EventFilter eventFilter) {
		Preferences prefs = Preferences.instance();
		generalPane = new FilterGeneralPane("General", this, prefs, eventFilter);
		// Panes are added in this order: General first, then Conditions.
		this.addPane(generalPane);
		conditionPane = new FilterConditionPane("Conditions", this, prefs, eventFilter);
		this.addPane(conditionPane);
	}

	/**
	 * Builds the matchers from the panes and sets them on the filter.
	 */
	@Override
	public void onApply() {
		try {
			// The active flag is saved before the matchers are built, so it is set even if a later
			// step throws.
			Preferences.instance().setBoolean(eventFilter.getPreference(), 
					"IS_FILTER_ACTIVE", true);
			
			AbstractMatcher severityMatch = generalPane.createSeverityMatcher();
			AbstractMatcher conditionMatch = conditionPane.createConditionMatcher();
			AbstractMatcher timeMatch = generalPane.createTimeMatcher();
			AbstractMatcher saMatch = generalPane.createSAMatcher();
	
			// Each matcher may be null when its pane contributes no condition.
			eventFilter.buildAndSetMatchers(severityMatch, timeMatch, conditionMatch, saMatch);
			super.onApply();
		} catch (Exception e) {
			// Any failure is only printed, so super.onApply is skipped and the error is not shown
			// to the user.
			SDebug.printStackTrace(e);
		}
	}
}
