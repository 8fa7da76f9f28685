/*
 * Shows the bean properties of one selected object in a searchable property table hosted in a
 * dockable frame, and keeps that table in step with the object. setObject replaces the table model
 * with one built by the bean introspector, then moves listeners from the previous object and model
 * to the new ones. For docking managers, dockable frames, dockable bar managers and dockable bars,
 * a shared listener on the object refreshes the table, and a type-specific listener on the model
 * resets the layout when initial placement properties change. Listener instances are created
 * lazily and reused for later objects.
 */
package com.jidesoft.designer;

import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.PropertyTableSearchable;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.IntrospectorManager;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

class PropertyDockableFrame extends DockableFrame {
    public static final String KEY = "Property";
    private PropertyTable _propertyTable;
    private Object _object;
    /**
     * Shared by all four supported types and attached to the displayed object itself, not to the
     * model.
     */
    private PropertyChangeListener _propertyChangeListener;
    /**
     * The next four listeners are attached to the property table model, one per supported object
     * type.
     */
    private PropertyChangeListener _dmPropertyChangeListener;
    private PropertyChangeListener _dfPropertyChangeListener;
    private PropertyChangeListener _dbmPropertyChangeListener;
    private PropertyChangeListener _dbPropertyChangeListener;
    /**
     * Model of the current object; it stays null until the first non-null setObject, and
     * setObject(null) leaves it unchanged, so it can still hold an earlier object's model.
     */
    private PropertyTableModel _model;

    public PropertyDockableFrame() {
        super(KEY, DesignerIconsFactory.getImageIcon("icons/property.png"));
        setPreferredSize(new Dimension(240, 300));
        DockContext context = getContext();
        context.setInitMode(4);
        context.setInitSide(8);
        context.setInitIndex(1);

        PropertyTableModel model = new PropertyTableModel(new ArrayList());
        _propertyTable = new PropertyTable(model);
        // Standard JTable client property that ends cell editing when the table loses focus.
        _propertyTable.putClientProperty("terminateEditOnFocusLost", true);
        PropertyTableSearchable searchable = new PropertyTableSearchable(_propertyTable);
        // Recursive search also matches nested child properties, not only top-level rows.
        searchable.setRecursive(true);

        // Maps the pane's built-in .gif icon names to the designer's .png icons; any other name
        // falls back to the default lookup.
        _propertyPane = new PropertyPane(_propertyTable){
            protected ImageIcon getImageIcon(String name) {
                if ("icons/category.gif".equals(name))
                    return DesignerIconsFactory.getImageIcon("icons/category.png");
                else if ("icons/sort.gif".equals(name))
                    return DesignerIconsFactory.getImageIcon("icons/sort.png");
                else if ("icons/description.gif".equals(name))
                    return DesignerIconsFactory.getImageIcon("icons/description.png");
                else if ("icons/expand.gif".equals(name))
                    return DesignerIconsFactory.getImageIcon("icons/expand.png");
                else if ("icons/collapse.gif".equals(name))
                    return DesignerIconsFactory.getImageIcon("icons/collapse.png");
                else
                    return super.getImageIcon(name);
            }
        };
        getContentPane().add(_propertyPane);
        _propertyPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Assigned in the constructor; setObject reads its current sort order.
     */
    public PropertyPane _propertyPane;

    public void setObject(Object object) {
        // Editing is stopped first so a pending value is committed to the old model before it is
        // replaced.
        if (_propertyTable.isEditing()) {
            _propertyTable.getCellEditor().stopCellEditing();
        }
        // The previous model is kept because the model-level listener must be removed from it
        // after _model is overwritten.
        PropertyTableModel oldModel = _model;
        if (object != null) {
            BeanIntrospector beanIntrospector = IntrospectorManager.getBeanIntrospector(object.getClass());
            _model = beanIntrospector.createPropertyTableModel(object);
            // Copies the pane's current ordering, so switching objects keeps the user's chosen
            // sorting.
            _model.setOrder(_propertyPane.getOrder());
            _propertyTable.setModel(_model);
            _propertyTable.expandFirstLevel();
        }
        else {
           // A null object shows an empty table.
           _propertyTable.setModel(new PropertyTableModel(new ArrayList()));
        }
        // Listeners are removed from the old object before _object is reassigned, since
        // unregisterListeners needs that old reference.
        if (_object != null) {
            unregisterListeners(_object, oldModel);
        }
        _object = object;
        if (_object != null) {
            registerListeners(_object, _model);
        }

    }

    private void registerListeners(Object object, PropertyTableModel model) {
        // Created once; it refreshes whichever model is in _model when an event arrives, not the
        // model current at registration.
        if (_propertyChangeListener == null) {
            _propertyChangeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (_model != null)
                        _model.fireTableDataChanged();
                }
            };
        }

