package com.jidesoft.combobox;

import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleIcon;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;

/**
 * Wraps another AccessibleContext and forwards every query and change to it, except the index in
 * the parent. Name, description, parent and listeners all live in the wrapped context, so the
 * fields and listener list inherited from AccessibleContext stay unused here.
 */
class AccessibleContextDelegate extends AccessibleContext {

    /**
     * The wrapped context that receives every forwarded call; each method except
     * getAccessibleIndexInParent reads or writes it.
     */
    private AccessibleContext delegate;

    /**
     * Creates a context that forwards its calls to the given context.
     *
     * @param delegate the wrapped context
     */
    AccessibleContextDelegate(AccessibleContext delegate) {
        this.delegate = delegate;
    }

    /**
     * Gets the accessible name of this object. This should almost never return
     * <code>java.awt.Component.getName()</code>, as that generally isn't a
     * localized name, and doesn't have meaning for the user. If the object is
     * fundamentally a text object (such as a menu item), the accessible name
     * should be the text of the object (for example, "save"). If the object has
     * a tooltip, the tooltip text may also be an appropriate String to return.
     * 
     * @return the localized name of the object -- can be <code>null</code> if
     *         this object does not have a name
     * @see AccessibleContext#setAccessibleName
     */
    @Override
    public String getAccessibleName() {
        return delegate.getAccessibleName();
    }

    /**
     * Sets the localized accessible name of this object. Changing the name will
     * cause a <code>PropertyChangeEvent</code> to be fired for the
     * <code>ACCESSIBLE_NAME_PROPERTY</code> property.
     * 
     * @param s the new localized name of the object.
     * @see AccessibleContext#getAccessibleName
     * @see AccessibleContext#setAccessibleName
     * @see java.beans.PropertyChangeEvent
     * @see AccessibleContext#ACCESSIBLE_NAME_PROPERTY
     */
    @Override
    public void setAccessibleName(String s) {
        // Only the wrapped context's name changes and only it fires ACCESSIBLE_NAME_PROPERTY;
        // getAccessibleName reads the value back from the same place.
        delegate.setAccessibleName(s);
    }

    /**
     * Gets the accessible description of this object. This should be a concise,
     * localized description of what this object is -- what is its meaning to
     * the user. If the object has a tooltip, the tooltip text may be an
     * appropriate string to return, assuming it contains a concise description
     * of the object (instead of just the name of the object -- for example a
     * "Save" icon on a toolbar that had "save" as the tooltip text shouldn't
     * return the tooltip text as the description, but something like "Saves the
     * current text document" instead).
     * 
     * @return the localized description of the object -- can be
     *         <code>null</code> if this object does not have a description
     * @see AccessibleContext#setAccessibleDescription
     */
    @Override
    public String getAccessibleDescription() {
        return delegate.getAccessibleDescription();
    }

    /**
     * Sets the accessible description of this object. Changing the description
     * will cause a <code>PropertyChangeEvent</code> to be fired for the
     * <code>ACCESSIBLE_DESCRIPTION_PROPERTY</code> property.
     * 
     * @param s the new localized description of the object
     * @see AccessibleContext#getAccessibleDescription
     * @see AccessibleContext#setAccessibleDescription
     * @see java.beans.PropertyChangeEvent
     * @see AccessibleContext#ACCESSIBLE_DESCRIPTION_PROPERTY
     */
    @Override
    public void setAccessibleDescription(String s) {
        // Like setAccessibleName, both the stored description and the change event belong to the
        // wrapped context.
        delegate.setAccessibleDescription(s);
    }

