/*
 * Condition filter page of the event filter dialog, built on the Show/Hide dual-list pane. store()
 * and load() bind the pane to the filter's preference under the two KEY_ names.
 * createConditionMatcher turns the current Hide list into a matcher. getHelpID picks a help topic
 * from the filter type.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.cms.ui.CSHelpConstCom;
import sellatix.cms.ui.CSHelpID;
import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.matcher.AbstractMatcher;

import java.awt.event.MouseEvent;

public class FilterConditionPane extends FilterDualListPane {

    public static final String KEY_AVAIL_COND = "KEY_AVAIL_COND";
    public static final String KEY_SUPPRESS_COND = "KEY_SUPPRESS_COND";

    public FilterConditionPane(String s, AbstractPropertySheet aps,
            Preferences p, EventFilter f) {
        super(s, aps, p, f);
    }

    @Override
    public void store() {
        // KEY_AVAIL_COND is only passed as the first property name to fire; the base store saves
        // just the Hide list under KEY_SUPPRESS_COND.
        super.store(eventFilter.getPreference(), KEY_AVAIL_COND,
                KEY_SUPPRESS_COND);
    }

    @Override
    public void load() {
        super.load(eventFilter.getPreference(), KEY_AVAIL_COND,
                KEY_SUPPRESS_COND);
    }

    public AbstractMatcher createConditionMatcher() {

        // The matcher is built from the Hide list as it is in the dialog, so it reflects changes
        // that have not yet been stored.
        return eventFilter.createConditionMatcher(super.
                getDestinationElements());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
    @Override
    public CSHelpID getHelpID() {
        // Type 2 selects the condition help topic, type 3 the history topic, and every other type
        // the alarm topic.
        if (eventFilter.getType() == 2) {
            return CSHelpConstCom.ConditionFilterConditionPane;
        } else if (eventFilter.getType() == 3) {
            return CSHelpConstCom.HistoryFilterConditionPane;
        } else {
            return CSHelpConstCom.AlarmFilterConditionPane;
        }
    }
}