        // Only these four types get listeners, so any other object is displayed without live
        // refresh or layout resets.
        if (object instanceof DefaultDockingManager) {
            if (_dmPropertyChangeListener == null) {
                _dmPropertyChangeListener = new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Reads _object when the event fires, so the cast relies on the current
                        // object still being a docking manager.
                        DefaultDockingManager dm = (DefaultDockingManager) _object;
                        String property = evt.getPropertyName();
                        // A change to any of these split-related properties resets the manager to
                        // its default layout, so the layout reflects the new value.
                        if ("initSplitPriority".equals(property) || "initNorthSplit".equals(property)
                                || "initSouthSplit".equals(property) || "initEastSplit".equals(property)
                                || "initWestSplit".equals(property) || "initCenterSplit".equals(property)) {
                            dm.resetToDefault();
                        }
                    }
                };
            }
            // The type listener goes on the model and the refresh listener goes on the object;
            // unregisterListeners removes both in the same pairing.
            if (model != null)
                model.addPropertyChangeListener(_dmPropertyChangeListener);
            ((DefaultDockingManager) object).addPropertyChangeListener(_propertyChangeListener);
        }
        else if (object instanceof DockableFrame) {
            if (_dfPropertyChangeListener == null) {
                _dfPropertyChangeListener = new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        DockableFrame dockableFrame = (DockableFrame) _object;
                        String property = evt.getPropertyName();
                        if ("initMode".equals(property)) {
                            // Any new initMode other than 3 resets the layout; a change to 3
                            // leaves the layout as it is.
                            if (!new Integer(3).equals(evt.getNewValue())) {
                                // The workspace's design listener for dockable frames is removed
                                // before the reset and reinstalled after it, so it does not handle
                                // the changes the reset makes.
                                VisualDesigner.getWorkspace().uninstallDesignDockabelFrameListener();
                                dockableFrame.getDockingManager().resetToDefault();
                                VisualDesigner.getWorkspace().installDesignDockabelFrameListener();
                            }
                        }
                        else if ("initSide".equals(property)) {
                            VisualDesigner.getWorkspace().uninstallDesignDockabelFrameListener();
                            // The current dock side is set to the new initial side before the
                            // reset; the cast expects an Integer, and a null new value would throw
                            // here.
                            dockableFrame.getContext().setCurrentDockSide(((Integer) evt.getNewValue()).intValue());
                            dockableFrame.getDockingManager().resetToDefault();
                            VisualDesigner.getWorkspace().installDesignDockabelFrameListener();
                        }
                        else if ("initIndex".equals(property)) {
                            // An index change only resets the layout, without detaching the
                            // workspace listener.
                            dockableFrame.getDockingManager().resetToDefault();
                        }
                    }
                };
            }
            if (model != null)
                model.addPropertyChangeListener(_dfPropertyChangeListener);
            ((DockableFrame) object).addPropertyChangeListener(_propertyChangeListener);
        }
        else if (object instanceof DefaultDockableBarManager) {
            if (_dbmPropertyChangeListener == null) {
                _dbmPropertyChangeListener = new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        String property = evt.getPropertyName();
                    }
                };
            }
            if (model != null)
                model.addPropertyChangeListener(_dbmPropertyChangeListener);
            ((DefaultDockableBarManager) object).addPropertyChangeListener(_propertyChangeListener);
        }
        else if (object instanceof DockableBar) {
            if (_dbPropertyChangeListener == null) {
                _dbPropertyChangeListener = new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        DockableBar dockableBar = (DockableBar) _object;
                        String property = evt.getPropertyName();
                        // Unlike frames, bars reset the layout on every initMode change, whatever
                        // the new value.
                        if ("initMode".equals(property)) {
                            VisualDesigner.getWorkspace().uninstallDesignDockabelBarListener();
                            dockableBar.getDockableBarManager().resetToDefault();
                            VisualDesigner.getWorkspace().installDesignDockabelBarListener();
                        }
                        else if ("initSide".equals(property)) {
                            VisualDesigner.getWorkspace().uninstallDesignDockabelBarListener();
                            // As with frames, the new side is applied as the current side before
                            // the bar manager resets, and it must be an Integer.
                            dockableBar.getContext().setCurrentDockSide(((Integer) evt.getNewValue()).intValue());
                            dockableBar.getDockableBarManager().resetToDefault();
                            VisualDesigner.getWorkspace().installDesignDockabelBarListener();
                        }
                        else if ("initIndex".equals(property) || "initSubindex".equals(property)) {
                            dockableBar.getDockableBarManager().resetToDefault();
                        }
                    }
                };
            }
            if (model != null)
                model.addPropertyChangeListener(_dbPropertyChangeListener);
            ((DockableBar) object).addPropertyChangeListener(_propertyChangeListener);
        }
    }

    /**
     * Mirrors registerListeners and must receive the model that got the listener, which is why
     * setObject passes the saved old model.
     */
    private void unregisterListeners(Object object, PropertyTableModel model) {
        if (object instanceof DefaultDockingManager) {
            ((DefaultDockingManager) object).removePropertyChangeListener(_propertyChangeListener);
            if (model != null)
                model.removePropertyChangeListener(_dmPropertyChangeListener);
        }
        else if (object instanceof DockableFrame) {
            ((DockableFrame) object).removePropertyChangeListener(_propertyChangeListener);
            if (model != null)
                model.removePropertyChangeListener(_dfPropertyChangeListener);
        }
        else if (object instanceof DefaultDockableBarManager) {
            ((DefaultDockableBarManager) object).removePropertyChangeListener(_propertyChangeListener);
            if (model != null)
                model.removePropertyChangeListener(_dbmPropertyChangeListener);
        }
        else if (object instanceof DockableBar) {
            ((DockableBar) object).removePropertyChangeListener(_propertyChangeListener);
            if (model != null)
                model.removePropertyChangeListener(_dbPropertyChangeListener);
        }
    }
}