    /**
     * Gets the role of this object.
     * 
     * @return an instance of <code>AccessibleRole</code> describing the role of
     *         the object
     * @see AccessibleRole
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        // The role is whatever the wrapped context reports; this wrapper adds none of its own.
        return delegate.getAccessibleRole();
    }

    /**
     * Gets the state set of this object.
     * 
     * @return an instance of <code>AccessibleStateSet</code> containing the
     *         current state set of the object
     * @see AccessibleState
     */
    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        // The state set comes from the wrapped context, so states such as focused or enabled
        // describe that context's component.
        return delegate.getAccessibleStateSet();
    }

    /**
     * Gets the <code>Accessible</code> parent of this object. If the parent of
     * this object implements Accessible, this method should simply return
     * <code>getParent</code>.
     * 
     * @return the Accessible parent of this object -- can be null if this
     *         object does not have an Accessible parent
     */
    @Override
    public Accessible getAccessibleParent() {
        return delegate.getAccessibleParent();
    }

    /**
     * Sets the <code>Accessible</code> parent of this object.
     * 
     * @param accessible - Accessible to be set as parent
     */
    @Override
    public void setAccessibleParent(Accessible accessible) {
        // The parent is stored in the wrapped context; getAccessibleIndexInParent ignores it and
        // still returns -1.
        delegate.setAccessibleParent(accessible);
    }

    /**
     * Gets the index of this object in its accessible parent.
     * 
     * @return always -1.
     * @see #getAccessibleParent
     */
    @Override
    public int getAccessibleIndexInParent() {
        // Fixed at -1, the AccessibleContext value for having no accessible parent. This holds
        // even when getAccessibleParent, which asks the wrapped context, returns a parent, so
        // assistive tools cannot find this object among that parent's children.
        return -1;
    }

    /**
     * Returns the number of accessible children in the object. If all of the
     * children of this object implement Accessible, than this method should
     * return the number of children of this object.
     * 
     * @return the number of accessible children in the object.
     */
    @Override
    public int getAccessibleChildrenCount() {
        return delegate.getAccessibleChildrenCount();
    }

    /**
     * Returns the nth Accessible child of the object.
     * 
     * @param i zero-based index of child
     * @return the nth Accessible child of the object
     */
    @Override
    public Accessible getAccessibleChild(int i) {
        // Checks on the index range, and the result for an index out of range, are left to the
        // wrapped context.
        return delegate.getAccessibleChild(i);
    }

    /**
     * Returns the locale of this object.
     * 
     * @return the locale of this object
     */
    @Override
    public Locale getLocale() {
        return delegate.getLocale();
    }

    /**
     * Adds a PropertyChangeListener to the listener list. The listener is
     * registered for all Accessible properties.
     * <p>
     * A <code>PropertyChangeEvent</code> will get fired when a property (such
     * as the accessible value of a <code>JSlider</code>) is changed.
     * 
     * @param listener The PropertyChangeListener to be added
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The listener is registered on the wrapped context, not on this object, so it hears the
        // events that context fires. It must be removed through removePropertyChangeListener on
        // this wrapper or on the same wrapped context.
        delegate.addPropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list. This removes a
     * PropertyChangeListener that was registered for all properties.
     * 
     * @param listener The PropertyChangeListener to be removed
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Removal goes to the wrapped context, matching addPropertyChangeListener; a listener
        // added straight to the wrapped context can be removed here too.
        delegate.removePropertyChangeListener(listener);
    }

    /**
     * Gets the <code>AccessibleAction</code> associated with this object that
     * supports one or more actions.
     * <p>
     * This method returns the <code>AccessibleAction</code> object that should
     * be implemented by the <code>Accessible</code>. If an object implements
     * <code>AccessibleAction</code>, then this method should return
     * <code>this</code>, else return null.
     * 
     * @return <code>AccessibleAction</code> if supported by object; else return
     *         null
     * @see AccessibleAction
     */
    @Override
    public AccessibleAction getAccessibleAction() {
        return delegate.getAccessibleAction();
    }

    /**
     * Gets the <code>AccessibleComponent</code> associated with this object
     * that has a graphical representation.
     * <p>
     * This method returns the <code>AccessibleComponent</code> object that
     * should be implemented by the <code>Accessible</code>. If an object
     * implements <code>AccessibleComponent</code>, then this method should
     * return <code>this</code>, else return null.
     * 
     * @return <code>AccessibleComponent</code> if supported by object; else
     *         return null
     * @see AccessibleComponent
     */
    @Override
    public AccessibleComponent getAccessibleComponent() {
        return delegate.getAccessibleComponent();
    }

    /**
     * Gets the <code>AccessibleSelection</code> associated with this object
     * which allows its <code>Accessible</code> children to be selected.
     * <p>
     * This method returns the <code>AccessibleSelection</code> object that
     * should be implemented by the <code>Accessible</code>. If an object
     * implements <code>AccessibleSelection</code>, then this method should
     * return <code>this</code>, else return null.
     * 
     * @return <code>AccessibleSelection</code> if supported by object; else
     *         return null
     * @see AccessibleSelection
     */
    @Override
    public AccessibleSelection getAccessibleSelection() {
        return delegate.getAccessibleSelection();
    }

    /**
     * Get the <code>AccessibleText</code> associated with this object that
     * presents textual information on the display.
     * <p>
     * This method returns the <code>AccessibleText</code> object that should be
     * implemented by the <code>Accessible</code>. If an object implements
     * <code>AccessibleText</code> then this method should return
     * <code>this</code>, else return null.
     * 
     * @return <code>AccessibleText</code> if supported by object; else return
     *         null
     * @see AccessibleText
     */
    @Override
    public AccessibleText getAccessibleText() {
        return delegate.getAccessibleText();
    }

    /**
     * Gets the AccessibleEditableText associated with this object
     * that presents editable textual information on the display.
     * <p>
     * This method returns the AccessibleEditableText object that should
     * be implemented by the Accessible. If an object implements
     * AccessibleText then this method should return this, else return
     * null.
     * 
     * @return AccessibleEditableText if supported by object; else return null
     * @see AccessibleEditableText
     */
    @Override
    public AccessibleEditableText getAccessibleEditableText() {
        return delegate.getAccessibleEditableText();
    }

    /**
     * Gets the <code>AccessibleValue</code> associated with this object that
     * supports a Numerical value.
     * <p>
     * This method returns the <code>AccessibleValue</code> object that should
     * be implemented by the <code>Accessible</code>. If an object implements
     * <code>AccessibleValue</code> then this method should return
     * <code>this</code>, else return null.
     * 
     * @return <code>AccessibleValue</code> if supported by object; else return
     *         null
     * @see AccessibleValue
     */
    @Override
    public AccessibleValue getAccessibleValue() {
        return delegate.getAccessibleValue();
    }

    /**
     * Gets the AccessibleIcon associated with an object that has one or more
     * associated icons.
     * <p>
     * This method returns the AccessibleIcon object that should be implemented
     * by the Accessible. If an object implements AccessibleIcon, then this
     * method should return non-null, else return null.
     * 
     * @return AccessibleIcons if supported by object; else return null
     * @see AccessibleIcon
     */
    @Override
    public AccessibleIcon[] getAccessibleIcon() {
        return delegate.getAccessibleIcon();
    }

    /**
     * Gets the AccessibleRelationSet associated with an object.
     * <p>
     * This method returns the AccessibleRelationSet object that should be
     * implemented by the Accessible. If an object has relations with other
     * accessible objects, the relations will be added to the relation set and
     * returned. The relation set will be empty if there are no relations.
     * 
     * @return an AccessibleRelationSet that contains all the relations this
     *         object has with other accessible objects
     * @see AccessibleRelation
     * @see AccessibleRelationSet
     */
    @Override
    public AccessibleRelationSet getAccessibleRelationSet() {
        return delegate.getAccessibleRelationSet();
    }

    /**
     * Returns the <code>AccessibleTable</code> associated with this object.
     * <p>
     * This method returns the <code>AccessibleTable</code> object that should
     * be implemented by the <code>Accessible</code>. If an object implements
     * <code>AccessibleTable</code>, then this method should return
     * <code>this</code>, else return null.
     * 
     * @return <code>AccessibleTable</code> if supported by object; else return
     *         null
     * @see AccessibleTable
     */
    @Override
    public AccessibleTable getAccessibleTable() {
        return delegate.getAccessibleTable();
    }

    /**
     * Forwards the property change to the delegate context.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Events fired here go out through the wrapped context, so they reach exactly the
        // listeners added via addPropertyChangeListener. The inherited listener list is never
        // used.
        delegate.firePropertyChange(propertyName, oldValue, newValue);
    }
}
