/*
 * Base pane for an event list. The first time the page is entered it builds the event table and a
 * bottom command bar, and it keeps an alarm-filter toggle in step with the store's event filter.
 * Subclasses supply the table panel and the filter dialog, and may supply a help ID. The pane
 * observes the filter, to mirror its activation, and the global Preferences, to repaint when date
 * settings change; destroy unregisters both. Column layout is saved on leaving or destroying the
 * page and restored on each entry, keyed by the concrete class name.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.IModel;
import sellatix.cms.model.event.AbstractEventStore;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.Preferences;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public abstract class EventPane extends AbstractPane implements ActionListener, PropertyChangeListener {

    //Tooltip of the alarm filter button
    private static final String TT_FILTER =
            "<html>Show Alarm Filter<P>Allows filtering of alarms</html>";

    public static final String NODE_TAB = "Node";
    public static final String CARD_TAB = "Card";

    //Images
    private final ImageIcon FILTER_ENABLE_IMG =
            new ImageIcon(getClass().getResource("/images/icons/Toolbar-Filter.gif"));
    private final ImageIcon FILTER_DISABLE_IMG =
            new ImageIcon(getClass().getResource("/images/icons/Toolbar-Filter-Gray.gif"));

    /**
     * Shared with subclasses; this pane observes its filter from construction until destroy.
     */
    protected AbstractEventStore eventStore;

    private EventPanel evtPanel;
    private IEventPanelController myController;

    //Alarm filter button
    private JButton filterButton;
    private JToggleButton filterIndicator;

    /**
     * Seq and Ref are hidden in the default column setting applied by enteringPage.
     */
    private static final String[] DEF_HIDECOL = { EventColumnRenderer.SEQ_NUM_NAME,
            EventColumnRenderer.REF_NUM_NAME};

    /**
     * Registers with the filter and Preferences before any UI exists, which is why update checks
     * filterIndicator for null. The filter type is set to 3 for every subclass.
     */
    public EventPane(
            String key,
            IModel model,
            TabbedView tView,
            AbstractEventStore es,
            IEventPanelController ctlr) {
        super(key, model, tView);
        eventStore = es;

        myController = ctlr;
        eventStore.getEventFilter().setType(3);
        eventStore.getEventFilter().addObserver(this);

        Preferences.instance().addPropertyChangeListener(this);
    }

    /**
     * Filter... opens the subclass dialog, and the toggle on the right switches filtering, with a
     * gray icon while off. A help button is added only when getHelpID returns non-null, which
     * needs a subclass override.
     */
    private JPanel createCommandPanel() {

        filterIndicator = new JToggleButton(FILTER_DISABLE_IMG);
        filterIndicator.setSelectedIcon(FILTER_ENABLE_IMG);
        filterIndicator.setFocusPainted(false);
        filterIndicator.setPreferredSize(new Dimension(27, 25));
        filterIndicator.addActionListener(this);

        filterButton = new JButton("Filter...");
        filterButton.setToolTipText(TT_FILTER);
        filterButton.addActionListener(this);

        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftPanel.add(filterButton);

        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        rightPanel.add(filterIndicator);
        CSHelpID helpID = getHelpID();
        if (helpID != null) {
            rightPanel.add(new CSHelpButton(helpID));
        }

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(leftPanel, BorderLayout.WEST);
        topPanel.add(rightPanel, BorderLayout.EAST);

        return topPanel;
    }

    protected abstract EventPanel createEventPanel(IEventPanelController controller);

    protected abstract void showFilterDialog();

    /**
     * The null check on evtPanel makes the build run once per pane, while the filter refresh and
     * the column-preference load run on every entry. The default sort is on the Date column with
     * its reverse flag false.
     */
    @Override
    public void enteringPage() throws Exception {
        if (evtPanel == null) {
            setLayout(new BorderLayout());
            evtPanel = createEventPanel(myController);
            add(evtPanel, BorderLayout.CENTER);
            add(createCommandPanel(), BorderLayout.SOUTH);

            table = evtPanel.getTable();

            int col = table.getColumn(EventColumnRenderer.DATE_NAME).getModelIndex();
            int[] sortedCols = { col };
            boolean[] reverse = new boolean[sortedCols.length];
            if (evtPanel.getModel() instanceof SortableRowTableModel) {
                ((SortableRowTableModel) evtPanel.getModel()).setDefaultColSetting(
                        sortedCols,
                        reverse,
                        DEF_HIDECOL);
            }
        }
        eventStore.getEventFilter().refreshCriteria();
        TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());
    }

    /**
     * Saves the current column layout under the same key that enteringPage reads.
     */
    @Override
    public void leavingPage() throws Exception {
        TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());
    }

    @Override
    public void refresh() {
    }

    private void setFilterTooltipText() {
        String text = filterIndicator.isSelected() ? "Turn off alarm filter" : "Turn on alarm filter";
        filterIndicator.setToolTipText(text);
    }

    /**
     * Handle the notification that the Alarm Filter was activated or deactivated
     */
    @Override
    public void update(Observable obs, Object o) {
        // Only Boolean notifications carry the filter's on/off state; other notifications, and any
        // that arrive before the UI exists, go only to the base class.
        if (filterIndicator != null && o instanceof Boolean) {
            filterIndicator.setSelected(((Boolean) o).booleanValue());
            setFilterTooltipText();
        }
        super.update(obs, o);
    }

    /**
     * Both the filter and the store are told, so their active flags stay equal; nothing happens
     * while the filter is disabled.
     */
    private void setFilterActive(boolean b) {
        // Set active filter
        // NB - Only change if filter is enabled
        if (eventStore.getEventFilter().isEnabled()) {
            eventStore.getEventFilter().setActive(b);
            eventStore.setFilterActive(b);
            setFilterTooltipText();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();

        // The renderer reads these preferences while painting, so a repaint is enough to apply
        // them; a hidden pane skips it and uses the new values the next time it paints.
        if (isShowing() && (propName.equals("useNeTimeZone") || propName.equals("dateFormat"))) {
            // Repaint so the dates follow the new settings
            repaint();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == filterButton) {
            showFilterDialog();
        } else if (source == filterIndicator) {
            setFilterActive(filterIndicator.isSelected());
        }
    }

    @Override
    public void destroy() {
        // Column layout is saved before the panel is disposed. The listeners are then removed so
        // that the pane gets no filter, button or preference events after destroy.
        TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());

        if (evtPanel != null) {
            evtPanel.dispose();
            evtPanel = null;

            filterIndicator.removeActionListener(this);
            filterIndicator = null;

            filterButton.removeActionListener(this);
            filterButton = null;

        }

        eventStore.getEventFilter().deleteObserver(this);

        Preferences.instance().removePropertyChangeListener(this);

        super.destroy();
    }

    /**
     * null means no help button; subclasses override this to add one.
     */
    @Override
    public CSHelpID getHelpID() {
        return null;
    }
}
