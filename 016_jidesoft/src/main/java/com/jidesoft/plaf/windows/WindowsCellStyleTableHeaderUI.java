/*
 * Windows table header UI that hands painting, preferred size and mouse handling to a
 * TableHeaderUIDelegate. installDefaults picks the delegate first. It tries a class name stored in
 * UIManager under the header's delegate class ID, created by reflection with the header and
 * renderer pane. Otherwise it uses the createBasicDelegate hook, which subclasses override. paint
 * and getPreferredSize use the delegate only when it is a BasicCellStyleTableHeaderUIDelegate. The
 * inner MouseInputHandler forwards events to the delegate only while the header is enabled.
 */
package com.jidesoft.plaf.windows;

import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicCellStyleTableHeaderUIDelegate;
import com.jidesoft.utils.ReflectionUtils;
import com.jidesoft.utils.SystemInfo;
import com.sun.java.swing.plaf.windows.WindowsTableHeaderUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;

/**
 * Windows table header UI that delegates painting and mouse handling to a TableHeaderUIDelegate.
 */
public class WindowsCellStyleTableHeaderUI extends WindowsTableHeaderUI implements DelegateTableHeaderUI {
    protected TableHeaderUIDelegate delegate;

    public static ComponentUI createUI(JComponent h) {
        return new WindowsCellStyleTableHeaderUI();
    }

    public WindowsCellStyleTableHeaderUI() {
        super();
    }

    /**
     * Creates the delegate, then installs the defaults.
     */
    @Override
    protected void installDefaults() {
        // BasicTableHeaderUI.installUI sets header and rendererPane before calling
        // installDefaults, so resolveDelegate can pass both to the delegate's constructor here.
        delegate = resolveDelegate();
        super.installDefaults();
    }

    /**
     * Uninstalls the defaults and releases the delegate.
     */
    @Override
    protected void uninstallDefaults() {
        super.uninstallDefaults();
        TableHeaderUIDelegate oldDelegate = delegate;
        oldDelegate.uninstallAllListeners();
        // Clearing the field makes getHeaderUIDelegate return null and makes MouseInputHandler
        // stop forwarding events after uninstall.
        delegate = null;
    }

    @Override
    public void paint(Graphics g, JComponent header) {
        // With any other delegate type, or with no delegate, this paints nothing; the superclass
        // paint is not called.
        if (delegate instanceof BasicCellStyleTableHeaderUIDelegate) {
            ((BasicCellStyleTableHeaderUIDelegate) delegate).paint(g, header);
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent header) {
        if (delegate instanceof BasicCellStyleTableHeaderUIDelegate) {
            return ((BasicCellStyleTableHeaderUIDelegate) delegate).getPreferredSize(header);
        } else {
            // Any delegate that is not a BasicCellStyleTableHeaderUIDelegate gets the superclass
            // size.
            return super.getPreferredSize(header);
        }
    }

    private TableHeaderUIDelegate createDelegateFromUIDefaults() {
        if (header instanceof CellStyleTableHeader) {
            // This only works for a CellStyleTableHeader whose UI default under its class ID is a
            // String class name; any other header or value type yields null.
            Object delegate = UIManager.getDefaults().get(((CellStyleTableHeader) header).getUIDelegateClassID());
            if (delegate instanceof String) {
                // The class needs a constructor taking (JTableHeader, CellRendererPane). The local
                // variable shadows the delegate field.
                delegate = ReflectionUtils.createInstance((String) delegate,
                        new Class[]{JTableHeader.class, CellRendererPane.class},
                        new Object[]{header, rendererPane});
                // If the created object is not a TableHeaderUIDelegate, the method falls through
                // to null.
                if (delegate instanceof TableHeaderUIDelegate) {
                    return (TableHeaderUIDelegate) delegate;
                }
            }
        }
        return null;
    }

    protected TableHeaderUIDelegate resolveDelegate() {
        // A delegate named in the UI defaults takes precedence over the createBasicDelegate hook.
        TableHeaderUIDelegate delegate = createDelegateFromUIDefaults();
        if (delegate != null) {
            return delegate;
        }
        return createBasicDelegate();
    }

    /**
     * This is the fallback hook that subclasses override to plug in other delegate types.
     */
    protected TableHeaderUIDelegate createBasicDelegate() {
        return new BasicCellStyleTableHeaderUIDelegate(header, rendererPane);
    }

    @Override
    public TableHeaderUIDelegate getHeaderUIDelegate() {
        return delegate;
    }

    // mouse input handler code

    @Override
    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandler();
    }

    @Override
    public int getRolloverColumn() {
        return rolloverColumn;
    }

    /**
     * -1 means no column is currently under the mouse.
     */
    private int rolloverColumn = -1;

    @Override
    public void setRolloverColumn(int rolloverColumn) {
        // Returning early on an unchanged value means rolloverColumnUpdated fires only on a real
        // change, and only when SystemInfo reports JDK 6 or later.
        if (this.rolloverColumn == rolloverColumn) return;
        int old = this.rolloverColumn;
        this.rolloverColumn = rolloverColumn;
        if (SystemInfo.isJdk6Above()) {
            rolloverColumnUpdated(old, rolloverColumn);
        }
    }

    public class MouseInputHandler extends BasicTableHeaderUI.MouseInputHandler {
        @Override
        public void mouseClicked(MouseEvent e) {
            // The base handler sees the click even on a disabled header; only the delegate call is
            // skipped.
            super.mouseClicked(e);
            if (delegate != null) {
                if (!header.isEnabled()) return;
                delegate.mouseClicked(e);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // super.mousePressed is never called, so when the delegate is absent or the header is
            // disabled, a press is ignored entirely.
            if (delegate != null) {
                if (!header.isEnabled()) return;
                delegate.mousePressed(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            if (delegate != null) {
                if (!header.isEnabled()) return;
                delegate.mouseMoved(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // As with presses, drags skip the base handler, so only the delegate reacts to them.
            if (delegate != null) {
                if (!header.isEnabled()) return;
                delegate.mouseDragged(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // The delegate sees the release first. super.mouseReleased then runs in every case,
            // even when the header is disabled or there is no delegate.
            if (delegate != null) {
                if (header.isEnabled()) {
                    delegate.mouseReleased(e);
                }
            }
            super.mouseReleased(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            super.mouseEntered(e);
            if (delegate != null) {
                if (!header.isEnabled()) return;
                delegate.mouseEntered(e);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            if (delegate != null) {
                if (!header.isEnabled()) return;
                delegate.mouseExited(e);
            }
        }
    }
}
