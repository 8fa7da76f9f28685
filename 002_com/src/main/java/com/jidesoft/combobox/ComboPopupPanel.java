package com.jidesoft.combobox;

import com.jidesoft.utils.Lm;
import com.jidesoft.utils.SystemInfo;
import com.jidesoft.utils.Q;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * The ComboPopupPanel provides a popup panel to a combo box.
 * <p/>
 * Call {@link #setSelectedValue(Object)} to set the selected value.
 */
public class ComboPopupPanel extends JPanel implements ItemSelectable {
    // Opaque-predicate flags of the obfuscated build; never set.
    public static boolean flag;
    public static boolean skipChecks;
	private Object selectedValue;
	private Component focusComponent;
	private String title;

	/**
	 * The preferred size remembered before an explicit preferred size was set.
	 */
	private Dimension preferredSizeOverride = null;

	private boolean resizable;

	private int resizableCorner = 255;

	private boolean selectionEnabled = false;

	private boolean autoClose = true;

	// Verifies the license classes before the panel is used.
	static{
		try {
			// This reflection check runs once per class load. Any declared-method count on Lm
			// other than 26, or any exception while reading it, ends the whole JVM, not just this
			// panel.
			if (Lm.class.getDeclaredMethods().length != 26) {
				System.err.println("The Lm class is invalid, exiting ...");
				System.exit(-1);
			}
		} catch (Exception e) {
			System.exit(-1);
		}
		// A failed product check only shows a message. Unlike the checks above, it does not stop
		// the class from loading.
		if (!Q.zz(4)) {
			Lm.showInvalidProductMessage(ComboPopupPanel.class.getName(), 4);
		}
	}

	/**
	 * Constructs a new ComboPopupPanel.
	 */
	public ComboPopupPanel() {
		this(new FlowLayout());
	}

	public ComboPopupPanel(LayoutManager layout) {
		super(layout);
		// Focus traversal stays inside the panel, so Tab cycles among its children instead of
		// leaving the popup.
		setFocusCycleRoot(true);
	}

	/**
	 * Gets the SelectedValue property.
	 *
	 * @return The SelectedValue property.
	 * @see #setSelectedValue
	 */
	public Object getSelectedValue(){
		return selectedValue;
	}

	/**
	 * Sets the SelectedValue property.
	 *
	 * @param selectedValue The new SelectedValue value.
	 */
	public void setSelectedValue(Object selectedValue){
		setSelectedValue(selectedValue, true);
	}

	/**
	 * Sets the SelectedValue property.
	 *
	 * @param selectedValue The new SelectedValue value.
	 * @param notify        Whether to notify the listeners.
	 */
	public void setSelectedValue(Object selectedValue, boolean notify){
		// With notify false, neither event fires and lastCommitted is left unchanged, so the value
		// is selected but not committed.
		if(notify) {
			// This is sent before the field changes, so listeners still see the previous value
			// through getSelectedValue.
			fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this.selectedValue, ItemEvent.DESELECTED));
		}
		this.selectedValue = selectedValue;
		if(notify) {
			lastCommitted = selectedValue;
		}
		if(notify) {
			fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedValue, ItemEvent.SELECTED));
		}
	}

	/**
	 * Adds a listener to receive item events when the state of an item changes.
	 * <p/>
	 * This method is NoOp if the specified listener has already been added.
	 *
	 * @see #fireItemStateChanged
	 */
	public void addItemListener(ItemListener listener){
		ItemListener[] listeners = listenerList.getListeners(ItemListener.class);

		int i = 0, n = listeners.length;

	    for ( ; i < n; i++) {
			// Identity, not equals, decides whether a listener is a duplicate.
			if (listeners[i] == listener) {
				return;
			}
        }
		listenerList.add(ItemListener.class, listener);
	}

	/**
	 * Moves the ItemListener to the given position in the listener list. If
	 * the position is beyond the last one, the ItemListener is put at the end
	 * of the list.
	 *
	 * @param listener the ItemListener to move
	 * @param index    the new position.
	 */
	public void moveItemListener(ItemListener listener, int index){
		ItemListener[] listeners = listenerList.getListeners(ItemListener.class);

	    for (int i = 0; i < listeners.length; i++) {
			// The listener is already at the requested position, so nothing is rebuilt.
			if (listeners[i] == listener && i == index) {
				return;
			}
        }

		// All listeners are removed and re-added in order, with the given listener inserted at
		// index. The given listener is skipped at its old position, so it is registered only once.
		for (ItemListener itemListener : listeners) {
			removeItemListener(itemListener);
		}

		int target, current = 0;

	    for (int i = 0; i < listeners.length; i++) {
			target = index;
 
			if (listeners[i] == listener) {
				continue;
			}

			if (target == current) {
				addItemListener(listener);
			}
			addItemListener(listeners[i]);
			current++;
        }
		// An index past the end, or any index into an empty list, appends the listener.
		if (index >= current) {
			addItemListener(listener);
		}
	}

	/**
	 * Removes an item listener.
	 *
	 * @param listener the listener
	 */
	public void removeItemListener(ItemListener listener){
		listenerList.remove(ItemListener.class, listener);
	}

	/**
	 * Notify all listeners that have registered interest for
	 * notification on this event type.
	 *
	 * @param e the item event
	 */
	protected void fireItemStateChanged(ItemEvent e){
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2){
			if(listeners[i] == ItemListener.class){
				((ItemListener) listeners[i + 1]).itemStateChanged(e);
			}
		}
	}

	public Object[] getSelectedObjects(){
		final Object selectedValue = getSelectedValue();
		// Returns an empty array, never null, when nothing is selected.
		if(selectedValue == null) return new Object[0];
		else return new Object[] {selectedValue};
	}

	/**
	 * Returns whether selection is enabled. By default, selection is not enabled.
	 *
	 * @return true if the selection is enabled. Otherwise false.
	 */
	public boolean isSelectionEnabled(){
		return selectionEnabled;
	}

	/**
	 * Sets the selection enabled bit.
	 *
	 * @param selectionEnabled true means the selection is enabled. Otherwise false.
	 * @see #isSelectionEnabled()
	 */
	public void setSelectionEnabled(boolean selectionEnabled){
		this.selectionEnabled = selectionEnabled;
	}

	public boolean isAutoClose(){
		return autoClose;
	}

	public boolean isAcceptingFocus(){
		return true;
	}

	/**
	 * Gets the focus component which will decide which component will get focus
	 * of there is a focus request.
	 *
	 * @return the component which will get focus if there is a focus request.
	 */
	public Component getFocusComponent(){
		return focusComponent;
	}

	/**
	 * Sets the component who will get focus if there is a focus request.
	 * <p/>
	 * If no focus component is set, the first component in the panel will get the focus.
	 *
	 * @param focusComponent a component which will get focus if there is a focus request.
	 */
	public void setFocusComponent(Component focusComponent){
		this.focusComponent = focusComponent;
	}

	@Override
	public void requestFocus(){
		// If the focus component refuses focus, its window is asked for focus first and the
		// request is repeated once. The result of the retry is ignored.
		if (getFocusComponent() != null) {
			if(!getFocusComponent().requestFocusInWindow()) {
				Component topLevelAncestor = getTopLevelAncestor();

				if (topLevelAncestor != null) {
					getTopLevelAncestor().requestFocus();
					getFocusComponent().requestFocusInWindow();
				}
			}
			return;
		}

		// Without a focus component, the first child gets focus. The panel itself only takes focus
		// when it has no children.
		if(getComponentCount() > 0) {
			getComponent(0).requestFocus();
			return;
		}
		super.requestFocus();
	}

	/**
	 * Gets the title of the panel.
	 *
	 * @return the title of the panel.
	 */
	public String getTitle(){
		return title;
	}

	/**
	 * Sets the title of the panel.
	 * <p/>
	 * This method is optional to call. Title is not required for all popup panels.
	 *
	 * @param title the title of the panel.
	 */
	public void setTitle(String title){
		this.title = title;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredSize(){
		return super.getPreferredSize();
	}

	/**
	 * Remembers the preferred size the panel had before an explicit preferred size is set.
	 */
	@Override
	public void setPreferredSize(Dimension preferredSize){
		if(!SystemInfo.isJdk15Above()) {
			// Without isPreferredSizeSet support, every call overwrites the remembered size with
			// the size from just before that call.
			preferredSizeOverride = super.getPreferredSize();
			super.setPreferredSize(preferredSize);
			return;
		}
		// Only the first explicit set records the size, so later calls keep the natural size from
		// before any override.
		if(!isPreferredSizeSet()) preferredSizeOverride = super.getPreferredSize();
		super.setPreferredSize(preferredSize);
	}

	/**
	 * If a preferred size has been set, returns the preferred size remembered before it was set. Otherwise returns
	 * the current preferred size.
	 */
	public Dimension getEffectivePreferredSize(){
		// Without isPreferredSizeSet support, the remembered size is never returned.
		if(!SystemInfo.isJdk15Above()) return super.getPreferredSize();
		if(isPreferredSizeSet()) return preferredSizeOverride;
		return super.getPreferredSize();
	}

	public boolean isResizable(){
		return resizable;
	}

	public void setResizable(boolean resizable){
		this.resizable = resizable;
	}

	public int getResizableCorner(){
		return resizableCorner;
	}

	public void setResizableCorner(int resizableCorner){
		// Equal values return early, so no property change event fires.
		if(this.resizableCorner == resizableCorner)
			return;
		int oldResizableCorner = this.resizableCorner;
		this.resizableCorner = resizableCorner;
		firePropertyChange("resizableCorner", oldResizableCorner, this.resizableCorner);
	}

	public MouseMotionListener getDefaultMouseMotionListener(){
		return null;
	}

	public MouseListener getDefaultMouseListener(){
		return null;
	}

	void onLayoutChanged(LayoutManager layout){}

	/**
	 * Updated only by setSelectedValue when notify is true.
	 */
	protected Object lastCommitted = null;

	public Object getLastCommitted(){
		return lastCommitted;
	}

	public static boolean invalidState = false;
}
