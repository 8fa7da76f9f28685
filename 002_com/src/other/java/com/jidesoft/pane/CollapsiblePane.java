package com.jidesoft.pane;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;
import com.jidesoft.plaf.CollapsiblePaneUI;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.Resource;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.ProductValidator;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.PanelUI;

/**
 A CollapsiblePane is a container that can be expanded or collapsed.
 Components added to it are delegated to its content pane.
 */
public class CollapsiblePane extends JPanel implements SwingConstants, WindowConstants {
    private final static Logger LOGGER = Logger.getLogger(CollapsiblePane.class.getName());
    
    static {
        try {
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }

        if (!ProductValidator.isValid(2)) {
            Lm.showInvalidProductMessage(CollapsiblePane.class.getName(), 2);
        }
    }

    /**
     * Holds the user's components. It lives inside titlePane, not directly inside this panel.
     */
    private JComponent contentPane;

    /**
     * When true, add and setLayout go to the content pane instead of this panel.
     */
    private boolean delegating = false;

    private Icon icon;
    private Icon secondaryIcon;
    private Icon expandedIcon;
    private Icon collapsedIcon;

    private String title;
    private int titleGap = 0;
    private int leftMargin = 10;
    private int topMargin = 0;
    private int rightMargin = 11;
    private int iconGap = 4; // gap between the icon
    private int slidingGap = 4;

    /**
     * Only setCollapsed changes this, after vetoable listeners have accepted the change.
     */
    protected boolean collapsed = false;
    protected int layoutMode = 0;

    /**
     * Zero means "use the content pane's preferred height"; see getPreferredHeight.
     */
    protected int preferredHeight;
    protected int preferredWidth;

    private ContentHolder titlePane;

    private int animationDelay = 50;
    private int stepCount = 5;
    private int stepSize = 5;
    private int slidingOffset;
    private boolean animating;
    private boolean animationEnabled = true;
    private int slidingDirection = SOUTH;
    private boolean hoverEnabled = true;
    private boolean keyboardEnabled = true;
    private boolean titleVisible = true;
    private boolean iconVisible = true;
    private boolean borderVisible = true;
    private Component focusComponent;
    private JComponent defaultFocusComponent;
    private boolean rolloverEnabled = true;
    protected boolean rollover = false;
    private boolean titleEnabled = true;
    private Action toggleAction = null;
    private boolean actionEnabled = true;

    public CollapsiblePane() {
        // An empty title is allowed; only null is rejected.
        this("");
    }

    /**
     Creates a CollapsiblePane using the specified title.
     @param title The string shown in the container heading.
     @exception IllegalArgumentException If title is null.
     */
    public CollapsiblePane(String title) {
        this(title, UIDefaultsLookup.getIcon("CollapsiblePane.defaultIcon"));
    }

    public CollapsiblePane(String title, Icon icon) {
        this(title, icon, SOUTH);
    }

    /**
     Creates a CollapsiblePane using the specified title, icon and sliding
     direction. Direction should be one of <code>NORTH</code>, <code>SOUTH</code>,
     <code>EAST</code> or <code>WEST</code>.
     @param title     The string shown in the container heading.
     @param icon      The icon before the container heading.
     @param direction The constant defined by SwingConstants.
     */
    public CollapsiblePane(String title, Icon icon, int direction) {
        if (title == null) {
            throw new IllegalArgumentException("title cannot be null");
        }
        // Delegation is off during construction so that titlePane is added to this panel itself
        // and not to the content pane, which does not exist yet.
        setDelegating(false);
        setOpaque(false);
        setFocusable(true);
        titlePane = new ContentHolder(this);
        titlePane.setOpaque(false);
        add(titlePane);

        titlePane.setBorder(BorderFactory.createEmptyBorder());

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        // Runs after titlePane exists because setContentPane puts the content pane inside
        // titlePane.
        setContentPane(panel);

        setTitle(title);
        setIcon(icon);
        setSlidingDirection(direction);
        // From here on, add and setLayout calls from users reach the content pane.
        setDelegating(true);

        // Installs the UI last, when title, icon and direction are already set for it to read.
        updateUI();
    }

    /**
     * Gets the UI object which implements the L&F for this component.
     *
     * @return the PanelUI object that implements the Panel L&F
     */
    public PanelUI getUI() {
        // Throws ClassCastException if a UI of another type was installed through JPanel's setUI.
        return (CollapsiblePaneUI) ui;
    }

    /**
     * Sets the UI delegate. Delegation to the content pane is turned off while the UI is installed.
     */
    public void setUI(CollapsiblePaneUI ui) {
        // The UI may add its own children while installing. Turning delegation off keeps them on
        // this panel, and finally puts the previous flag back even if install fails.
        boolean old = isDelegating();
        try {
            setDelegating(false);
            super.setUI(ui);
        }
        finally {
            setDelegating(old);
        }
    }

