// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.DockableFrame:
// a panel with a title bar (icon, title, close button) and a content pane, which a
// DockingManager docks, floats, hides and activates by its key.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

public class DockableFrame extends JPanel {
    public static final int BUTTON_CLOSE = 1;
    public static final int BUTTON_AUTOHIDE = 2;
    public static final int BUTTON_FLOATING = 4;
    public static final int BUTTON_MAXIMIZE = 8;
    public static final int BUTTON_HIDE_AUTOHIDE = 16;
    public static final int BUTTON_ALL = 31;

    /** What the close button (default close action) and the Escape key do. */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_HIDE = 1;
    public static final int ACTION_REMOVE = 2;

    private String key;
    private String title;
    private String tabTitle;
    private Icon frameIcon;
    private Image iconImage;
    private final DockContext context = new DockContext();
    private DockingManager dockingManager;
    private Container contentPane;
    private final JPanel titleBar = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    private final JPanel buttonPanel = new JPanel();
    private Component titleLabelComponent;
    private Action closeAction;
    private Action defaultCloseAction;
    private int defaultCloseActionOption = ACTION_HIDE;
    private int defaultEscapeAction = ACTION_NONE;
    private int availableButtons = BUTTON_ALL;
    private boolean showContextMenu = true;
    private boolean active;
    private int dockedWidth = 200;
    private boolean showTitleBar = true;
    private boolean showTitleBarConfigured;
    private boolean settingSize;
    private Rectangle undockedBounds;
    private int dockedHeight = 200;
    private int autohideWidth = 200;
    private int autohideHeight = 200;
    private final List<Action> additionalButtonActions = new ArrayList<Action>();
    private final EventListenerList frameListeners = new EventListenerList();

    public DockableFrame() {
        this("", null);
    }

    public DockableFrame(String key) {
        this(key, null);
    }

    public DockableFrame(Icon icon) {
        this("", icon);
    }