    public void updateUI() {
        // If the look and feel has no entry for this UI class, the extension defaults are
        // installed first so UIManager can create the UI.
        if (UIDefaultsLookup.get("CollapsiblePaneUI") == null) {
            LookAndFeelFactory.installJideExtension();
        }
        setUI((CollapsiblePaneUI) UIManager.getUI(this));
    }

    public String getUIClassID() {
        return "CollapsiblePaneUI";
    }

    /**
     * Gets the flag used to determine if we are expected to delegate method to the contentPane.
     *
     * @return true if we are delegating otherwise false.
     */
    protected boolean isDelegating() {
        return delegating;
    }

    /**
     * Sets the flag used to determine if we are expected to delegate method to the contentPane.
     *
     * @param delegating the new value of the delegating flag.
     */
    protected void setDelegating(boolean delegating) {
        this.delegating = delegating;
    }

    /**
     * Every add overload ends up here, so this one check sends all added components to the content
     * pane while delegating.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (isDelegating()) {
            getContentPane().add(comp, constraints, index);
        }
        else {
            super.addImpl(comp, constraints, index);
        }
    }

    /**
     * Removes the specified component from this container. If
     * <code>comp</code> is not a direct child, it is removed from the
     * content pane instead.
     *
     * @param comp The component to be removed.
     * @see #getComponentCount
     */
    public void remove(Component comp) {
        // A component that is not a direct child leaves the count unchanged. The same component is
        // then removed from the content pane instead.
        int oldCount = getComponentCount();
        super.remove(comp);
        if (oldCount == getComponentCount()) {
            getContentPane().remove(comp);
        }
    }

    /**
     * Sets the layout manager. While delegating, the layout manager is set on
     * the content pane, otherwise on this container.
     *
     * @param manager the specified layout manager
     * @see #getLayout
     * @see LayoutManager
     */
    public void setLayout(LayoutManager manager) {
        // Called by JPanel's own constructor too; delegating is false then, so the layout goes to
        // this panel.
        if (isDelegating()) {
            getContentPane().setLayout(manager);
        }
        else {
            super.setLayout(manager);
        }
    }

    /**
     * Returns the <code>contentPane</code> object for this collapsible panel.
     *
     * @return the <code>contentPane</code> property.
     * @see #setContentPane
     */
    public JComponent getContentPane() {
        return contentPane;
    }

    /**
     * Sets the <code>contentPane</code> property.
     * This method is called by the constructor.
     *
     * @param contentPane the <code>contentPane</code> property
     * @see #getContentPane
     */
    public void setContentPane(JComponent contentPane) {
        // Passing the current pane does nothing and fires no event. Null is not checked and is
        // passed on to titlePane.add.
        JComponent oldValue = getContentPane();
        if (this.contentPane != null) {
            if (this.contentPane.equals(contentPane)) {
                return;
            }
            else {
                // titlePane holds only the content pane, so everything in it is cleared before the
                // new pane is added.
                titlePane.removeAll();
                titlePane.add(contentPane);
            }
        }
        else {
            titlePane.removeAll();
            titlePane.add(contentPane);
        }
        this.contentPane = contentPane;
        firePropertyChange("contentPane", oldValue, contentPane);
    }

    /**
     * Set pane to the collapsed state.
     *
     * @param collapsed - true if the pane is collapsed
     */
    public void setCollapsed(boolean collapsed)
            throws PropertyVetoException {
        // Boxed values are needed by the veto and property change APIs.
        Boolean oldValue = isCollapsed() ? Boolean.TRUE : Boolean.FALSE;
        Boolean newValue = collapsed ? Boolean.TRUE : Boolean.FALSE;

        // A veto throws here, before the field changes, so no collapsed/expanded event or property
        // change is fired.
        fireVetoableChange("collapsed", oldValue, newValue);

        // The event fires even if the state did not change. Listeners may therefore get
        // "collapsed" twice in a row.
        this.collapsed = collapsed;
        if (this.collapsed) {
            fireEvent(6102); // collapsed
        }
        else {
            fireEvent(6100); // expanded
        }
        firePropertyChange("collapsed", oldValue, newValue);
    }

    /**
     * Returns if this pane is collapsed.
     *
     * @return true if it is collapsed.
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Returns if this pane is expanded.
     *
     * @return true if it is expanded.
     */
    public boolean isExpanded() {
        return !isCollapsed();
    }

    /**
     * Gets the title as a string.
     *
     * @return the title shown in the title pane.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the string used as the title.
     */
    public void setTitle(String title) {
        // Only null is rejected; despite the message, an empty title is accepted.
        if (title == null) {
            throw new IllegalArgumentException("Title cannot be null or empty");
        }
        String oldValue = this.title;
        // An equal title returns early and fires no property change.
        if (title.equals(oldValue)) {
            return;
        }
        this.title = title;
        firePropertyChange("title", oldValue, title);
    }

    /**
     * Sets the icon.
     *
     * @param icon the icon shown in the title pane.
     */
    public void setIcon(Icon icon) {
        Icon oldValue = this.icon;
        this.icon = icon;
        firePropertyChange("icon", oldValue, icon);
    }

    /**
     * Gets the icon.
     *
     * @return the icon shown in the title pane.
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Gets the secondary icon.
     *
     * @return the secondary icon shown in the title pane.
     */
    public Icon getSecondaryIcon() {
        return secondaryIcon;
    }

    /**
     * Gets the icon gap.
     *
     * @return the icon gap.
     * @see #iconGap
     */
    public int getIconGap() {
        return iconGap;
    }

    /**
     * Gets title gap.
     *
     * @return the title gap.
     * @see #titleGap
     */
    public int getTitleGap() {
        return titleGap;
    }

    /**
     * Gets left margin.
     *
     * @return the left margin.
     * @see #leftMargin
     */
    public int getLeftMargin() {
        return leftMargin;
    }

    /**
     * Gets top margin.
     *
     * @return the top margin.
     * @see #topMargin
     */
    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Gets right margin.
     *
     * @return the right margin.
     * @see #rightMargin
     */
    public int getRightMargin() {
        return rightMargin;
    }