    public DockableFrame(String key, Icon icon) {
        super(new BorderLayout());
        this.key = key;
        this.title = key;
        this.tabTitle = key;
        this.frameIcon = icon;
        setName(key);
        defaultCloseAction = new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                if (dockingManager != null && defaultCloseActionOption == ACTION_REMOVE) {
                    dockingManager.removeFrame(getKey());
                } else if (dockingManager != null && defaultCloseActionOption == ACTION_HIDE) {
                    dockingManager.hideFrame(getKey());
                } else if (defaultCloseActionOption != ACTION_NONE) {
                    setVisible(false);
                }
            }
        };
        closeAction = defaultCloseAction;
        titleLabel.setText(title);
        titleLabel.setIcon(icon);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        titleBar.add(titleLabel, BorderLayout.CENTER);
        titleBar.add(buttonPanel, BorderLayout.EAST);
        titleBar.setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
        buttonPanel.setOpaque(false);
        super.addImpl(titleBar, BorderLayout.NORTH, -1);
        contentPane = new JPanel(new BorderLayout());
        super.addImpl(contentPane, BorderLayout.CENTER, -1);
        rebuildButtons();
    }

    /** Components added to the frame go to its content pane, as with a JFrame. */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (contentPane != null && comp != contentPane && comp != titleBar) {
            contentPane.add(comp, constraints, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    private void rebuildButtons() {
        buttonPanel.removeAll();
        for (Action a : additionalButtonActions) {
            buttonPanel.add(new BasicDockableFrameTitlePane.NoFocusButton(a));
        }
        if ((availableButtons & BUTTON_CLOSE) != 0 && closeAction != null) {
            JButton close = new BasicDockableFrameTitlePane.NoFocusButton(closeAction);
            if (close.getText() == null || close.getText().length() > 1) {
                close.setText("x");
            }
            buttonPanel.add(close);
        }
        buttonPanel.revalidate();
    }

    public String getKey() { return key; }
    /** Tells the manager (a "key" property change) so it files the frame under the new key. */
    public void setKey(String key) {
        String old = this.key;
        this.key = key;
        firePropertyChange("key", old, key);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        if (titleLabelComponent == null) {
            titleLabel.setText(title);
        }
        firePropertyChange("title", old, title);
    }

    public String getTabTitle() { return tabTitle; }
    public void setTabTitle(String tabTitle) {
        String old = this.tabTitle;
        this.tabTitle = tabTitle;
        firePropertyChange("tabTitle", old, tabTitle);
    }

    public Icon getFrameIcon() { return frameIcon; }
    public void setFrameIcon(Icon icon) {
        Icon old = frameIcon;
        frameIcon = icon;
        titleLabel.setIcon(icon);
        firePropertyChange("frameIcon", old, icon);
    }

    public Image getIconImage() { return iconImage; }
    public void setIconImage(Image image) { iconImage = image; }

    public Component getTitleLabelComponent() { return titleLabelComponent; }
    public void setTitleLabelComponent(Component c) {
        if (titleLabelComponent != null) {
            titleBar.remove(titleLabelComponent);
        } else {
            titleBar.remove(titleLabel);
        }
        titleLabelComponent = c;
        titleBar.add(c == null ? titleLabel : c, BorderLayout.CENTER);
        titleBar.revalidate();
    }

    public Container getContentPane() { return contentPane; }
    public void setContentPane(Container c) {
        if (contentPane != null) {
            super.remove(contentPane);
        }
        contentPane = c;
        super.addImpl(c, BorderLayout.CENTER, -1);
        revalidate();
        repaint();
    }

    public DockContext getContext() { return context; }
    public void setInitMode(int mode) { context.setInitMode(mode); }
    public int getInitMode() { return context.getInitMode(); }
    public void setInitSide(int side) { context.setInitSide(side); }
    public int getInitSide() { return context.getInitSide(); }
    public void setInitIndex(int index) { context.setInitIndex(index); }
    public int getInitIndex() { return context.getInitIndex(); }

    public boolean isHidden() { return context.isHidden(); }
    public boolean isFloated() { return context.isFloated(); }
    public boolean isDocked() { return context.isDocked(); }
    public boolean isAutohide() { return context.isAutohide(); }
    public boolean isAutohideShowing() { return context.isAutohideShowing(); }

    public boolean isActive() { return active; }
    void setActiveFlag(boolean active) {
        boolean old = this.active;
        this.active = active;
        titleBar.setBackground(UIManager.getColor(active ? "InternalFrame.activeTitleBackground"
                : "InternalFrame.inactiveTitleBackground"));
        firePropertyChange("active", old, active);
    }

    public DockingManager getDockingManager() { return dockingManager; }
    public void setDockingManager(DockingManager manager) { this.dockingManager = manager; }

    public Action getCloseAction() { return closeAction; }
    public void setCloseAction(Action action) {
        closeAction = action;
        rebuildButtons();
    }
    public int getDefaultCloseAction() { return defaultCloseActionOption; }
    public void setDefaultCloseAction(int option) { defaultCloseActionOption = option; }
    public int getDefaultEscapeAction() { return defaultEscapeAction; }

    /** Binds Escape (while the frame has the focus) to hiding or removing the frame. */
    public void setDefaultEscapeAction(int option) {
        defaultEscapeAction = option;
        javax.swing.KeyStroke escape = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        if (option == ACTION_NONE) {
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(escape);
            return;
        }
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "DockableFrame.escape");
        getActionMap().put("DockableFrame.escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (dockingManager == null) {
                    return;
                }
                if (defaultEscapeAction == ACTION_REMOVE) {
                    dockingManager.removeFrame(getKey());
                } else if (defaultEscapeAction == ACTION_HIDE) {
                    dockingManager.hideFrame(getKey());
                }
            }
        });
    }

    public int getAvailableButtons() { return availableButtons; }
    public void setAvailableButtons(int buttons) {
        availableButtons = buttons;
        rebuildButtons();
    }

    public void addAdditionalButtonActions(Action action) {
        additionalButtonActions.add(action);
        rebuildButtons();
    }

    public boolean isShowContextMenu() { return showContextMenu; }
    public void setShowContextMenu(boolean b) { showContextMenu = b; }

    public int getDockedWidth() { return dockedWidth; }
    public void setDockedWidth(int w) { dockedWidth = w; }
    public int getDockedHeight() { return dockedHeight; }
    public void setDockedHeight(int h) { dockedHeight = h; }
    /** Takes the docked width (direction HORIZONTAL_SPLIT, frames side by side) or height (otherwise) from the frame's current size. */
    public void updateDockedWidthOrHeight(int direction) {
        if (direction == com.jidesoft.swing.JideSplitPane.HORIZONTAL_SPLIT) {
            dockedWidth = getWidth();
        }
        else {
            dockedHeight = getHeight();
        }
    }
    public int getAutohideWidth() { return autohideWidth; }
    public void setAutohideWidth(int w) { autohideWidth = w; }
    public int getAutohideHeight() { return autohideHeight; }
    public void setAutohideHeight(int h) { autohideHeight = h; }

    public void addDockableFrameListener(DockableFrameListener l) {
        frameListeners.add(DockableFrameListener.class, l);
    }

    public void removeDockableFrameListener(DockableFrameListener l) {
        frameListeners.remove(DockableFrameListener.class, l);
    }

    public DockableFrameListener[] getDockableFrameListeners() {
        return frameListeners.getListeners(DockableFrameListener.class);
    }

    /** Tells this frame's own listeners of a change the manager made. */
    public void fireDockableFrameEvent(int id) {
        DockableFrameEvent e = new DockableFrameEvent(this, id);
        for (DockableFrameListener l : getDockableFrameListeners()) {
            e.dispatch(l);
        }
    }

    public JComponent getTitleBar() { return titleBar; }

    public void dispose() {
        removeAll();
        dockingManager = null;
    }

    @Override
    public String toString() {
        return "DockableFrame[" + key + "]";
    }

    public boolean isShowTitleBar() { return showTitleBar; }

    /** Shows or hides the title bar; the frame then keeps it whatever the manager says. */
    public void setShowTitleBar(boolean b) {
        showTitleBarConfigured = true;
        internalSetShowTitleBar(b);
    }

    /** True once setShowTitleBar was called on the frame itself. */
    public boolean isShowTitleBarConfigured() { return showTitleBarConfigured; }

    public void internalSetShowTitleBar(boolean b) {
        showTitleBar = b;
        titleBar.setVisible(b);
    }

    /** Set while the manager records the frame's size, so the change is not taken as the user's. */
    public boolean isSettingSize() { return settingSize; }
    public void setSettingSize(boolean b) { settingSize = b; }

    /** The bounds the frame had on screen when it was last undocked. */
    public Rectangle getUndockedBounds() { return undockedBounds; }
    public void setUndockedBounds(Rectangle bounds) { undockedBounds = bounds; }
}