    /**
     * Fires an event to notify the listeners.
     *
     * @param eventId the event id
     */
    public void fireEvent(int eventId) {
        // The log text is only built when FINE logging is on.
        if (LOGGER.isLoggable(Level.FINE)) {
            switch (eventId) {
                case 6099:
                    LOGGER.fine("CollapsiblePane \"" + getTitle() + "\" is expanding.");
                    break;
                case 6100:
                    LOGGER.fine("CollapsiblePane \"" + getTitle() + "\" is expanded.");
                    break;
                case 6101:
                    LOGGER.fine("CollapsiblePane \"" + getTitle() + "\" is collapsing.");
                    break;
                case 6102:
                    LOGGER.fine("CollapsiblePane \"" + getTitle() + "\" is collapsed.");
                    break;
            }
        }
        // Listener pairs are [class, listener] and are walked from the end, so the most recently
        // added listener is told first.
        Object[] listeners = listenerList.getListenerList();
        CollapsiblePaneEvent paneEvent = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CollapsiblePaneListener.class) {
                // One event object is created lazily and shared by all listeners; none is built
                // when nobody listens.
                if (paneEvent == null) {
                    paneEvent = new CollapsiblePaneEvent(this, eventId);
                }
                // Ids 6099 to 6102 are expanding, expanded, collapsing and collapsed. Other ids
                // are only logged.
                switch (eventId) {
                    case 6099:
                        ((CollapsiblePaneListener) listeners[i + 1]).paneExpanding(paneEvent);
                        break;
                    case 6100:
                        ((CollapsiblePaneListener) listeners[i + 1]).paneExpanded(paneEvent);
                        break;
                    case 6101:
                        ((CollapsiblePaneListener) listeners[i + 1]).paneCollapsing(paneEvent);
                        break;
                    case 6102:
                        ((CollapsiblePaneListener) listeners[i + 1]).paneCollapsed(paneEvent);
                        break;
                }
            }
        }
    }

    /**
     * Gets the accessible context, creating it on first use.
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleCollapsiblePane(this);
        }
        return accessibleContext;
    }

    /**
     * Checks if the title pane is enabled.
     *
     * @return true if the title pane is enabled. Otherwise false.
     */
    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    /**
     * Gets sliding gap.
     *
     * @return the sliding gap.
     * @see #slidingGap
     */
    public int getSlidingGap() {
        return slidingGap;
    }

    /**
     * Gets preferred height.
     *
     * @return the preferred height.
     * @see #preferredHeight
     */
    public int getPreferredHeight() {
        // A zero field falls back to the content pane's live preferred size. For example, with
        // preferredHeight 0 and a content pane 120 pixels tall, this returns 120.
        if (preferredHeight == 0) {
            return getContentPane().getPreferredSize().height;
        }
        return preferredHeight;
    }

    /**
     * Gets preferred width
     *
     * @return the preferred width.
     * @see #preferredWidth
     */
    public int getPreferredWidth() {
        if (preferredWidth == 0) {
            return getContentPane().getPreferredSize().width;
        }
        return preferredWidth;
    }

    /**
     * Gets title pane.
     *
     * @return the title pane.
     * @see #titlePane
     */
    public JComponent getTitlePane() {
        return titlePane;
    }

    /**
     * Gets animation delay.
     *
     * @return the animation delay.
     * @see #animationDelay
     */
    public int getAnimationDelay() {
        return animationDelay;
    }

    /**
     * Gets step count.
     *
     * @return the step count.
     * @see #stepCount
     */
    public int getStepCount() {
        return stepCount;
    }

    /**
     * Gets step size.
     *
     * @return the step size.
     * @see #stepSize
     */
    public int getStepSize() {
        return stepSize;
    }

    /**
     * Gets sliding offset.
     *
     * @return the slidingOffset
     */
    public int getSlidingOffset() {
        return slidingOffset;
    }

    /**
     * Gets sliding direction.
     *
     * @return the direction.
     */
    public int getSlidingDirection() {
        return slidingDirection;
    }

    /**
     * Sets sliding direction.
     *
     * @param slidingDirection direction, one of <code>SwingConstants.NORTH</code>, <code>SwingConstants.SOUTH</code>,
     *                         <code>SwingConstants.WEST</code> or <code>SwingConstants.EAST</code>.
     * @throws IllegalArgumentException If none of <code>NORTH</code>, <code>SOUTH</code>,
     *                                  <code>WEST</code> or <code>EAST</code> is specified.
     */
    public void setSlidingDirection(int slidingDirection) {
        // Only the four compass constants are accepted. EAST and WEST pass the check even though
        // the message names only NORTH and SOUTH.
        if (slidingDirection != NORTH && slidingDirection != SOUTH &&
                slidingDirection != WEST && slidingDirection != EAST) {
            throw new IllegalArgumentException("Sliding direction can be either SwingConstants.NORTH or SwingConstants.SOUTH.");
        }
        int old = this.slidingDirection;
        this.slidingDirection = slidingDirection;
        firePropertyChange("slidingDirection", old, slidingDirection);
    }

    /**
     * Gets the animating flag.

     * @return true if is animating, otherwise false.
     * @see #animating
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Gets animation enabled flag.
     * @return true if animation is enables, otherwise false.
     * @see #animationEnabled
     */
    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isHoverEnabled() {
        return hoverEnabled;
    }

    public boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    /**
     * Changes the collapsed state. If the pane is not visible or not showing, the state is set directly;
     * otherwise the toggle action is performed when the state differs from the requested one.
     *
     * @param collapsed true to collapse the pane, false to expand it.
     */
    public void toggleCollapsed(boolean collapsed) {
        try {
            // A hidden pane skips animation and the toggle action, and just sets the state. A veto
            // ends the call quietly.
            if (!isVisible() || !isShowing()) {
                setCollapsed(collapsed);
                return;
            }
        }
        catch (PropertyVetoException e) {
            return;
        }

        Action action = getToggleAction();
        if (action != null) {
            // The action only flips the state, so it runs only when the current state differs from
            // the requested one.
            if (isCollapsed() && !collapsed || (!isCollapsed() && collapsed)) {
                action.actionPerformed(new ActionEvent(this, 0, ""));
            }
        }
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public Component getFocusComponent() {
        return focusComponent;
    }

    public JComponent getDefaultFocusComponent() {
        return defaultFocusComponent;
    }

    public boolean isRolloverEnabled() {
        return rolloverEnabled;
    }

    public boolean isRollover() {
        return rollover;
    }

    public void setRollover(boolean rollover) {
        boolean old = this.rollover;
        this.rollover = rollover;
        // Nothing is fired or repainted when the value is unchanged.
        if (old == this.rollover)
            return;

        firePropertyChange("rollover", old, this.rollover);
        repaint();
    }

    public Icon getCollapsedIcon() {
        return collapsedIcon;
    }

    public Icon getExpandedIcon() {
        return expandedIcon;
    }

    /**
     * Gets the toggle action.
     *
     * @return a pre-defined {@link Action} that toggles the collapsed state.
     */
    public Action getToggleAction() {
        // An explicitly set action wins. Otherwise the UI's action is used, or null if the
        // installed UI is not a CollapsiblePaneUI.
        return toggleAction == null ? (getUI() instanceof CollapsiblePaneUI) ? ((CollapsiblePaneUI) getUI()).getToggleAction() : toggleAction : toggleAction;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Checks if action is enabled.
     *
     * @return true if the action is enabled; otherwise false.
     */
    public boolean isActionEnabled() {
        return actionEnabled;
    }

    public String getResourceString(String id) {
        // Throws MissingResourceException if the id is not in the bundle for this component's
        // locale.
        return Resource.getResourceBundle(getLocale()).getString(id);
    }
}
